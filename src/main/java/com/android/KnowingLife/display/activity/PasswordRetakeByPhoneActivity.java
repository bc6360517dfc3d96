/*
 * Resets a forgotten password by phone: the user requests an SMS or voice verification code, then
 * submits the code, the phone number and a new password. A successful code request posts
 * MSG_GET_VER_CODE_START to mHandler, which starts a TimeThread that counts 90 one-second ticks
 * and posts a message per tick back to the handler to update the two code labels. The counter
 * iGetVerCodeTime is shared by the thread, the handler and onClick, where a nonzero value stops a
 * new SMS request. A successful reset stores the returned user name in preferences and shows a
 * dialog whose OK button finishes the activity.
 */
package com.android.KnowingLife.display.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.KnowingLife.Task.GetVerifyCodeTask;
import com.android.KnowingLife.Task.GetVoiceCodeTask;
import com.android.KnowingLife.Task.PostPassModifyTask;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.StringUtil;
import com.android.KnowingLife_GR.R;

/**
 *          手机找回密码
 */

@SuppressLint("HandlerLeak")
public class PasswordRetakeByPhoneActivity extends BaseActivity implements View.OnClickListener{

	private Button btnBack;
	private Button btnRetake;
	
	private TextView tvVerCode;//获取验证码
	private TextView tvVoiceVer;//获取语音验证码
	private EditText etPhoneNum;
	private EditText etVerCode;
	private EditText etPassword;
	private EditText etPasswordConfirm;
	
	private AlertDialog alterDialog;
	private String sPassword;
	private String sVerCode;
	/**
	 * Phone number captured when the SMS code label is tapped; it stays empty until then, and
	 * while empty checkInput skips its same-number check.
	 */
	private String sPhoneNum = "";
	/**
	 * Message codes for mHandler: ING is one countdown tick, OVER ends the countdown, START begins
	 * it.
	 */
	private final int MSG_GET_VER_CODE_ING = 0;
	
	private final int MSG_GET_VER_CODE_OVER = 1;
	
	private final int MSG_GET_VER_CODE_START = 2;

	/**
	 * Count of countdown ticks so far, incremented by TimeThread and reset by the handler; 0 means
	 * no countdown is running.
	 */
	private int iGetVerCodeTime = 0;

	//获取验证码间隔时间
	private final int I_GET_VAR_CODE_LOAD_TIME = 90;
	
	private String verifyCode ="";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_retake_by_phone_layout);
		initView();
	}
	
	private void initView(){
		tvVerCode = (TextView) findViewById(R.id.tv_ver_code);
		tvVoiceVer = (TextView) findViewById(R.id.tv_voice_ver_code);
		etPhoneNum = (EditText) findViewById(R.id.et_phone_num);
		etVerCode = (EditText) findViewById(R.id.et_ver_code);
		etPassword = (EditText) findViewById(R.id.et_set_pwd);
		etPasswordConfirm = (EditText) findViewById(R.id.et_pwd_confirm);
		
		btnBack = (Button) findViewById(R.id.btn_back);
		btnRetake = (Button) findViewById(R.id.btn_retake);
		
		tvVerCode.setOnClickListener(this);
		tvVoiceVer.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnRetake.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ver_code:
			sPhoneNum = etPhoneNum.getText().toString().trim();
			// Any previously typed code is cleared on every tap, even while a countdown runs.
			etVerCode.setText("");
			if(iGetVerCodeTime == 0){
				if (!StringUtil.isCellPhoneNumber(sPhoneNum)) {
					etPhoneNum.setError(getString(R.string.string_phone_input_err));
					return;
				}else{
					//获取验证码
					GetVerifyCodeTask verifyCodeTask = new GetVerifyCodeTask(PasswordRetakeByPhoneActivity.this, new TaskBaseListener<Object>() {
						
						@Override
						public void onTaskStart() {
							
						}
						
						@Override
						public void onTaskEnd() {
							
						}
						
						@Override
						public void onSuccess(Object result) {
							showToastLong(R.string.string_var_code_send_suc);
							// The countdown is started through the handler so the thread is
							// created on the main thread.
							mHandler.sendEmptyMessage(MSG_GET_VER_CODE_START);
						}
						
						@Override
						public void onPasswordError(String msg) {
							
						}
						
						@Override
						public void onNoWeb() {
							showToastLong(R.string.string_net_err);
						}
						
						@Override
						public void onFail(String msg) {
							showToastLong(msg);
						}
					});
					verifyCodeTask.execute("2",sPhoneNum,"");
				}
			}
			break;
		case R.id.tv_voice_ver_code:
			GetVoiceCodeTask getVoiceCodeTask = new GetVoiceCodeTask(PasswordRetakeByPhoneActivity.this, new TaskBaseListener<Object>() {

				@Override
				public void onTaskStart() {

				}

				@Override
				public void onTaskEnd() {

				}

				@Override
				public void onSuccess(Object msg) {
					showSimpleAlert(getString(R.string.string_voicecode_notice))
					.setPositiveButton(R.string.dialog_btn, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
					// A successful voice request starts the same countdown as an SMS request.
					mHandler.sendEmptyMessage(MSG_GET_VER_CODE_START);
				}

				@Override
				public void onPasswordError(String msg) {

				}

				@Override
				public void onNoWeb() {
					showToastShort(R.string.string_net_err);
				}

				@Override
				public void onFail(String msg) {
					showToastShort(msg);
				}
			});
			// Sends sPhoneNum as last captured by the SMS code tap, not the current text of the
			// phone field.
			getVoiceCodeTask.execute("2", sPhoneNum);
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_retake:
			if (checkInput()) {
				PostPassModifyTask modifyPassTask = new PostPassModifyTask(this, listener);
				// sPassword and sVerCode were just filled in by checkInput, so they must be
				// validated before this call.
				modifyPassTask.execute("1","",sPassword,sVerCode, sPhoneNum);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks run in order and the first failure sets an error on its field and returns false; only
	 * when all pass are sVerCode and sPassword left holding the values to submit.
	 */
	private boolean checkInput(){
		//手机号码不能为空，且要和开始请求验证码的是一样的号码
		if (etPhoneNum.getText().toString().trim().equals("")) {
			etPhoneNum.setFocusable(true);
			etPhoneNum.setError(getString(R.string.string_not_input_phone));
			return false;
		}else if(!etPhoneNum.getText().toString().equals(sPhoneNum)&&!(sPhoneNum.equals(""))){
			etPhoneNum.setError(getString(R.string.string_phone_diff));
			return false;
		}
		
		//验证码必须为6位
		sVerCode = etVerCode.getText().toString();
		// The code is not trimmed, so its raw length must be exactly 6 characters.
		if (sVerCode.length() != 6) {
			etVerCode.setError(getString(R.string.string_input_err));
			return false;
		}
		//密码要在6-16位之间
		sPassword = etPassword.getText().toString().trim();
		// Length is measured after trimming, e.g. "abc12" (5) fails and "abc123" (6) passes.
		if (sPassword.length()<6||sPassword.length()>16) {
			etPassword.setError(getString(R.string.et_input_right_pwd));
			etPassword.setFocusable(true);
			return false;
		}
		
		// Compares the untrimmed texts, so a trailing space in only one of the two fields makes
		// them differ.
		if (!etPassword.getText().toString().equals(etPasswordConfirm.getText().toString())) {
			etPasswordConfirm.setText("");
			etPasswordConfirm.setError(getString(R.string.et_pwd_diff));
			return false;
		}
		return true;
	}


	private TaskBaseListener<String> listener = new TaskBaseListener<String>() {
		@Override
		public void onSuccess(String userName) {
			// Stores the user name returned by the task and sets IsLoadSiteV3 to false in the
			// "StoreVersion" preferences; commit writes synchronously.
			SharedPreferences sp = getSharedPreferences("StoreVersion", 0);
			sp.edit().putString("UserNameV2", userName)
					 .putBoolean("IsLoadSiteV3", false).commit();
			showAlertDialog(PasswordRetakeByPhoneActivity.this, getString(R.string.string_pwd_modify_suc));
		}

		@Override
		public void onNoWeb() {
			showToastLong(R.string.string_net_err);
		}

		@Override
		public void onFail(String msg) {
			showToastShort(msg);
		}

		@Override
		public void onTaskStart() {

			
		}

		@Override
		public void onTaskEnd() {

			
		}

		@Override
		public void onPasswordError(String msg) {

		}
	};
	
	/**
	 * The only button finishes the activity, so the user goes back once the password is changed.
	 */
	public void showAlertDialog(Context context, String msg) {
		alterDialog = new AlertDialog.Builder(context)
				.setTitle(R.string.string_prompt)
				.setMessage(msg)
				.setPositiveButton(R.string.btn_sure,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).create();
		alterDialog.show();
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_GET_VER_CODE_ING:
				// Shows the seconds left as 90 minus the tick count, e.g. 60 once 30 ticks have
				// passed; the thread may already have moved the counter on when this runs.
				tvVerCode.setText(getString(R.string.string_get_time, I_GET_VAR_CODE_LOAD_TIME - iGetVerCodeTime));
				tvVoiceVer.setText(getString(R.string.string_voice_get_time,I_GET_VAR_CODE_LOAD_TIME - iGetVerCodeTime));
				break;
			case MSG_GET_VER_CODE_OVER:
				// Resetting to 0 allows SMS code requests again and restores the label texts.
				iGetVerCodeTime = 0;
				tvVerCode.setText(R.string.txt_ver_code_u);
				tvVoiceVer.setText(R.string.txt_voice_ver_code_u);
				tvVerCode.setEnabled(true);
				tvVoiceVer.setEnabled(true);
				break;
			case MSG_GET_VER_CODE_START:
				// The counter is reset before the thread starts so the new countdown runs the full
				// 90 ticks.
				iGetVerCodeTime = 0;
				tvVoiceVer.setVisibility(View.VISIBLE);
				TimeThread thread = new TimeThread();
				thread.start();
				break;
			}
		}
	};
	
	public class TimeThread extends Thread{
		@Override
		public void run() {
			// Runs 91 passes: counts 0 to 89 each sleep one second and post ING, count 90 posts
			// OVER without sleeping, then the count reaches 91 and the loop ends. If the sleep is
			// interrupted, msg.what keeps its default 0, which is also ING.
			while(iGetVerCodeTime<=I_GET_VAR_CODE_LOAD_TIME){
				Message msg = new Message();
				if(iGetVerCodeTime != I_GET_VAR_CODE_LOAD_TIME){
					try {
						Thread.sleep(1000);
						msg.what = MSG_GET_VER_CODE_ING;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}else{
					msg.what = MSG_GET_VER_CODE_OVER;
				}
				mHandler.sendMessage(msg);
				iGetVerCodeTime++;
			}
		}
	}
	@Override
	protected int getLayoutId() {
		// The layout is set directly by setContentView in onCreate.
		return -1;
	}

}
