/*
 * Two tasks drive the screen. The code button checks the number, stores it in sPhoneNum and runs
 * GetVerifyCodeTask with the button disabled. Success starts a 90-second countdown that re-enables
 * the button, and failure re-enables it at once. Register validates the form with checkInput,
 * which also sets sPassword, then runs PostUserRegTask with the channel name, number, password and
 * code.
 */
package com.android.KnowingLife.display.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.KnowingLife.Task.GetVerifyCodeTask;
import com.android.KnowingLife.Task.PostUserRegTask;
import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife.model.dto.AuxUserRegInfo;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.StringUtil;
import com.android.KnowingLife_GR.R;

/**
 * Registers by phone number: a verify code (type 1) is sent to the phone, then the number, code
 * and password make the account. The new account's "name" and "pwd" go back to the caller.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Seconds to wait before another code can be requested.
	 */
	private static final int I_GET_VAR_CODE_LOAD_TIME = 90;

	private EditText etPhoneNum;
	private EditText etVerCode;
	private EditText etPassword;
	private EditText etPasswordConfirm;
	private TextView tvVerCode;
	private CountDownTimer timer;
	/**
	 * The number the last code was requested for. It stays empty until then, so registering first
	 * fails checkInput.
	 */
	private String sPhoneNum = "";
	/**
	 * Trimmed password, set only by checkInput and sent back on success.
	 */
	private String sPassword;

	@Override
	protected int getLayoutId() {
		return -1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		etPhoneNum = (EditText) findViewById(R.id.et_phone_num);
		etVerCode = (EditText) findViewById(R.id.et_ver_code);
		etPassword = (EditText) findViewById(R.id.et_set_pwd);
		etPasswordConfirm = (EditText) findViewById(R.id.et_pwd_confirm);
		tvVerCode = (TextView) findViewById(R.id.tv_ver_code);
		tvVerCode.setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_ver_code:
			sPhoneNum = etPhoneNum.getText().toString().trim();
			if (!StringUtil.isCellPhoneNumber(sPhoneNum)) {
				etPhoneNum.setError(getString(R.string.string_phone_input_err));
				return;
			}
			// Disabled so repeated taps cannot send several requests; codeListener enables it
			// again.
			tvVerCode.setEnabled(false);
			new GetVerifyCodeTask(this, codeListener).execute(GetVerifyCodeTask.registerType,
					sPhoneNum, "");
			break;
		case R.id.btn_register:
			Globals.hideIMM(this, new View[] { etPhoneNum, etVerCode, etPassword, etPasswordConfirm });
			if (checkInput()) {
				new PostUserRegTask(regListener).execute(WebData.getCustChanName(), sPhoneNum, sPassword,
						etVerCode.getText().toString().trim());
			}
			break;
		}
	}

	/**
	 * Checks run in order and stop at the first failure, marking that field. The trimmed password
	 * must be 6 to 16 characters inclusive: "12345" fails and "123456" passes.
	 */
	private boolean checkInput() {
		String phone = etPhoneNum.getText().toString().trim();
		if (phone.equals("")) {
			etPhoneNum.setError(getString(R.string.string_not_input_phone));
			return false;
		}
		if (!StringUtil.isCellPhoneNumber(phone)) {
			etPhoneNum.setError(getString(R.string.string_phone_input_err));
			return false;
		}
		// The code was sent to the number asked for; a changed number needs a new code.
		if (!phone.equals(sPhoneNum)) {
			etVerCode.setError("请先获取该号码的验证码");
			return false;
		}
		if (etVerCode.getText().toString().trim().length() == 0) {
			etVerCode.setError(getString(R.string.string_input_err));
			return false;
		}
		sPassword = etPassword.getText().toString().trim();
		if (sPassword.length() < 6 || sPassword.length() > 16) {
			etPassword.setError(getString(R.string.et_input_right_pwd));
			return false;
		}
		// Compares the untrimmed texts, so spaces around one entry make the two differ even when
		// the trimmed password is valid. On a mismatch the confirm field is cleared.
		if (!etPassword.getText().toString().equals(etPasswordConfirm.getText().toString())) {
			etPasswordConfirm.setText("");
			etPasswordConfirm.setError(getString(R.string.et_pwd_diff));
			return false;
		}
		return true;
	}

	/**
	 * Shows no progress dialog for the code request; the disabled button marks it as running.
	 */
	private TaskBaseListener<Object> codeListener = new TaskBaseListener<Object>() {
		@Override
		public void onTaskStart() {
		}

		@Override
		public void onTaskEnd() {
		}

		@Override
		public void onSuccess(Object result) {
			showToastLong(R.string.string_var_code_send_suc);
			// Only one timer runs at a time, because the button stays disabled until the last
			// countdown finishes or a request fails.
			timer = new CountDownTimer(I_GET_VAR_CODE_LOAD_TIME * 1000L, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					// Integer division truncates, so 45,600 ms left shows 45.
					tvVerCode.setText(getString(R.string.string_get_time,
							(int) (millisUntilFinished / 1000)));
				}

				@Override
				public void onFinish() {
					tvVerCode.setText(R.string.txt_ver_code_u);
					tvVerCode.setEnabled(true);
				}
			}.start();
		}

		@Override
		public void onPasswordError(String msg) {
			// Re-enables the button without a message.
			tvVerCode.setEnabled(true);
		}

		@Override
		public void onNoWeb() {
			tvVerCode.setEnabled(true);
			showToastLong(R.string.string_net_err);
		}

		@Override
		public void onFail(String msg) {
			tvVerCode.setEnabled(true);
			showToastLong(msg);
		}
	};

	private TaskBaseListener<Pair<AuxUserRegInfo, String>> regListener = new TaskBaseListener<Pair<AuxUserRegInfo, String>>() {
		@Override
		public void onTaskStart() {
			showDialogByRes(R.string.string_deal_data);
		}

		@Override
		public void onTaskEnd() {
			dimissDialog();
		}

		@Override
		public void onSuccess(Pair<AuxUserRegInfo, String> result) {
			AuxUserRegInfo info = result.first;
			// Falls back to the phone number when the server returns no user name or a blank one.
			String name = info == null || StringUtil.isTrimBlank(info.getFUserName()) ? sPhoneNum
					: info.getFUserName();
			Intent data = new Intent();
			data.putExtra("name", name);
			data.putExtra("pwd", sPassword);
			setResult(RESULT_OK, data);
			finish();
		}

		@Override
		public void onPasswordError(String msg) {
			showToastLong(msg);
		}

		@Override
		public void onNoWeb() {
			showToastLong(R.string.string_net_err);
		}

		@Override
		public void onFail(String msg) {
			showToastLong(msg);
		}
	};

	@Override
	protected void onDestroy() {
		// Cancelling stops ticks that would otherwise keep updating the button after the screen is
		// gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
