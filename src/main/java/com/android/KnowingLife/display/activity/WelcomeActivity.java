/*
 * Runs the startup screen: it shows a cached welcome image, starts push registration, and logs
 * into the VoIP account when a user is logged in. It then copies the bundled database in a
 * background task. When that task ends it either opens the feature introduction screen or, after a
 * one-second delay, opens the main screen and finishes. Tapping the welcome image posts a click
 * record and, the first time only, opens the linked notice. The go flag it shares with the delay
 * thread then stops the main screen from opening afterwards.
 */
package com.android.KnowingLife.display.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.KnowingLife.Task.CopyDataBaseTask;
import com.android.KnowingLife.Task.GetFaceAdTask;
import com.android.KnowingLife.Task.PostClickTask;
import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife.model.interfaces.TaskStartAndEnd;
import com.android.KnowingLife.util.BaiduPushUtil;
import com.android.KnowingLife.util.Constant;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.ShowImageView;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife.util.VoipCallUtil;
import com.android.KnowingLife_GR.R;

import java.io.File;

/**
 * 欢迎界面。
 * 复制数据库，开启百度推送，获取广告。
 */
public class WelcomeActivity extends Activity {

	private boolean bShowVersionUpdate;
	private CopyDataBaseTask copyDataBaseTask;
	private ImageView ivWelcome;



	private String name;
	private SharedPreferences mSharedPreferences;

	private int iDuration = 1000;
	/**
	 * 0 until the welcome image first opens a notice, then 1; it is read by the delay thread
	 * started in onEnd.
	 */
	private int go=0;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_layout);
		WebData.getInstance();
		mSharedPreferences = WebData.getSharedPreferences();
		Intent intent = getIntent();
		if (intent.hasExtra("set_fragment_index")) {
			Bundle extra = intent.getExtras();
			if(extra!=null)
			{
				AllGroupActivity.fragmentIndex = (Integer) extra.get("set_fragment_index");
				// Out-of-range tab indexes fall back to the first tab, e.g. 7 becomes 0.
				if(AllGroupActivity.fragmentIndex<0||AllGroupActivity.fragmentIndex>4)
				{
					AllGroupActivity.fragmentIndex=0;
				}
			}
		}
		ivWelcome = (ImageView) findViewById(R.id.iv_welcome);
		ShowImageView showImageView = new ShowImageView(this);
		String url = mSharedPreferences.getString(Constant.S_WELCOME_IMAGE, "");
		showImageView.setPicture(ivWelcome, url, R.drawable.menu_bg_transparent);
		final String nid = mSharedPreferences.getString(Constant.S_WELCOME_NID, "");

		ivWelcome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//埋点
				PostClickTask postClickTask = new PostClickTask(2);
				WebData.getInstance();
				// The click is posted on every tap, even after the notice has already been opened
				// once.
				postClickTask.execute(new String[] { nid, WebData.getSharedPreferences().getString("detailAddress", ""), UserUtil.getFUID(),getString(R.string.app_name) });

				if (go==0&&!nid.equals("")) {
					go = 1;
					Intent intent = new Intent(WelcomeActivity.this, NoticeDetailActivity.class);
					intent.putExtra(Constant.S_NOTICE_DETAIL_FROM, 0);
					intent.putExtra("id", nid);
					startActivity(intent);
				}
			}
		});
		//开启百度订阅服务
		BaiduPushUtil.startBaiduPush(getApplicationContext());
		if (Globals.isLogin()) {
			UserUtil.initVoipAccount();
			VoipCallUtil.login();
		}
		
		// 复制数据库.
		copyDataBaseTask = new CopyDataBaseTask(this, new TaskStartAndEnd<Object>() {
			@Override
			public void onStart() {
				// Both flags default to true, so the wait dialog appears whenever either one has
				// not been stored yet.
				if (mSharedPreferences.getBoolean("IsUpdateDatabaseV3", true)||mSharedPreferences.getBoolean("IsUpdateAreaV2", true)) {
					Globals.ShowDialog(WelcomeActivity.this, getString(R.string.string_initial_wait));
				}
			}

			@Override
			public void onEnd(Object result) {
				
				//关闭更新提示
				Globals.DialogDismiss();
				// initData must run before initView, which reads the background name loaded here.
				initData();
				initView();
				if (bShowVersionUpdate) {

					Intent intent = new Intent(WelcomeActivity.this, ShowFunctionViewFlipperActivity.class);
					startActivity(intent);
					finish();
				} else {
			
					new Thread() {
						public void run() {
							try {
								sleep(iDuration);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							//未点击欢迎图且非通知详情来源时进入主界面
							if(go==0 && mSharedPreferences.getInt(Constant.S_NOTICE_DETAIL_FROM, -1)!=0){
								Intent ap_intent = new Intent();
								ap_intent.setClass(WelcomeActivity.this, AllGroupActivity.class);
								startActivity(ap_intent);

							}
							finish();
						}
					}.start();
				}
			}
		});
		copyDataBaseTask.execute();
		new GetFaceAdTask().execute();
	}

	private void initData() {
		name = mSharedPreferences.getString("welcome_bg_name", "");
		bShowVersionUpdate = mSharedPreferences.getBoolean("IsShowVersionUpdate105", true);
	}

	private void initView() {
		RelativeLayout wellcomeBakView = (RelativeLayout) findViewById(R.id.welcome_bg);
		Drawable drawable = null;
		// With no stored name, or when the file is absent or cannot be decoded, the layout's own
		// background stays.
		if (!name.equals("")) {
			File file = Globals.isExitImages(name);
			if (file != null) {
				drawable = Drawable.createFromPath(file.getPath());
			}

			if (drawable != null) {
				wellcomeBakView.setBackgroundDrawable(drawable);
			}

		}
	}

}
