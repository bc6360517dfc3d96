/*
 * Shows the gesture-pattern view used to get back into the app, sized to the screen. A "forgot"
 * button clears the stored pattern along with the saved user name and password in the
 * "StoreVersion" preferences and opens the login screen. Pressing Back exits the whole app instead
 * of returning to an earlier screen.
 */
package com.android.KnowingLife.display.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.android.KnowingLife.display.widget.NinePointLineView;
import com.android.KnowingLife_GR.R;

public class NineGridForResumeActivity extends BaseActivity {
	SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nine_resume_layout);
		initData();
		initView();
	}
	
	private void initData() {
		// Same preferences file that NineGridLockActivity writes the pattern to.
		sp = getSharedPreferences("StoreVersion", Context.MODE_PRIVATE);
	}
	
	@SuppressWarnings("deprecation")
	private void initView() {
		WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		NinePointLineView view = (NinePointLineView) findViewById(R.id.view);
		view.setWindow(screenWidth, screenHeight);
		Button forget_finger = (Button) findViewById(R.id.btn_forget_finger);
		forget_finger.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // All three keys are written as "" in one commit, so the pattern and the saved
			    // login are removed together before the login screen opens.
			    sp.edit()
				.putString("finger_password_set", "")
				.putString("UserNameV2", "")
				.putString("UserPasswordV2", "").commit();
				Intent intent = new Intent(NineGridForResumeActivity.this,
						LoginRegActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press acts; key repeats from holding Back go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {  
			ExitApplication.getInstance().exit();
			return false;
		}else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	protected int getLayoutId() {
		return -1;
	}
}
