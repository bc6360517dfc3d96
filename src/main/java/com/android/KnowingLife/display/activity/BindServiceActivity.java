/*
 * Lets the user bind a phone number by requesting an SMS or voice verification code and then
 * submitting the number with that code. Button clicks start the network tasks: the SMS-code and
 * bind requests share one listener, and the voice-code request has its own. A successful code
 * request sends MSG_GET_VER_CODE_START to mHandler, which starts a TimeThread. That thread sends a
 * tick message each second and a finish message at the end, and the handler uses them to relabel
 * and re-enable the buttons. iGetVerCodeTime is shared by the handler and the thread, and the
 * handler resets it to zero before each countdown.
 */
package com.android.KnowingLife.display.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.KnowingLife.Task.GetVerifyCodeTask;
import com.android.KnowingLife.Task.GetVoiceCodeTask;
import com.android.KnowingLife.Task.PostBindInfoTask;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.StringUtil;
import com.android.KnowingLife_GR.R;

@SuppressLint("HandlerLeak") public class BindServiceActivity extends BaseActivity implements View.OnClickListener {
	
	private EditText et_password, et_account, et_code;
	private Button btnGetCode, btnGetVoiceCode, btnSubmit;
	private SharedPreferences sp;
	/**
	 * 获取倒计时中
	 */
	private final int MSG_GET_VER_CODE_ING = 0;
	/**
	 * 获取倒计时结束
	 */
	private final int MSG_GET_VER_CODE_OVER = 1;
	/**
	 * 开始获取验证码
	 */
	private final int MSG_GET_VER_CODE_START = 2;
	/**
	 * 获取验证码用时
	 */
	private int iGetVerCodeTime = 0;
	/**
	 * 获取验证码总时间
	 */
	private final int I_GET_VAR_CODE_LOAD_TIME = 90;
	/**
	 * Stored password loaded in initData; the get-code button requires the typed password to equal
	 * it, while submit only checks that the field is not empty.
	 */
	private String password;
	
	/**
	 * Created as a field on the UI thread, so it handles messages there; TimeThread posts to it
	 * rather than touching the buttons itself.
	 */
	@SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			
			switch (msg.what) {
				// 获取倒计时
				case MSG_GET_VER_CODE_ING:
					// Remaining seconds are 90 minus the elapsed count; for example, after 30
					// ticks both labels show 60.
					btnGetCode.setText(getString(R.string.string_get_time, 90 - iGetVerCodeTime));
					btnGetVoiceCode.setText(getString(R.string.string_voice_get_time, 90 - iGetVerCodeTime));
					break;
				case MSG_GET_VER_CODE_OVER:
					// Resetting the counter here lets the next countdown start from zero.
					iGetVerCodeTime = 0;
					btnGetCode.setText(getString(R.string.string_get_var_code));
					btnGetCode.setEnabled(true);
					btnGetVoiceCode.setText(getString(R.string.txt_voice_ver_code_u));
					btnGetVoiceCode.setEnabled(true);
					break;
				case MSG_GET_VER_CODE_START:
					iGetVerCodeTime = 0;
					// The voice-code button stays hidden from initView until the first successful
					// code request reaches this point.
					btnGetVoiceCode.setVisibility(View.VISIBLE);
					new TimeThread().start();
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Starts as the intent's "phone" extra and is replaced by the typed number on each SMS-code
	 * request; the voice-code request sends whatever value it holds at that moment.
	 */
	String phone = "";
	boolean isChange = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_server_layout);
		initData();
		initView();
	}
	
	private void initData() {
		
		sp = this.getSharedPreferences("StoreVersion", Context.MODE_PRIVATE);
		password = sp.getString("UserPasswordV2", "");
		
		// A missing extra becomes an empty string, so phone is never null.
		phone = getIntent().getStringExtra("phone") == null ? "" : getIntent().getStringExtra("phone");
		isChange = getIntent().getBooleanExtra("isChange", false);
	}
	
	private void initView() {
		
		et_account = (EditText) findViewById(R.id.et_account);
		et_password = (EditText) findViewById(R.id.et_password);
		et_code = (EditText) findViewById(R.id.et_code);
		btnGetCode = (Button) findViewById(R.id.btn_getCode);
		btnGetVoiceCode = (Button) findViewById(R.id.btn_getVoiceCode);
		btnGetVoiceCode.setVisibility(View.GONE);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		
		et_code.setInputType(InputType.TYPE_CLASS_PHONE);
		
		btnGetCode.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		btnGetVoiceCode.setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Any back press opens the confirm dialog and is consumed here, so the base handling does
		// not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showSimpleAlert("您尚未完成绑定，确认退出？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					finish();
				}
			}).setNegativeButton("取消", null).create().show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected int getLayoutId() {
		
		// The layout is set directly with setContentView in onCreate instead.
		return -1;
	}
	
	/**
	 * Shared by the SMS-code and bind tasks, whose results onSuccess tells apart: null means a
	 * code was sent, and the string "true" means binding succeeded. Any other non-null result does
	 * nothing.
	 */
	private TaskBaseListener<Object> listener = new TaskBaseListener<Object>() {
		
		@Override
		public void onTaskStart() {
			
			showDialogByStr(getString(R.string.string_waiting));
		}
		
		@Override
		public void onTaskEnd() {
			
			dimissDialog();
		}
		
		@Override
		public void onNoWeb() {
			
			Toast.makeText(BindServiceActivity.this, R.string.string_net_err, Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onSuccess(Object result) {
			
			if (result == null) {
				Toast.makeText(BindServiceActivity.this, R.string.string_get_sms, Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessage(MSG_GET_VER_CODE_START);
				// Both buttons stay disabled until the countdown's finish message re-enables them.
				btnGetCode.setEnabled(false);
				btnGetVoiceCode.setEnabled(false);
				// Records "FIsPhoneTest" in the same preferences file the stored password came
				// from; commit writes synchronously.
				sp.edit().putBoolean("FIsPhoneTest", true).commit();
			} else if (result.toString().equals("true")) {
				showToastLong("绑定成功！");
				finish();
			}
		}
		
		@Override
		public void onPasswordError(String sMsg) {
			
		}
		
		@Override
		public void onFail(String sMsg) {
			
			Toast.makeText(BindServiceActivity.this, sMsg, Toast.LENGTH_SHORT).show();
		}
	};
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			case R.id.btn_submit:
				// Only the first empty field, checked in the order password, phone, code, gets an
				// error per click.
				if (et_password.getText().toString().equals("")) {
					et_password.setError(getString(R.string.string_not_input_password));
				} else if (et_account.getText().toString().equals("")) {
					et_account.setError(getString(R.string.string_not_input_bind_phone));
				} else if (et_code.getText().toString().equals("")) {
					et_code.setError(getString(R.string.string_not_input_var_code));
				} else {
					HideSoftKeyboard();
					new PostBindInfoTask(listener).execute(et_account.getText().toString(), et_code.getText().toString());
				}
				break;
			case R.id.btn_getCode:
				// SMS codes are requested only after the typed password matches the stored one and
				// the phone passes StringUtil's format check.
				if (!et_password.getText().toString().equals(password)) {
					et_password.setError(getString(R.string.string_input_password_err));
					et_password.requestFocus();
				} else if (!StringUtil.isCellPhoneNumber(et_account.getText().toString())) {
					et_account.setError(getString(R.string.string_not_input_phone));
					et_account.requestFocus();
				} else {
					phone = et_account.getText().toString();
					new GetVerifyCodeTask(this, listener).execute("4", phone, "");
				}
				break;
			case R.id.btn_getVoiceCode:
				// The voice request has its own listener. On success it shows a notice dialog,
				// disables both buttons, and starts the same countdown as an SMS code.
				new GetVoiceCodeTask(this, new TaskBaseListener<Object>() {
					
					@Override
					public void onTaskStart() {
						
						showDialogByStr(getString(R.string.string_waiting));
					}
					
					@Override
					public void onTaskEnd() {
						
						dimissDialog();
					}
					
					@Override
					public void onNoWeb() {
						
						showToastShort(R.string.string_net_err);
					}
					
					@Override
					public void onSuccess(Object result) {
						
						new AlertDialog.Builder(BindServiceActivity.this).setTitle(R.string.string_prompt)
								.setMessage(getString(R.string.string_voicecode_notice))
								.setNegativeButton(R.string.dialog_btn, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Disabling again on the dialog button keeps both buttons
										// off even if the dialog is closed mid-countdown.
										btnGetCode.setEnabled(false);
										btnGetVoiceCode.setEnabled(false);
										dialog.dismiss();
									}
								}).create().show();
						btnGetCode.setEnabled(false);
						btnGetVoiceCode.setEnabled(false);
						mHandler.sendEmptyMessage(MSG_GET_VER_CODE_START);
					}
					
					@Override
					public void onPasswordError(String sMsg) {
						
					}
					
					@Override
					public void onFail(String sMsg) {
						
						showToastShort(sMsg);
						Log.i("ssss", sMsg);
					}
				}).execute("4", phone);
				break;
			default:
				break;
		}
	}
	
	String vCode = null;
	
	public class TimeThread extends Thread {
		@Override
		public void run() {
			// Counts 0 to 89 each sleep one second and then send a tick, and count 90 sends the
			// finish message, giving 91 messages over about 90 seconds.
			while (iGetVerCodeTime <= I_GET_VAR_CODE_LOAD_TIME) {
				Message msg = new Message();
				if (iGetVerCodeTime != I_GET_VAR_CODE_LOAD_TIME) {
					try {
						// If the sleep is interrupted, msg.what stays at its default 0, which
						// equals MSG_GET_VER_CODE_ING, so the handler still treats it as a tick.
						Thread.sleep(1000);
						msg.what = MSG_GET_VER_CODE_ING;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					msg.what = MSG_GET_VER_CODE_OVER;
				}
				mHandler.sendMessage(msg);
				iGetVerCodeTime++;
			}
		}
	};
}
