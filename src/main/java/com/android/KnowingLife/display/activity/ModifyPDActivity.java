/*
 * Password change form that checks its input in a fixed order. The old password must be non-empty
 * and the new one at least 6 characters. The confirmation must match the new one, and the new one
 * must differ from the old. It then sends PostPassModifyTask with the userId stored in the
 * "StoreVersion" preferences. On success the new password replaces the stored UserPasswordV2 and
 * the screen closes.
 */
package com.android.KnowingLife.display.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.KnowingLife.Task.PostPassModifyTask;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife_GR.R;

public class ModifyPDActivity extends BaseActivity {

	EditText et_affirm;
	EditText et_new;
	EditText et_old;

	/**
	 * Captured on each submit click; newpass is read again in onSuccess, so it must still hold the
	 * submitted value when the task completes.
	 */
	private String affirmpass;
	private String newpass;
	private String old;
	SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_password);
		initData();
		initView();
	}

	private void initData() {
		// Same preferences file that LoginRegActivity writes credentials to.
		sp = getSharedPreferences("StoreVersion", MODE_PRIVATE);
	}

	private void initView() {
		et_old = (EditText) findViewById(R.id.et_old);
		et_new = (EditText) findViewById(R.id.et_new);
		et_affirm = (EditText) findViewById(R.id.et_affirm);
		Button btn = (Button) findViewById(R.id.btn_sub);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				old = et_old.getText().toString();
				newpass = et_new.getText().toString();
				affirmpass = et_affirm.getText().toString();
				if (old.equals("")) {
					showToastLong(getString(R.string.et_old_pwd));
					et_old.requestFocus();
				} else if (newpass.equals("")) {
					showToastLong(getString(R.string.et_new_pwd));
					et_new.requestFocus();
				} else if (newpass.length() < 6) {
					showToastLong(getString(R.string.et_pwd_length));
					et_new.requestFocus();
				} else if (affirmpass.equals("")
						|| !affirmpass.equals(newpass)) {
					showToastLong(getString(R.string.et_pwd_diff));
					et_new.setText("");
					et_affirm.setText("");
					et_new.requestFocus();

				} else {
					if (old.equals(newpass)) {
						Toast.makeText(ModifyPDActivity.this,
								R.string.et_pwd_same, Toast.LENGTH_LONG).show();
						et_new.requestFocus();

					} else {
						HideSoftKeyboard();
						// Arguments go in the order "", old password, new password, "", userId; a
						// missing userId is sent as an empty string.
						new PostPassModifyTask(ModifyPDActivity.this,
								mInterface).execute("", old, newpass, "",
								sp.getString("userId", ""));
					}

				}

			}
		});

	}

	private TaskBaseListener<String> mInterface = new TaskBaseListener<String>() {

		@Override
		public void onTaskEnd() {
		}

		@Override
		public void onSuccess(String result) {
			// Stores the new password under the same key LoginRegActivity writes after
			// registration, so the stored credentials stay current.
			sp.edit().putString("UserPasswordV2", newpass).commit();
			Toast.makeText(ModifyPDActivity.this, R.string.string_modify_suc,
					Toast.LENGTH_SHORT).show();
			finish();
		}

		@Override
		public void onNoWeb() {
			Toast.makeText(ModifyPDActivity.this, R.string.string_net_err,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFail(String message) {
			Toast.makeText(ModifyPDActivity.this, message,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onPasswordError(String message) {
		}

		@Override
		public void onTaskStart() {
		}
	};

	@Override
	protected int getLayoutId() {
		return -1;
	}
}
