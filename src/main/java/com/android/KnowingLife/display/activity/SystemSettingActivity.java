/*
 * Shows a settings screen whose check boxes mirror boolean preferences from the store returned by
 * WebData, and writes each change back as soon as a row is tapped. onCreate loads the stored
 * values into fields through initData, and initView then binds the views and sets each box from
 * those fields, so the two must run in that order. onClick is the single listener for the rows.
 * Toggle rows flip their box and commit the new state. Other rows open dialogs to clear the cache
 * folder, create a shortcut or edit the SMS reply text and days, or open NineGridLockActivity once
 * logged in.
 */
package com.android.KnowingLife.display.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife.util.CacheFileUtil;
import com.android.KnowingLife.util.Constant;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife_GR.R;

import java.io.File;

/**
 * Implements OnClickListener so every row registered with this in initView lands in one switch on
 * the view id.
 */
public class SystemSettingActivity extends BaseActivity implements OnClickListener {
	
	private RelativeLayout relative_local_test, relative_show, relative_outgoing_show, relative_coming_show,
			nine_point_set, shortcut_create, relative_tone, relative_vibrate,relative_sms_back;
	private CheckBox checkBox, checkBox_Tone, checkBox_Vibrate, checkBox_local_test, checkBox_outgoing, checkBox_coming, checkBox_sms_back;
	private CheckBox cbNotLoadImg,cbOpenLocalNotice;
	private RelativeLayout rlNotLoadImg, rlClearCache,rlOpenLocalNotice;
	
	/**
	 * Shared by initData for reading and by every onClick branch and dialog handler for writing.
	 */
	private SharedPreferences mSharedPreferences;
	/**
	 * Start-up state copied into the check boxes by initView; a later tap updates the box and the
	 * stored preference but leaves these fields unchanged.
	 */
	private boolean bIsPriority;
	private boolean bIsDialTone;
	private boolean bIsDialVibrate;
	private boolean bIsOutGoingShow;
	private boolean bIsIncomingShow;
	private boolean bIslocaltest;
	private boolean bIsSmsBack, bIsNotLoadImg,bIsOpenLocalNotice;
	private Builder alertDialog;
	/**
	 * Reply period in whole days; preferences hold it as milliseconds, converted in initData and
	 * back again in the dialog's confirm handler.
	 */
	private int sms_days;
	private String sms_content;

	private TextView tvNoticeCache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.syssetting_layout);
		ExitApplication.getInstance().addActivity(this);
		initData();
		initView();
	}
	
	@Override
    protected void onResume() {
    	super.onResume();
    	
    	// Runs on every return to the screen, so the local-notice row appears or hides if login
    	// state changed while away; rlOpenLocalNotice is already assigned by initView during
    	// onCreate, which finishes before onResume.
    	if(Globals.isLogin(this))
				rlOpenLocalNotice.setVisibility(View.VISIBLE);
			else
				rlOpenLocalNotice.setVisibility(View.GONE);
    }
	
	@Override
	protected int getLayoutId() {
		
		return -1;
	}
	
	private void initData() {
		WebData.getInstance();
		mSharedPreferences = WebData.getSharedPreferences();
		// Defaults apply when a key was never written: incoming display, outgoing display and
		// vibrate start on, the other flags start off.
		bIsIncomingShow = mSharedPreferences.getBoolean("IsOpenIncomingShowV2",
				true);
		bIsOutGoingShow = mSharedPreferences.getBoolean("IsOpenOutgoingShowV2",
				true);
		bIsPriority = mSharedPreferences.getBoolean("IsLocalPriorityV2", false);
		bIsDialTone = mSharedPreferences.getBoolean("DialToneV2", false);
		bIsDialVibrate = mSharedPreferences.getBoolean("DialVibrateV2", true);
		bIsSmsBack = mSharedPreferences.getBoolean("IsOpenSmsBack",
				false);
		bIsNotLoadImg = mSharedPreferences.getBoolean("autoLoadImg",
				false);
		bIsOpenLocalNotice = mSharedPreferences.getBoolean(Constant.IS_OPEN_LOCAL_NOTICE,
				false);
		
		sms_content = mSharedPreferences.getString("SmsCallBackContent", getString(R.string.busy_wait));
		// The stored value is milliseconds; dividing by 60, 60, 24 and 1000 gives whole days with
		// truncation. The default 1296000000 goes to 21600000, 360000, 15000, then 15 days.
		sms_days = (int) (mSharedPreferences.getLong("SmsCallBackDays", 1296000000L) / 60 / 60 / 24 / 1000);
	}
	
	/**
	 * 获取公告缓存
	 */
	private String getNoticeCache() {
		// Returned as is when measuring or formatting the folder throws, so the label still gets a
		// value.
		String count = "0.00KB";
		File file = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.android.KnowingLife/");
		
		try {
			// Sums the size of the app's folder under external storage and formats the total with
			// setFileSize.
			count = CacheFileUtil.setFileSize(CacheFileUtil.getInstance().getFolderSize(file));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return count;
	}

	private void initView() {
		((Button) findViewById(R.id.btn_back)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		checkBox_local_test = (CheckBox) findViewById(R.id.set_local_test);
		checkBox_local_test.setChecked(bIslocaltest);
		
		checkBox = (CheckBox) findViewById(R.id.settingCheBox);
		checkBox.setChecked(bIsPriority);
		
		checkBox_outgoing = (CheckBox) findViewById(R.id.settingCheBox_outgoing);
		checkBox_outgoing.setChecked(bIsOutGoingShow);
		
		checkBox_coming = (CheckBox) findViewById(R.id.settingCheBox_coming);
		checkBox_coming.setChecked(bIsIncomingShow);
		
		checkBox_Tone = (CheckBox) findViewById(R.id.settingCheBox_Tone);
		checkBox_Tone.setChecked(bIsDialTone);
		
		checkBox_Vibrate = (CheckBox) findViewById(R.id.settingCheBox_Vibrate);
		checkBox_Vibrate.setChecked(bIsDialVibrate);
		
		checkBox_sms_back = (CheckBox) findViewById(R.id.settingCheBox_sms_back);
		checkBox_sms_back.setChecked(bIsSmsBack);
		
		cbOpenLocalNotice = (CheckBox) findViewById(R.id.setting_cb_open_local);
		cbOpenLocalNotice.setChecked(bIsOpenLocalNotice);
		
		relative_local_test = (RelativeLayout) findViewById(R.id.local_test_layout);
		relative_local_test.setOnClickListener(this);
		
		relative_show = (RelativeLayout) findViewById(R.id.setting_relative_show);
		relative_show.setOnClickListener(this);
		
		relative_outgoing_show = (RelativeLayout) findViewById(R.id.setting_outgoing_show);
		relative_outgoing_show.setOnClickListener(this);
		
		relative_coming_show = (RelativeLayout) findViewById(R.id.setting_coming_show);
		relative_coming_show.setOnClickListener(this);
		
		relative_tone = (RelativeLayout)findViewById(R.id.setting_relative_tone);
		relative_tone.setOnClickListener(this);
		
		relative_vibrate = (RelativeLayout)findViewById(R.id.setting_relative_vibrate);
		relative_vibrate.setOnClickListener(this);
		
		relative_sms_back = (RelativeLayout)findViewById(R.id.setting_sms_back);
		relative_sms_back.setOnClickListener(this);
		
		shortcut_create = (RelativeLayout)findViewById(R.id.shortcut_create);
		shortcut_create.setOnClickListener(this);
		nine_point_set = (RelativeLayout)findViewById(R.id.nine_point_set);
		nine_point_set.setOnClickListener(this);
		
		cbNotLoadImg = (CheckBox) findViewById(R.id.setting_cb_not_load);
		cbNotLoadImg.setChecked(bIsNotLoadImg);
		
		rlClearCache = (RelativeLayout) findViewById(R.id.setting_clear_notice);
		rlNotLoadImg = (RelativeLayout) findViewById(R.id.setting_not_load_img);
		
		rlOpenLocalNotice = (RelativeLayout) findViewById(R.id.setting_open_local);
		
		tvNoticeCache = (TextView) findViewById(R.id.tv_notice_cache);
		
		// Measures the folder synchronously while the view is built; the label is refreshed again
		// only after the clear dialog is confirmed.
		tvNoticeCache.setText(getNoticeCache());
		
		rlClearCache.setOnClickListener(this);
		rlNotLoadImg.setOnClickListener(this);
		rlOpenLocalNotice.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each toggle case flips the box first and then commits isChecked, so the stored value is
		// the state after the tap; commit writes synchronously before the break.
		switch (v.getId()) {
		case R.id.setting_relative_show:
			checkBox.toggle();
			mSharedPreferences.edit().putBoolean("IsLocalPriorityV2", checkBox.isChecked()).commit();
			break;
			
		case R.id.setting_outgoing_show:
			checkBox_outgoing.toggle();
			mSharedPreferences.edit().putBoolean("IsOpenOutgoingShowV2", checkBox_outgoing.isChecked()).commit();
			break;
			
		case R.id.setting_coming_show:
			checkBox_coming.toggle();
			mSharedPreferences.edit().putBoolean("IsOpenIncomingShowV2", checkBox_coming.isChecked()).commit();
			break;
			
		case R.id.setting_sms_back:
			checkBox_sms_back.toggle();
			mSharedPreferences.edit().putBoolean("IsOpenSmsBack", checkBox_sms_back.isChecked()).commit();
			// Only switching the reply on opens the editor dialog; switching it off just stores
			// false and leaves the saved text and days in place.
			if (checkBox_sms_back.isChecked()) {
				ShowAlertDialog();
			}
			break;
			
		case R.id.setting_open_local:
			cbOpenLocalNotice.toggle();
			mSharedPreferences.edit().putBoolean(Constant.IS_OPEN_LOCAL_NOTICE, cbOpenLocalNotice.isChecked()).commit();
			
			break;
		case R.id.setting_not_load_img:
			cbNotLoadImg.toggle();
			// Stores the box's checked state under autoLoadImg directly, with no inversion.
			mSharedPreferences.edit().putBoolean("autoLoadImg", cbNotLoadImg.isChecked()).commit();
			break;
		case R.id.setting_clear_notice:
			Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.string_sure_clear);
			builder.setPositiveButton(R.string.btn_sure,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The same folder that getNoticeCache measures, so recomputing the
							// label right after deletion shows the reduced size.
							File file = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.android.KnowingLife/");
							CacheFileUtil.getInstance().deleteCacheFile(file);
							tvNoticeCache.setText(getNoticeCache());
							rlClearCache.invalidate();
						}
					})
					.setNegativeButton(R.string.btn_cancel,
							new DialogInterface.OnClickListener() {

								// Cancel does nothing beyond dismissing the dialog.
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create().show();
			
			break;
		case R.id.setting_relative_tone:
			checkBox_Tone.toggle();
			mSharedPreferences.edit().putBoolean("DialToneV2", checkBox_Tone.isChecked()).commit();
			break;   
			
		case R.id.setting_relative_vibrate:
			checkBox_Vibrate.toggle();
			mSharedPreferences.edit().putBoolean("DialVibrateV2", checkBox_Vibrate.isChecked()).commit();
			
			break;
		case R.id.nine_point_set:
			// Without login, the login prompt is shown and the return skips opening the lock
			// screen.
			if(! Globals.isLogin(this)){
				showAlert();
				return;
			}
			startActivity(new Intent(this, NineGridLockActivity.class));
			break;
			
		case R.id.shortcut_create:

			Builder builder_sc = new AlertDialog.Builder(this);
			builder_sc.setMessage(R.string.alert_shortcut);
			builder_sc.setPositiveButton(R.string.btn_sure,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Runs only on confirm; this dialog has no negative button, so it is
							// left by the back key.
							Globals.creatShortCut(SystemSettingActivity.this);
						}
					}).create().show();
			
			break;

		default:
			break;
		}
	}

	private void showAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Created up front and captured by the positive-button listener, which points it at
		// LoginRegActivity only when login is chosen.
		Intent it = new Intent();
		builder.setTitle(R.string.string_prompt);
		builder.setMessage(R.string.string_login_prompt);
		builder.setPositiveButton(R.string.login,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						it.setClass(SystemSettingActivity.this,
								LoginRegActivity.class);
						startActivity(it);
					}
				});
		
		// A null listener means cancel just dismisses the dialog.
		builder.setNegativeButton(R.string.btn_cancel, null);
		
		builder.create().show();
	}

	
	private void ShowAlertDialog() {
		// Builds the reply editor from sms_back_dialog_layout, filled with the sms_content and
		// sms_days fields, so reopening it shows the last confirmed values.
		View view = LayoutInflater.from(SystemSettingActivity.this).inflate(
				R.layout.sms_back_dialog_layout, null);
		final EditText et_content = (EditText) view.findViewById(R.id.et_sms_back_content);
		final EditText et_days = (EditText) view.findViewById(R.id.et_sms_back_days);
		final TextView tv_prompt = (TextView) view.findViewById(R.id.tv_prompt);
		et_content.setText(sms_content);
		et_days.setText(String.valueOf(sms_days));
		
		et_content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Counts the remaining characters against 140: 20 typed characters show 120. The
				// listener is added after setText fills the field, so the prompt changes only on
				// edits.
				int len = 140 - s.length();
				tv_prompt.setVisibility(View.VISIBLE);
				tv_prompt.setText(getString(R.string.string_stil_input) + len + getString(R.string.string_tips));
			}
		});
		
		// Kept in the alertDialog field; each call replaces the previous builder.
		alertDialog = new AlertDialog.Builder(SystemSettingActivity.this);
		alertDialog.setView(view)
				.setNegativeButton(getString(R.string.btn_cancel), null)
				.setPositiveButton(getString(R.string.btn_sure),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,int which) {
								String str = et_content.getText().toString();
								// The fields are updated as well as the preferences, so the next
								// opening of the dialog shows the new values without rereading
								// storage.
								sms_content = str;
								String days = et_days.getText().toString();
								// An empty day field counts as 0, which is then saved as 0 ms.
								if (days.equals("")) {
									days = "0";
								}
								// Non-numeric or out-of-range input keeps the previous number of
								// days.
								try {
									sms_days = Integer.parseInt(days);
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
								mSharedPreferences.edit().putString("SmsCallBackContent", str).commit();
								// 24L makes the product a long, so large day counts do not
								// overflow int: 15 days gives 15 × 86400000 = 1296000000 ms, the
								// same default initData reads. Text and days are committed
								// separately, one after the other.
								mSharedPreferences.edit().putLong("SmsCallBackDays", sms_days * 24L * 60 * 60 * 1000).commit();
							}
						}).create().show();
	}
}
