/*
 * Hosts the app's main tabbed screen, where a radio-button menu swaps fragments from
 * FragmentFactory into one content container. onCreate runs the startup work: a version check, an
 * optional data migration, saving device info and the launch time, a one-shot location request and
 * registration for messaging broadcasts. The location result is stored in the "StoreVersion"
 * preferences. A static reference to the live instance lets other code switch the dial tab's label
 * and icon through showDail/hideDail, and onDestroy clears it. Message broadcasts are forwarded to
 * the last attached fragment that implements AllGroupFragmentListener.
 */
package com.android.KnowingLife.display.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.android.KnowingLife.Task.ReadVersionTask;
import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.display.fragment.CallPhoneFragment;
import com.android.KnowingLife.display.fragment.FragmentFactory;
import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife.model.interfaces.AllGroupFragmentListener;
import com.android.KnowingLife.util.Constant;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife_GR.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;
import com.voice.voip.CCPHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AllGroupActivity extends BaseActivity implements View.OnClickListener , AMapLocationListener {

	private RadioGroup rgMenu;
	private RadioButton rbDail;
	private RadioButton rb_contact;
	private Button btnNotice;
	/**
	 * Static, so it outlives any one instance; holds the fragment most recently placed in
	 * fl_all_content.
	 */
	private static Fragment fragment;
	/**
	 * Other code sets this to IM_FRAGMENT_INDEX before launching so the contact tab opens first;
	 * initView resets it to 0 once it has been used.
	 */
	public static int fragmentIndex = 0;
	public static final int IM_FRAGMENT_INDEX = 3;
	public static final String SET_FRAGMENT_INDEX = "set_fragment_index";
	
	/**
	 * Does nothing when no instance is alive, because onDestroy nulls allGroupActivity.
	 */
	public static void showDail(){
		if(allGroupActivity != null){
			allGroupActivity.flushDial(true);
		}
	}
	
	public static void hideDail(){
		if(allGroupActivity != null){
			allGroupActivity.flushDial(false);
		}
	}
	

	/**
	 * true shows the menu_dial text with the pressed icon, false shows the call-log text with the
	 * normal icon. setBounds is required because setCompoundDrawables draws with the drawable's
	 * existing bounds; the icon goes in the top slot, above the text.
	 */
	public void flushDial(boolean flag) {
		if (flag == true) {
			rbDail.setText(R.string.menu_dial);
			Drawable drawable = getResources().getDrawable(
					R.drawable.menu_dial_pressed);
			drawable.setBounds(0, 0,
					drawable.getMinimumWidth(), drawable.getMinimumHeight());// 设置边界
			rbDail.setCompoundDrawables(null, drawable, null, null);// 画在一旁
		} else {
			rbDail.setText(R.string.menu_dial_call_log);
			Drawable drawable = getResources().getDrawable(
					R.drawable.menu_dial_normal);
			drawable.setBounds(0, 0,
					drawable.getMinimumWidth(), drawable.getMinimumHeight());// 设置边界
			rbDail.setCompoundDrawables(null, drawable, null, null);// 画在一旁
		}
	}
	/**
	 * onClick compares this with zero to decide whether a tap on the dial button forwards to
	 * changeStatus.
	 */
	private int prePosition = 0;
	public static AllGroupActivity getAllGroupActivity() {
		return allGroupActivity;
	}

	public static AllGroupActivity allGroupActivity;
	private MyApplication app;
	private LocationManagerProxy aMapLocManager = null;
	private SharedPreferences sp;
	/**
	 * Set on the first location fix; the timeout message reads it to tell whether location is
	 * still running.
	 */
	private boolean isGetMapLoc = false;
	/**
	 * Message 1 is posted ten seconds after initLoaction; if no fix has arrived by then, location
	 * updates are stopped so the request does not run on.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				if(!isGetMapLoc){
					stopLocation();
				}
			}
			super.handleMessage(msg);
		};
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alllgroup_layout);
		// A null listener means the version-check result is not observed here.
		ReadVersionTask versionTask = new ReadVersionTask();
		versionTask.setListener(null);
		versionTask.execute(this,"All","1");
		// Assigned early so showDail/hideDail and getAllGroupActivity work while the rest of
		// onCreate runs.
		allGroupActivity = this;
		sp = getSharedPreferences("StoreVersion", 0);
		// The migration runs only when the current version is below 20 and "isInitDataV95" is
		// unset; nothing in this class writes that flag.
		if(WebData.getCurrentVersion() < 20  && !sp.getBoolean("isInitDataV95", false)){
			MainDbAdater.getInstance().moveData();
		}
		initData();
		initView();
		initLoaction();
		recordTime();
		if(CCPHelper.nmManager != null){
			CCPHelper.nmManager.cancel(0);
		}
		ExitApplication.getInstance().addActivity(this);
		if(!WebData.getInstance().getSharedPreferences().getBoolean("createShortcut", false)){
			Globals.creatShortCut(this);
		}
		UMFeedbackService.enableNewReplyNotification(this,NotificationType.AlertDialog);
		// FIRST_INSTALL defaults to true, so the login/register screen opens on top until that
		// flag is saved as false.
		if(sp.getBoolean(Constant.FIRST_INSTALL, true)){
			startActivity(new Intent(this , LoginRegActivity.class));
		}
		// These actions are registered through the base class; onReceiveBroadcast here reacts only
		// to the messaging subset, and the media and kicked-off actions go to super only.
		String action[] = {"com.voice.demo.INTENT_IM_RECIVE", "com.voice.demo.INTENT_DELETE_GROUP_MESSAGE",
				"com.voice.demo.INTENT_REMOVE_FROM_GROUP", "com.voice.demo.INTENT_RECEIVE_SYSTEM_MESSAGE",
				"com.voice.demo.INTENT_JOIN_GROUP_SUCCESS","com.voice.demo.INTENT_JOIN_GROUP_SUCCESS",
				"com.voice.demo.INTENT_KICKEDOFF",Intent.ACTION_MEDIA_MOUNTED,Intent.ACTION_MEDIA_REMOVED};
		registerReceiver(action);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// On API 10 and below the fragment is rebuilt on every resume from the checked button;
		// above that, initView sets it once.
		if (Build.VERSION.SDK_INT <= 10) {
			fragment = FragmentFactory
					.getInstanceByIndex(rgMenu.getCheckedRadioButtonId());
			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction.replace(R.id.fl_all_content, fragment);
			fragmentTransaction.commit();
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * The plain LocationListener callbacks are left empty; only the AMapLocation overload handles
	 * fixes.
	 */
	@Override
	public void onLocationChanged(Location location) {}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}
	@Override
	public void onProviderEnabled(String provider) {}
	@Override
	public void onProviderDisabled(String provider) {}
	
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		if (aLocation != null) {
			isGetMapLoc = true;
			// posiX holds latitude and posiY longitude, and they are saved under the opposite
			// keys: latitude 39.9 and longitude 116.4 are stored as "posiX"=116.4 and
			// "posiY"=39.9.
			float posiX = (float) aLocation.getLatitude();
			float posiY = (float) aLocation.getLongitude();
			// Both stay empty when the fix carries no extras bundle.
			String cityCode =""; 
			String desc = "";
			Bundle bundle = aLocation.getExtras();
			if(bundle != null){
				cityCode = bundle.getString("citycode");
				desc = bundle.getString("desc");
			}
			String str = ("定位成功:(" + posiY + "," + posiX + ")"
					+ "\n精    度    :" + aLocation.getAccuracy() + "米"
					+ "\n定位方式:" + aLocation.getProvider() + "\n定位时间:"
					+ DateFormat.format("yyyy:MM:dd kk:mm:ss", aLocation.getTime())
					+ "\n城市编码:" + cityCode
					+ "\n位置描述:" + desc
					+ "\n省:" + aLocation.getProvince() 
					+ "\n市:" + aLocation.getCity()
					+ "\n区(县):" + aLocation.getDistrict() 
					+ "\n区域编码:" + aLocation.getAdCode());
			Log.d("kk_test", str);
			sp.edit().putString("current_city", aLocation.getCity())
			.putString("current_county", aLocation.getDistrict())
			.putString("current_province", aLocation.getProvince())
			.putFloat("posiX", posiY).putFloat("posiY", posiX)
			.putString("detailAddress", desc).commit();
			// Stopping after the first fix makes the request one-shot.
			stopLocation();
		}
	}
	
	 /**
     * 停止定位
     */
    private void stopLocation() {
        // Can run more than once, from the timeout, a fix or onDestroy: after the first call the
        // manager is null and later calls do nothing.
        if (aMapLocManager != null) {
        	aMapLocManager.removeUpdates(this);
        	aMapLocManager.destroy();
        }
        aMapLocManager = null;
    }
    
	private void initLoaction(){
		aMapLocManager = LocationManagerProxy.getInstance(this);
        // Uses the "lbs" provider with at least 2000 ms and 10 m between updates.
        aMapLocManager.requestLocationUpdates(
                "lbs", 2000, 10, this);
        mHandler.sendEmptyMessageDelayed(1, 10 * 1000);
	}
	
	/**
	 * Appends each launch time to "RecordTimeV2", separated by ';', so a stored "A" becomes "A;B".
	 * The string gains one entry per onCreate and is never trimmed here.
	 */
	@SuppressLint("SimpleDateFormat") public void recordTime(){
			SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
	       String date = sdf.format(new Date());
	       String historyValue = getSharedPreferences("StoreVersion", 0).getString("RecordTimeV2","");
	       if(!historyValue.equals("")){
	    	  date = historyValue +";" + date;
	    	  
	      }
	      getSharedPreferences("StoreVersion", 0).edit().putString("RecordTimeV2",
	    		date).commit();
	}
	
	
	private void initData() {
		sp.edit().putString("version_release", Build.VERSION.RELEASE).putString("model", Build.MODEL).commit();
	}
	

	private void initView() {
		rgMenu = (RadioGroup) findViewById(R.id.rg_main);
		// Above API 10 the first fragment is the contact tab when fragmentIndex is 3, and the dial
		// tab otherwise.
		if (Build.VERSION.SDK_INT > 10) {
			fragment = FragmentFactory
					.getInstanceByIndex(fragmentIndex == IM_FRAGMENT_INDEX?R.id.rb_contact:R.id.rb_dial);
			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction.replace(R.id.fl_all_content, fragment);
			fragmentTransaction.commit();
		}
		// Each change of the checked button replaces the content with the factory fragment for
		// that button id.
		rgMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				fragment = FragmentFactory.getInstanceByIndex(checkedId);
				FragmentTransaction fragmentTransaction = getSupportFragmentManager()
						.beginTransaction();
				fragmentTransaction.replace(R.id.fl_all_content, fragment);
				fragmentTransaction.commit();
			}
		});

		rbDail = (RadioButton) findViewById(R.id.rb_dial);
		btnNotice = (Button) findViewById(R.id.btn_notice);
		btnNotice.setOnClickListener(this);
		rbDail.setOnClickListener(this);
		rb_contact = (RadioButton) findViewById(R.id.rb_contact);
		// The group listener is already registered, so checking rb_contact also swaps in the
		// contact fragment.
		if(fragmentIndex == IM_FRAGMENT_INDEX){
			rbDail.setChecked(false);
			rb_contact.setChecked(true);
			fragmentIndex = 0;
		}
	}

	protected void changeStatus() {
		CallPhoneFragment.changeStatus();
	}

	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	private BackCountTask backCountTask;
	private int backCount = 0;
	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		// A repeat count of 0 ignores auto-repeat from a held key. The first press sets backCount
		// to 1, shows the toast and starts a 3 s reset task. A second press before that task ends
		// makes it 2 and finishes the activity.
		if (event.KEYCODE_BACK == keyCoder && event.getRepeatCount() == 0) {
			backCount ++;
			if(backCount < 2){
				Toast.makeText(this, getString(R.string.string_press_again_exit), Toast.LENGTH_SHORT).show();
				if(backCountTask != null){
					// A cancelled task never reaches onPostExecute, so only the newest task resets
					// the count.
					backCountTask.cancel(true);
				}
				backCountTask = new BackCountTask();
				backCountTask.execute();
			}
			else{
				// Records the exit time in WebData's preferences; onDestroy writes the same key
				// into the "StoreVersion" preferences.
				WebData.getInstance().getSharedPreferences().edit().putLong("nine_grid_insert_time", System.currentTimeMillis()).commit();
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCoder, event);
	}
	
	/**
	 * Sleeps three seconds off the UI thread, then clears backCount on the UI thread, which closes
	 * the double-press window.
	 */
	class BackCountTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		protected void onPreExecute() {
			super.onPreExecute();
		};
		
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			backCount = 0;
		};
		
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopLocation();
		sp.edit().putLong("nine_grid_insert_time", System.currentTimeMillis()).commit();
		// Cleared so the static helpers stop touching a destroyed activity.
		allGroupActivity = null;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_dial:
			// changeStatus is forwarded only when the group reports the dial button as checked.
			if(prePosition == 0){
				if(rgMenu.getCheckedRadioButtonId() == R.id.rb_dial){
					changeStatus();
				}
			}
			else{
				prePosition = 0;
			}
			break;
		case R.id.btn_notice:
			// IS_INIT_NOTICE_FIRST defaults to true; the notice screen opens whatever that check
			// finds.
			if(sp.getBoolean(Constant.IS_INIT_NOTICE_FIRST, true)){
				Globals.isLogin(this);
			}
			goNotice();
			break;
		}
	}

	private void goNotice() {
		startActivity(new Intent(this, NoticeActivity.class));
	}

	@Override
	protected int getLayoutId() {
		// The layout is set directly with setContentView in onCreate.
		return -1;
	}

	private AllGroupFragmentListener fragmentListener;
	@Override
	public void onAttachFragment(Fragment fragment) {
		// A fragment that does not implement the interface throws on the cast; the exception is
		// swallowed and the previous listener is kept.
		try{
			fragmentListener = (AllGroupFragmentListener)fragment;
		}catch(Exception e){
		}
		super.onAttachFragment(fragment);
	}
	
	@Override
	protected void onReceiveBroadcast(Intent intent) {
		super.onReceiveBroadcast(intent);
		// Received IM, deleted group message, removed-from-group, system message and join-success
		// actions notify the listener; other actions reach only the base class.
		if((intent != null
				&& ("com.voice.demo.INTENT_IM_RECIVE".equals(intent.getAction())
					|| "com.voice.demo.INTENT_DELETE_GROUP_MESSAGE".equals(intent.getAction())
					|| "com.voice.demo.INTENT_REMOVE_FROM_GROUP".equals(intent.getAction())))
				|| "com.voice.demo.INTENT_RECEIVE_SYSTEM_MESSAGE".equals(intent.getAction())
				|| "com.voice.demo.INTENT_JOIN_GROUP_SUCCESS".equals(intent.getAction()))
		{
			if(fragmentListener != null){
				fragmentListener.onNewMsg();
			}
		}
			
	}
}
