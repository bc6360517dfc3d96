/*
 * Holds the static instance, which is set in onCreate. It also keeps the shared window params for
 * the caller-ID panel and a private voice directory.
 */
package com.android.KnowingLife.display.activity;

import android.app.Application;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife.util.Constant;

import java.io.File;

/**
 * 应用入口：在任何界面、任务和广播之前初始化WebData与数据库，并使用保存的服务地址
 */
public class MyApplication extends Application {
	private static MyApplication instance;
	// 来电悬浮窗的布局参数
	private WindowManager.LayoutParams mywmParams = new WindowManager.LayoutParams();

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// WebData must be created with this context before its shared preferences are read on the
		// next line.
		WebData.getInstance(this);
		// 关于页面切换服务地址时保存的完整地址
		String address = WebData.getSharedPreferences().getString(Constant.S_WEBSERVICE_ADDRESS, "");
		// An empty saved address leaves WebData's own service URL in place.
		if (!address.equals("")) {
			WebData.getInstance().setServiceURL(address);
		}
		MainDbAdater.getInstance(this);
	}

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 聊天语音等文件的存放目录
	 */
	public File getVoiceStore() {
		// getDir creates the private directory if it does not exist yet.
		return getDir("voice", MODE_PRIVATE);
	}

	public WindowManager.LayoutParams getMywmParams() {
		return mywmParams;
	}
}
