/*
 * Lets the user switch the gesture-pattern lock on or off, keeping the pattern in the
 * "StoreVersion" preferences under "finger_password_set", where an empty value means off.
 * NinePointLineView reports each drawn pattern through onMeasure, which saves it right away while
 * the lock is off and always keeps it in msg. The open/close button either reveals the drawing
 * view so a pattern can be set, or switches the lock off once the last drawn pattern equals the
 * stored one.
 */
package com.android.KnowingLife.display.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.KnowingLife.display.widget.NinePointLineView;
import com.android.KnowingLife.model.interfaces.NineLockListener;
import com.android.KnowingLife_GR.R;

public class NineGridLockActivity extends BaseActivity implements NineLockListener{
	
	/**
	 * Last pattern drawn in this session; "" until the view reports one.
	 */
	private String msg = "";
	private SharedPreferences mSharedPreferences;
	/**
	 * Read only in initData and cleared when the lock is switched off, so a pattern saved by
	 * onMeasure does not change it until the activity is created again.
	 */
	private String set_value;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nine_lock_layout);
		initData();
		initView();
		setParams(set_value);
	}
	
	private void initData() {
		mSharedPreferences = getSharedPreferences("StoreVersion",Context.MODE_PRIVATE);
		set_value = mSharedPreferences.getString("finger_password_set", "");
	}
	
	@SuppressWarnings("deprecation")
	private void initView() {
		Button btnBack = (Button) findViewById(R.id.btn_back);
		final Button btnopen = (Button) findViewById(R.id.btn_open);
		WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		final NinePointLineView view = (NinePointLineView) findViewById(R.id.view);
		view.setWindow(screenWidth, screenHeight);
		view.setListener(this);
		final ImageView iv_bg = (ImageView) findViewById(R.id.iv_bg);
		// The initial state follows the stored value: off shows the background image and hides the
		// drawing view, on shows the view so the pattern can be entered to switch off.
		if(set_value.equals("")){
			btnopen.setText(R.string.string_open);
			iv_bg.setVisibility(View.VISIBLE);
			view.setVisibility(View.INVISIBLE);
		}else{
			btnopen.setText(R.string.string_close);
			iv_bg.setVisibility(View.GONE);
			view.setVisibility(View.VISIBLE);
		}
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnopen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no stored pattern, a tap only reveals the drawing view; the actual saving
				// happens in onMeasure once a pattern is drawn.
				if(set_value.equals("")){//请输入新的手势密码
					Toast.makeText(NineGridLockActivity.this, R.string.input_finger_psd, Toast.LENGTH_SHORT).show();
					iv_bg.setVisibility(View.GONE);
					view.setVisibility(View.VISIBLE);
				}else if(msg.equals("")){
					Toast.makeText(NineGridLockActivity.this, R.string.string_input_finger, Toast.LENGTH_SHORT).show();
				}else if(!msg.equals("")&&msg.equals(set_value)){
					// Storing "" switches the lock off; set_value is cleared too, so later taps
					// no longer compare against the old pattern.
					mSharedPreferences.edit().putString("finger_password_set", "").commit();
					set_value = "";
					Toast.makeText(NineGridLockActivity.this, R.string.finger_closed, Toast.LENGTH_SHORT).show();
					btnopen.setText(R.string.string_open);
					iv_bg.setVisibility(View.VISIBLE);
					view.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
	
	void showalert(){
		AlertDialog.Builder TDialog = new AlertDialog.Builder(this);
		TDialog.setTitle(R.string.string_prompt).
		setMessage(R.string.sure_close_finger).
		setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		}).
		setNegativeButton(R.string.no, null).create().show();
	}

	@Override
	public void onMeasure(String msg) {
		this.msg = msg;
		// While no password is set, a pattern drawn is saved right away as the stored password; it
		// is also kept in msg for the close check.
		if(set_value.equals("")){
			mSharedPreferences.edit().putString("finger_password_set", msg).commit();
		}
	}

	@Override
	public void setParams(String params) {
		
	}

	@Override
	protected int getLayoutId() {
		return -1;
	}

}
