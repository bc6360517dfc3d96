/*
 * Base for the app's screens. In onCreate it asks for a custom title bar when the theme has a
 * title and no action bar, then sets the layout from getLayoutId unless that is -1. It owns one
 * progress dialog and at most one broadcast receiver, and releases both in onDestroy. It also
 * offers toast, alert and keyboard helpers.
 */
package com.android.KnowingLife.display.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.android.KnowingLife_GR.R;

public abstract class BaseActivity extends FragmentActivity {
	/**
	 * The only progress dialog; each show replaces it.
	 */
	private ProgressDialog mpDialog;
	/**
	 * The receiver registered by registerReceiver(String[]), or null when there is none.
	 */
	private BroadcastReceiver receiver;

	/**
	 * 界面布局；返回-1时由子类在onCreate中自行setContentView
	 */
	protected abstract int getLayoutId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 主题带标题栏（且无ActionBar）的界面，标题栏由子类用setFeatureInt换成自定义布局R.layout.i_title
		TypedArray a = obtainStyledAttributes(new int[] { android.R.attr.windowNoTitle,
				android.R.attr.windowActionBar });
		// Index 0 is windowNoTitle and index 1 is windowActionBar, in the order of the requested
		// array. The feature must be requested before any setContentView, so subclasses that
		// return -1 must call super.onCreate before setting their own layout.
		if (!a.getBoolean(0, false) && !a.getBoolean(1, false)) {
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		}
		a.recycle();
		// getLayoutId is called twice here, so it must return the same value both times.
		if (getLayoutId() != -1) {
			setContentView(getLayoutId());
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, so onReceiveBroadcast is not called once the screen
		// has gone.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		dimissDialog();
		super.onDestroy();
	}

	/**
	 * 注册广播，收到这些action时调用onReceiveBroadcast，界面销毁时注销
	 */
	protected void registerReceiver(String[] actions) {
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		// A second call replaces the earlier receiver rather than adding another one, so only the
		// latest set of actions is heard.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				onReceiveBroadcast(intent);
			}
		};
		// From API 33 the receiver is registered as not exported, so broadcasts sent by other apps
		// do not reach it.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * Does nothing by default. Subclasses that call registerReceiver override it, and it runs on
	 * the main thread.
	 */
	protected void onReceiveBroadcast(Intent intent) {
	}

	/**
	 * 显示进度条
	 */
	public void showDialogByStr(String sMsg) {
		// The earlier dialog is dismissed first, so repeated calls never stack spinners. The
		// dialog cannot be cancelled by the user and stays until dimissDialog runs, at the latest
		// in onDestroy.
		dimissDialog();
		mpDialog = new ProgressDialog(this);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setMessage(sMsg);
		mpDialog.setIndeterminate(true);
		mpDialog.setCancelable(false);
		mpDialog.show();
	}

	public void showDialogByRes(int stringId) {
		showDialogByStr(getString(stringId));
	}

	/**
	 * 关闭进度条
	 */
	public void dimissDialog() {
		// Any exception thrown while dismissing is printed and dropped, so callers never see it.
		try {
			if (mpDialog != null && mpDialog.isShowing()) {
				mpDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showToastLong(String sMsg) {
		Toast.makeText(this, sMsg, Toast.LENGTH_LONG).show();
	}

	public void showToastLong(int stringId) {
		Toast.makeText(this, stringId, Toast.LENGTH_LONG).show();
	}

	public void showToastShort(String sMsg) {
		Toast.makeText(this, sMsg, Toast.LENGTH_SHORT).show();
	}

	public void showToastShort(int stringId) {
		Toast.makeText(this, stringId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 返回带提示标题和内容的AlertDialog.Builder，由调用者添加按钮并显示
	 */
	public AlertDialog.Builder showSimpleAlert(String Msg) {
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle(R.string.string_prompt);
		ad.setMessage(Msg);
		return ad;
	}

	/**
	 * 隐藏软键盘
	 */
	public void HideSoftKeyboard() {
		View focus = getCurrentFocus();
		// Without a focused view there is no window token to hide the keyboard from, so nothing
		// happens.
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/**
	 * 标题栏返回按钮（布局中android:onClick="doBack"）
	 */
	public void doBack(View v) {
		finish();
	}
}
