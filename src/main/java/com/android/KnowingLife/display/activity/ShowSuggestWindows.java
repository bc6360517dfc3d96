/*
 * Shows one-time guidance overlays. The three-argument constructor reads a boolean preference
 * keyed by the given field name. While that flag is true, showFullWindows adds a full-screen
 * translucent system-alert view with the given background. It then writes false under the same key
 * so later instances skip the overlay, and removes the view on tap. The five-argument constructor
 * takes a separate path: it immediately shows a tap-to-dismiss popup inflated from a fixed layout
 * with the given background, gravity and offset, and leaves the preference fields unset.
 */
package com.android.KnowingLife.display.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife_GR.R;

/**
 *
 * desc:用户第一次进入界面的引导
 *
 */
@SuppressLint("InlinedApi")
public class ShowSuggestWindows {
	private Context context;
	private int res;
	/**
	 * Read once in the constructor; showFullWindows checks this cached copy and does not reload
	 * the preference.
	 */
	private boolean isFrist;
	private String filed;
	private SharedPreferences mSharedPreferences;
	/**
	 * Static, so a second overlay shown from any instance replaces these references; each click
	 * handler keeps its own copies to remove the overlay it belongs to.
	 */
	private static WindowManager windowManager;
	private static LinearLayout lineOverLay;

	public ShowSuggestWindows(Context context, int res, String filed) {
		mSharedPreferences = WebData.getInstance().getSharedPreferences();
		// A key that was never written counts as a first visit, so each new field name shows its
		// guide once.
		isFrist = mSharedPreferences.getBoolean(filed, true);
		this.context = context;
		this.res = res;
		this.filed = filed;
	}
	/**
	 * 显示遮盖层
	 */
	@SuppressLint("InlinedApi")
	public void showFullWindows() {
		if (isFrist) {
			windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			lineOverLay = new LinearLayout(context);
			WindowManager.LayoutParams lineOverLayParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT);
			lineOverLay.setLayoutParams(lineOverLayParams);
			lineOverLay.setBackgroundResource(res);
			WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
			// FLAG_NOT_FOCUSABLE keeps key input with the window underneath while the overlay
			// covers the screen.
			windowManager.addView(lineOverLay, wmParams);
			// The flag is written only after addView returns, so if adding the view throws, the
			// guide is shown again next time; commit writes synchronously.
			mSharedPreferences.edit().putBoolean(filed, false).commit();
			// Local copies let the listener remove this exact view even after a later call
			// replaces the static fields.
			final WindowManager shownWindowManager = windowManager;
			final LinearLayout shownOverLay = lineOverLay;
			lineOverLay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A failing removeView, such as for a view already detached, is only logged.
					try {
						shownWindowManager.removeView(shownOverLay);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * 显示一个pop窗
	 * @param backgroundRes
	 * @param gravity
	 * @param x
	 * @param y
	 */
	public ShowSuggestWindows(Context context,int backgroundRes, int gravity, int x, int y){
		showPopupWindow(context,backgroundRes, gravity, x, y);
	}
	
	private void showPopupWindow(Context context,int backgroundRes, int gravity, int x, int y){
		LayoutInflater mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mView = mLayoutInflater.inflate(R.layout.suggest_popup, null);
		mView.setBackgroundResource(backgroundRes);
		final PopupWindow mPopupWindow = new PopupWindow(mView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		
		// The touch and focus flags are set after showing, and update() applies them to the window
		// already on screen.
		mPopupWindow.showAtLocation(mView, gravity, x, y);
		
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		
	}
}
