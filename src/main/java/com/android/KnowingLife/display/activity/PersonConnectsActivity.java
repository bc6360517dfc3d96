/*
 * Shows the user's mobile number and QQ number from shared preferences and lets the user bind or
 * change them. onResume rereads the preferences on every return, so changes made on the binding
 * screen show up when the user comes back. A tap on the phone label picks a confirm dialog based
 * on whether a number exists and is verified; confirming opens BindServiceActivity with extras
 * chosen by the dialog's flag. A tap on the QQ label opens an edit dialog that validates the input
 * and posts it with PostUserInfoTask, and mInterface updates the label when the task succeeds.
 */
package com.android.KnowingLife.display.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.Task.PostUserInfoTask;
import com.android.KnowingLife.display.widget.EditDialog;
import com.android.KnowingLife.display.widget.NormalTextDialog;
import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife.model.interfaces.DialogListener;
import com.android.KnowingLife.model.interfaces.EditDialogListener;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife_GR.R;

/**
 * 个人联系方式：手机、邮箱、QQ
 */
public class PersonConnectsActivity extends BaseActivity  implements View.OnClickListener {
	SharedPreferences sp;
	/**
	 * Verified flags loaded from the FIsPhoneTest and FIsEmailTest preferences.
	 */
	boolean isphone,isemail;//手机、邮箱是否已验证
	TextView tv_mobile1,tv_qq;
	String mobile1,mobile2,mobile3,qq;
	/**
	 * Which phone slot was tapped, 1-based; showAlert reads it when the dialog is confirmed to
	 * pick the ArrVeriPhone entry.
	 */
	int position;
	String[] ArrVeriPhone;
	String email;
	EditDialog dialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_connects_layout);
		initView();
	}
	
	@Override
	protected void onResume() {
		// Read here rather than in onCreate so that values changed on the binding screen appear
		// when the activity comes back to the front.
		sp = WebData.getSharedPreferences();
		mobile1 = sp.getString("userMobileNum", "");
		email = sp.getString("userEmailAccount", "");
		isphone = sp.getBoolean("FIsPhoneTest", false);
		isemail = sp.getBoolean("FIsEmailTest", false);
		qq = sp.getString("userQQ", "");
		// Only position 1 is set in this class, so the positive dialog button reads index 0, the
		// stored mobile number.
		ArrVeriPhone = new String[]{mobile1,mobile2,mobile3};
		
		if (!mobile1.equals("")) {
			tv_mobile1.setText(mobile1);
			// An unverified number gets a prompt appended, inviting the user to verify it.
			if (!isphone) {
				tv_mobile1.setText(mobile1 + getString(R.string.string_press_yanz));
			}
		}else {
			tv_mobile1.setText(R.string.fc_bind);					
		}
		
		if (qq.equals("")) {
			// An empty QQ is shown as a hint, so the label's text stays empty.
			tv_qq.setHint(R.string.fc_bind);
		}else {
			tv_qq.setText(qq);
		}		
		super.onResume();
	}

	private void initView() {
		((Button)findViewById(R.id.btn_back)).setOnClickListener(this);
		tv_mobile1 = (TextView) findViewById(R.id.tv_mobile_1);
		tv_mobile1.setOnClickListener(this);
		tv_qq = (TextView) findViewById(R.id.tv_qq);
		tv_qq.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back://back
			finish();
			break;
		case R.id.tv_mobile_1://绑定手机
			position = 1;
			// No number gives the bind dialog (flag 0), a verified number gives the change dialog
			// (flag 1), and an unverified number gives a rebind dialog that also uses flag 0.
			if (mobile1.equals("")) {
				showAlert(0,getString(R.string.string_prompt), getString(R.string.btn_ok), getString(R.string.btn_no_tk), null, getString(R.string.string_bind_phone_y_or_n),false);
			}else {
				if (isphone) {
					showAlert(1,getString(R.string.string_prompt), getString(R.string.btn_ok), getString(R.string.btn_no_tk), null, getString(R.string.string_change_mobile),false);
				}else {
					showAlert(0,getString(R.string.string_prompt), getString(R.string.btn_ok), getString(R.string.btn_no_tk), null, getString(R.string.string_is_rebind),true);
				}
			}
			break;
		case R.id.tv_qq://绑定QQ
			dialog = new EditDialog(PersonConnectsActivity.this, R.style.MyDialog,getString(R.string.string_bind_qq), qq, new EditDialogListener() {
				
				@Override
				public void onEditSure(String string) {
					// Empty input shows a message and closes the dialog; invalid input only shows
					// a message and keeps the dialog open for editing.
					if (!string.equals("")) {
						// isNum also accepts a sign or a decimal point, so "12.345" (6 characters)
						// passes both this check and the length check.
						if (!isNum(string)) {
							Toast.makeText(PersonConnectsActivity.this, R.string.string_sorry, Toast.LENGTH_LONG).show();
						}else if(!(string.length() >=5 && string.length()<= 12) ) {
							Toast.makeText(PersonConnectsActivity.this, R.string.string_sorry_a, Toast.LENGTH_LONG).show();
						}else {
							PostUserInfoTask UserInfoTask = new PostUserInfoTask(PersonConnectsActivity.this, mInterface);
							// The QQ number goes in the third argument; the first two are sent
							// empty.
							UserInfoTask.execute("","",string);
							dialog.dismiss();
						}
					}else {
						Toast.makeText(PersonConnectsActivity.this, R.string.string_no_input, Toast.LENGTH_LONG).show();	
						dialog.dismiss();
					}
				}
				
				@Override
				public void onEditCancel() {
					dialog.dismiss();
				}
			});
			dialog.show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 判断输入是否是数字
	 * @param str
	 * @return true 是数字，false不是数字
	 */
	public static boolean isNum(String str) {
		boolean flag = false;
		// An optional sign followed by digits with an optional fraction, or by an optional
		// fraction alone, so "42", "-3.5", ".5" and a lone "+" all match.
		String patern = "^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$";
		flag = (str.matches(patern));
		return flag;
	}
	
	@Override
	protected int getLayoutId() {
		// The layout is set directly by setContentView in onCreate.
		return -1;
	}
	
	//设置对话框,0绑定手机，1更换手机,2验证邮箱
	private void showAlert(final int flag,String title,String possitiveText,String negativeText,View view,String message,boolean bool){
		// Final so the dialog listener can fill it in; extras are chosen only when the positive
		// button is pressed.
		final Intent intent = new Intent();
		NormalTextDialog dialog = new NormalTextDialog(PersonConnectsActivity.this,R.style.MyDialog, message, possitiveText, negativeText, new DialogListener() {
			@Override
			public void onPositive() {
				switch (flag) {
				case 0: //绑定手机
					intent.setClass(PersonConnectsActivity.this, BindServiceActivity.class);
					intent.putExtra("Index", position);
					// position is 1-based, so position 1 reads ArrVeriPhone[0].
					intent.putExtra("phone",ArrVeriPhone[position-1]);
					intent.putExtra("flag", "0");
					break;
				case 1: //更换手机
					intent.setClass(PersonConnectsActivity.this, BindServiceActivity.class);
					intent.putExtra("Index", position);
					intent.putExtra("phone",ArrVeriPhone[position-1]);
					intent.putExtra("flag", "0");
					intent.putExtra("isChange", true);
					break;
				case 2: //验证邮箱
					intent.setClass(PersonConnectsActivity.this, BindServiceActivity.class);
					intent.putExtra("email", email);
					intent.putExtra("Index", 0);
					intent.putExtra("flag", "1");
					break;
				}
				startActivity(intent);
			}
		
			@Override
			public void onNegative() {
				
			}
		});
		dialog.show();
	}

	
//设置绑定qq回调函数
	private TaskBaseListener<Boolean> mInterface = new TaskBaseListener<Boolean>() {

		@Override
		public void onTaskStart() {

		}

		@Override
		public void onTaskEnd() {

		}

		@Override
		public void onSuccess(Boolean result) {
			// The message is shown for any success result; the label is updated only when the
			// result is true, using the value read back from preferences rather than the typed
			// string.
			Toast.makeText(PersonConnectsActivity.this, R.string.copy_to_sdcard_success, Toast.LENGTH_SHORT).show();	
			if (result) {					
				tv_qq.setText(sp.getString("userQQ", ""));
			}
		}

		@Override
		public void onFail(String msg) {
			Toast.makeText(PersonConnectsActivity.this, msg, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onPasswordError(String pwd) {
			// A password error shows the login prompt built by Globals.hintLogin with the returned
			// text.
			Globals.hintLogin(PersonConnectsActivity.this, null, pwd).show();
		}

		@Override
		public void onNoWeb() {
			Toast.makeText(PersonConnectsActivity.this, R.string.string_net_err, Toast.LENGTH_LONG).show();
		}
	};

}
