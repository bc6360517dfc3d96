/*
 * Shows a login screen whose fields are prefilled with the saved user name and password, and
 * clears the first-install flag in the "StoreVersion" preferences. The login button checks that
 * both fields are non-empty and starts a PostUserLoginTask. The register button opens
 * RegisterActivity for a result; on success it saves the returned credentials and logs in with
 * them at once. Both login paths report to the shared loginListener, which calls
 * Globals.afterLogin and closes the screen on success. The fields s_name and s_password are shared
 * by startup, the button handlers and the registration result.
 */
package com.android.KnowingLife.display.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.KnowingLife.Task.PostUserLoginTask;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Constant;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.StringUtil;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife_GR.R;
import com.voice.voip.CCPUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 登录注册
 */
@SuppressLint("SimpleDateFormat")
public class LoginRegActivity extends Activity implements View.OnClickListener {

	/**
	 * Request code passed to startActivityForResult for registration and matched in
	 * onActivityResult to recognise that result.
	 */
	private int I_REGISTER_REQUEST_CODE = 2;

	private EditText accout;
	private EditText password;

	/**
	 * Hold the saved credentials at startup, then the values last typed on login or returned by
	 * registration.
	 */
	private String s_name;
	private String s_password;

	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_login_reg_layout);
		ExitApplication.getInstance().addActivity(this);
		ExitApplication.getInstance().addOtherActivity(this);
		// initData must run before initView, because initView fills the text fields from s_name
		// and s_password.
		initData();
		initView();

	}

	private void initData() {
		sp = getSharedPreferences("StoreVersion", MODE_PRIVATE);
		// commit() writes synchronously, so the flag is already false once this screen has been
		// reached.
		sp.edit().putBoolean(Constant.FIRST_INSTALL, false).commit();
		s_name = UserUtil.getFUserName();
		s_password = UserUtil.getUserPassword();
	}

	private void initView() {

		accout = (EditText) findViewById(R.id.et_username);
		accout.setText(s_name);
		password = (EditText) findViewById(R.id.et_password);
		password.setText(s_password);

		findViewById(R.id.btn_finish).setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.btn_reg).setOnClickListener(this);
		findViewById(R.id.tv_getpassword).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden before any button action, including clicks that match no case.
		Globals.hideIMM(this, new View[]{accout, password});
		switch (v.getId()) {
		case R.id.btn_finish:
			// Blank s_password means no password was saved and none has been submitted here yet.
			// The app state and the CCP session are then torn down and AllGroupActivity is opened.
			// In every case this screen finishes.
			if (StringUtil.isTrimBlank(s_password)) {
				Globals.exitApp();
				Globals.isNoticeLeftRefreshList = true;
				CCPUtil.exitCCPDemo(LoginRegActivity.this);
				startActivity(new Intent(this, AllGroupActivity.class));
			}
			this.finish();
			break;
		case R.id.btn_reg:
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivityForResult(intent, I_REGISTER_REQUEST_CODE);
			break;
		case R.id.tv_getpassword:
			Intent intent2 = new Intent(this, PasswordRetakeByPhoneActivity.class);
			startActivity(intent2);
			break;
		case R.id.btn_login:
			s_name = accout.getText().toString();
			s_password = password.getText().toString();

			// equals("") tests only for exactly empty text, so a name of spaces passes on to the
			// task.
			if (s_name.equals("")) {
				accout.requestFocus();
				accout.setError(getString(R.string.string_not_input_user_name));
			} else if (s_password.equals("")) {
				password.requestFocus();
				password.setError(getString(R.string.string_not_input_password));
			} else {
				
				// A new task is built for each attempt, and its callbacks arrive at loginListener.
				PostUserLoginTask loginTask = new PostUserLoginTask(loginListener); 
				loginTask.execute(s_name,s_password);
				
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Formats the current time in the default time zone as a 19-character 24-hour string, such as
	 * year-month-day then hours:minutes:seconds.
	 */
	private String formatTime() {
		java.util.Date date = new java.util.Date();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String sj2 = sdf.format(date);
		return sj2;
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		// Only a RESULT_OK from the registration request gets through; arg2 must then be non-null
		// and carry the "name" and "pwd" extras.
		if (arg1 == Activity.RESULT_OK && arg0 == I_REGISTER_REQUEST_CODE) {
			s_name = arg2.getStringExtra("name");
			s_password = arg2.getStringExtra("pwd");
			// The same preference keys are used here and by ModifyPDActivity, so later screens see
			// the newly registered credentials.
			sp.edit().putString("UserNameV2", s_name)
					.putString("UserPasswordV2", s_password).commit();
			
			PostUserLoginTask loginTask = new PostUserLoginTask(loginListener); 
			loginTask.execute(s_name,s_password);
		}
		super.onActivityResult(arg0, arg1, arg2);
	}

	/**
	 * One listener serves both manual login and automatic login after registration.
	 */
	private TaskBaseListener<Integer> loginListener = new TaskBaseListener<Integer>() {

		@Override
		public void onTaskStart() {
			// The start notice is a long toast, not a dialog.
			String title = getString(R.string.string_update_contact_dialog);
			Toast.makeText(getApplicationContext(), title, Toast.LENGTH_LONG).show();

		}

		@Override
		public void onTaskEnd() {
			 // Closes whatever dialog Globals is showing, whether the task succeeded or failed.
			 Globals.DialogDismiss();
		}

		@Override
		public void onSuccess(Integer result) {
			// afterLogin runs before finish() so that post-login setup happens while this Activity
			// is still a valid context.
			Globals.afterLogin(LoginRegActivity.this);
			finish();
		}

		@Override
		public void onPasswordError(String message) {

		}

		@Override
		public void onNoWeb() {
			Toast.makeText(LoginRegActivity.this, getString(R.string.string_net_err), Toast.LENGTH_LONG)
					.show();
		}

		@Override
		public void onFail(String message) {
			Toast.makeText(LoginRegActivity.this, message, Toast.LENGTH_LONG).show();
		}
	};

	
	@Override
	protected void onDestroy() {
		Globals.hideIMM(this, new View[]{accout, password});
		super.onDestroy();
	}
}
