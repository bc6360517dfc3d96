/*
 * Shows one user's details from a VoipUserInfo passed in the starting intent: the name,
 * display-name and mobile rows become visible only when the matching field is non-empty, and the
 * photo is loaded into the header icon. Screen size is read once in initView to size the header
 * and the enlarged-photo popup. Tapping the number dials it, tapping the message view sends an SMS
 * to the number kept as its hint, tapping the icon opens the photo in a popup, and the back button
 * finishes the activity.
 */
package com.android.KnowingLife.display.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.KnowingLife.contacts.ContactsHelper;
import com.android.KnowingLife.model.entity.VoipUserInfo;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.ShowImageView;
import com.android.KnowingLife_GR.R;

/**
 * 用户 详细信息
 * 
 */

public class UserDetailActivity extends BaseActivity implements OnClickListener{

	public static String USER_NAME = "username";
	public static String USER_ID = "userid";
	public static String USER_PHOTO_URL = "user_photo_url";
	/**
	 * Screen size in pixels, filled in by initView and reused by showLargeIMG; both stay 0 until
	 * initView has run.
	 */
	private int screenWidth;
	private int screenHeigh;
	private ImageView iv_icon;
	private TextView tv_name,tv_user_name,tv_messages,tv_mobile_code;
	private LinearLayout mobile_layout; 
	/**
	 * Set from the intent extras in initData; it may be null, so onCreate and the icon click check
	 * it before use.
	 */
	private VoipUserInfo voipUserInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_detail_layout);
		// initView must find the views before the non-empty fields below are copied into them.
		initData();
		initView();
		if(null != voipUserInfo){
			if(!TextUtils.isEmpty(voipUserInfo.getFUserName())){
				tv_name.setVisibility(View.VISIBLE);
				tv_name.setText(getString(R.string.username)+"    "+voipUserInfo.getFUserName());
			}
			if(!TextUtils.isEmpty(voipUserInfo.getFMobiCode())){
				mobile_layout.setVisibility(View.VISIBLE);
				tv_mobile_code.setText(voipUserInfo.getFMobiCode());
				// The number is also kept as the hint of the message view, and onClick reads it
				// back from there as the SMS recipient.
				tv_messages.setHint(voipUserInfo.getFMobiCode());
			}
			if(!TextUtils.isEmpty(voipUserInfo.getFName())){
				tv_user_name.setVisibility(View.VISIBLE);
				tv_user_name.setText(getString(R.string.string_name)+":     "+voipUserInfo.getFName());
			}
			new ShowImageView(this).setPicture(iv_icon, voipUserInfo.getFPhotoUrl(), R.drawable.h015);
		}
	}
	private void initData(){
		// Reads the extra stored under "voipUserInfo"; the cast succeeds only if the sender put a
		// VoipUserInfo there.
		voipUserInfo = (VoipUserInfo) getIntent().getExtras().get("voipUserInfo");
	}
	@SuppressLint("InlinedApi")
	private void initView(){
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_messages = (TextView) findViewById(R.id.tv_messages);
		tv_mobile_code = (TextView) findViewById(R.id.tv_mobile_code);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		mobile_layout = (LinearLayout) findViewById(R.id.mobile_layout);
		iv_icon.setOnClickListener(this);
		tv_messages.setOnClickListener(this);
		tv_mobile_code.setOnClickListener(this);
		//计算背景高度，宽度为手机屏幕宽度
		ImageView iv_bg = (ImageView)findViewById(R.id.iv_bg);
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeigh = dm.heightPixels;
		LinearLayout ln_title = (LinearLayout) findViewById(R.id.ln_title);
		// Heights use integer division: on a 720x1280 screen the title block gets 1280/3 = 426 px
		// and the background image gets 720/8*5 = 90*5 = 450 px.
		LinearLayout.LayoutParams ln_lp_backgroup = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, screenHeigh/3);
		LinearLayout.LayoutParams ln_lp_title = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, screenWidth/8*5);
		iv_bg.setLayoutParams(ln_lp_title);
		ln_title.setLayoutParams(ln_lp_backgroup);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.iv_icon:
			if(null != voipUserInfo){
				showLargeIMG();
			}
			break;
		case R.id.tv_mobile_code:
			//点击联系人的电话直接拔出
			String mobile_code = ((TextView)v).getText().toString();
			Globals.DialPhone(UserDetailActivity.this, mobile_code);

			break;
		case R.id.tv_messages:
			//发送短信
			String messgeCode = (String) ((TextView)v).getHint();
			ContactsHelper.sendSms(UserDetailActivity.this,messgeCode);

			break;
		}
	}
	/**
	 * Held as a field so the image's click listener can dismiss it; each call to showLargeIMG
	 * replaces it with a new popup.
	 */
	PopupWindow largepop;
	/**
	 * 设置图片显示到Popupwindow 中
	 */
	private void showLargeIMG() {
		LinearLayout linear = new LinearLayout(this);
		// Square frame at four fifths of the screen width with 10 px margins, e.g. 576x576 on a
		// 720-pixel-wide screen.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth*4/5 ,screenWidth*4/5);
		lp.setMargins(10, 10, 10, 10);
		//这里设置背景透明
		linear.setBackgroundResource(R.color.transparent_gray);
		ImageView iv_show_img = new ImageView(this);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(screenWidth-50, LayoutParams.WRAP_CONTENT);
		iv_show_img.setLayoutParams(lp2); 
		new ShowImageView(this).setPicture(iv_show_img, voipUserInfo.getFPhotoUrl(), R.drawable.h015); 
		//点击图片消失
		iv_show_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				largepop.dismiss();
			}
		});
		linear.addView(iv_show_img, lp);
		// Focusable popup sized to its content and shown centred over the window.
		largepop = new PopupWindow(linear,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,true);
		// 设置背景后点击外部可使其消失
		largepop.setBackgroundDrawable(new BitmapDrawable());
		largepop.setOutsideTouchable(true);
		largepop.showAtLocation(linear, Gravity.CENTER, 0, 0);
	}
	@Override
	protected int getLayoutId() {
		return -1;
	}
}
