/*
 * Reacts to call broadcasts by working out the current call state on one or two SIM radios, then
 * shows or removes a system overlay window with caller details. Each broadcast gets a fresh
 * receiver instance, but the overlay must be torn down by a later broadcast. So the numbers,
 * window manager, overlay view and locks are kept in static fields. When a call rings, it may also
 * send a configured reply SMS to the caller, at most once per stored interval for each number, and
 * record that message in the system SMS store. Caller details come from a one-shot record in the
 * StoreVersion preferences or from the main database, and the location text comes from the region
 * database.
 */
package com.android.KnowingLife.telephone;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.provider.CallLog.Calls;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;

import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.db.RegionDbAdater;
import com.android.KnowingLife.display.activity.FloatView;
import com.android.KnowingLife.display.activity.MyApplication;
import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife.model.entity.AreaCode;
import com.android.KnowingLife.util.Constant;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife_GR.R;
import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ITelephony;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Broadcast receiver for phone state
 * 
 * 
 */
public class PhoneStatReceiver extends BroadcastReceiver {
	/**
	 * Keys read from the map built in showCallerInfo: contact id, photo address and the info line.
	 */
	public static final String strContactId = "id";
	public static final String strImageUrl = "img";
	public static final String strJob = "job";
	private static WindowManager windowManager;
	private static PowerManager.WakeLock wakeLock;
	private static KeyguardManager.KeyguardLock keyguardLock;
	private static String incomingNumber; // 来电号码
	private static String outgoingNumber;// 拨出号码
	/**
	 * An outgoing-call broadcast sets this false, and a ringing state sets it back to true. It
	 * decides which stored number the overlay shows.
	 */
	private static boolean isIncoming = true;
	private Context context;
	private ITelephony iCallMethod;
	private ITelephony iCallMethod2;
	private ISms smsService;
	private static FloatView floatView;
	/**
	 * 1 for the first radio and 2 for the second; onReceive sets it and sendCallBackSms uses it to
	 * choose the sending path.
	 */
	private int simType=1;
	int screenWidth;
	int screenHeight;
	private static final String[] callLogColumns = { Calls.NUMBER, // 拨打电话的那个号码
			Calls.DATE, // 开始通话的时间
			Calls.DURATION, // 持续时间
			Calls.TYPE, // 通话类型
			Calls.CACHED_NAME }; // 通话的人的名字
	private MainDbAdater mainDb;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		// The outgoing number arrives only with this broadcast, so it is kept statically for the
		// later off-hook broadcast, which another instance handles.
		if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
			outgoingNumber = intent
					.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			isIncoming = false;
		}
		mainDb = MainDbAdater.getInstance(context);
		// Read on every broadcast, so it becomes null whenever the extra is absent.
		incomingNumber = intent.getStringExtra("incoming_number");
		int status = TelephonyManager.CALL_STATE_IDLE;
		// The second-radio services are looked up by name. When either is missing, the else branch
		// uses only the first radio.
		iCallMethod = ITelephony.Stub.asInterface(ServiceManager.getService("phone"));
		iCallMethod2 = ITelephony.Stub.asInterface(ServiceManager.getService("phone2"));
		smsService=ISms.Stub.asInterface(ServiceManager.getService("isms2"));
		if(smsService!=null&&iCallMethod2!=null){
			try {
				// With both radios on, ringing (1) on either radio wins over off-hook (2), and
				// simType prefers the first radio. For example, first radio idle and second
				// ringing gives status 1 and simType 2.
				if (iCallMethod.isRadioOn(context.getPackageName())&&iCallMethod2.isRadioOn(context.getPackageName())) {
					if (iCallMethod.getCallState()==1||iCallMethod2.getCallState()==1) {
						status=1;
						if(iCallMethod.getCallState()==1){
							simType=1;
						}else{
							simType=2;
						}
					}else if(iCallMethod.getCallState()==2||iCallMethod2.getCallState()==2){
						status=2;
					}
				}else{
					// With only one radio on, its state is taken directly; with neither on, status
					// stays IDLE.
					if (iCallMethod.isRadioOn(context.getPackageName())&&!iCallMethod2.isRadioOn(context.getPackageName())) {
						simType=1;
						status=iCallMethod.getCallState();
					}else if(!iCallMethod.isRadioOn(context.getPackageName())&&iCallMethod2.isRadioOn(context.getPackageName())){
						simType=2;
						status=iCallMethod2.getCallState();
					}
				}
			} catch (RemoteException e1) {
				// On a remote failure, status keeps whatever was assigned before the exception.
				e1.printStackTrace();
			} 
		}else {
			try {
				status=iCallMethod.getCallState();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		switch (status) {
		// Each resource is nulled after release so that a repeated idle broadcast does nothing.
		case TelephonyManager.CALL_STATE_IDLE:
			try {
				if (wakeLock != null) {
					wakeLock.release();
					wakeLock = null;
				}
				if (keyguardLock != null) {
					keyguardLock.reenableKeyguard();
					keyguardLock = null;
				}
				if (floatView != null) {
					windowManager.removeView(floatView);// 隐藏悬浮窗
					floatView = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			try {
				// Off-hook also follows an answered incoming call. The !isIncoming check limits
				// this branch to calls announced by the outgoing broadcast.
				if (outgoingNumber != null && !isIncoming) {
					if (WebData.getInstance().getSharedPreferences().getBoolean(
							"IsOpenOutgoingShowV2", true)) {
						showCallerInfo(isIncoming);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			try {
				// Forced true here, so the isIncoming test below always passes. The overlay
				// preference defaults to on, while the reply SMS has its own switch.
				isIncoming = true;
				if (incomingNumber != null && isIncoming) {
					if (WebData.getInstance().getSharedPreferences().getBoolean(
							"IsOpenIncomingShowV2", true)) {
						showCallerInfo(isIncoming);
					}
					handleSmsCallBack(incomingNumber);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Reaches the hidden ITelephony object through TelephonyManager's getITelephony by reflection
	 * and calls its endCall. Any reflection failure is thrown to the caller.
	 */
	public void endCall(Context context) throws SecurityException,
			NoSuchMethodException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		Method methodGetTelephony = tm.getClass().getDeclaredMethod(
				"getITelephony");
		methodGetTelephony.setAccessible(true);
		Object telephonyInterface = methodGetTelephony.invoke(tm);// 获取 ITelephony 接口对象。
		Method methodEndCall = telephonyInterface.getClass().getMethod(
				"endCall");
		methodEndCall.setAccessible(true);
		methodEndCall.invoke(telephonyInterface);
	}

	/**
	 * 显示来电号码
	 * 
	 * @param isIncoming
	 */
	private void showCallerInfo(boolean isIncoming) {
		SharedPreferences sp = context.getSharedPreferences(
				"StoreVersion", Context.MODE_PRIVATE);
		String smallNumber;
		if (isIncoming) {
			// The reduced number feeds GetSection, and the resulting AreaCode drives both database
			// lookups.
			smallNumber = Globals.getNumber(incomingNumber);
		} else {
			smallNumber = Globals.getNumber(outgoingNumber);
		}
		AreaCode section = Globals.GetSection(smallNumber);
		String physicalAddress = "";

		HashMap<String, Object> pbmap = new HashMap<String, Object>();
		// The StoreVersion record is used only when its stored number matches this call. It is
		// cleared below in every case, so it applies to at most one call.
		String nowNumber = sp.getString("out_number", "");
		if (nowNumber.equals(smallNumber)) {
			String info = sp.getString("out_name", "") + " "
					+ sp.getString("out_company", "") + " "
					+ sp.getString("out_job", "");
			String img = sp.getString("out_photo", "");
			pbmap.put(strJob, info);
			pbmap.put(strImageUrl, img);
		} else {
			pbmap.putAll(mainDb.getBaseInfo(section, true));
		}
		sp.edit().putString("out_job", "").putString("out_number", "").putString(
				"out_name", "").putString("out_company", "").putString(
				"out_photo", "").commit();
		RegionDbAdater rdba = new RegionDbAdater(context);
		rdba.open();
		// The region database is opened and closed around this single lookup.
		physicalAddress = rdba.GetSite(section.getHead(), smallNumber);
		rdba.CloseDb();
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		 Display defaultDisplay = windowManager.getDefaultDisplay();
		 screenWidth = defaultDisplay.getWidth();
		 screenHeight = defaultDisplay.getHeight();
		// An overlay still shown from an earlier call is removed before showFloatView replaces the
		// static reference.
		if (floatView != null && floatView.isShown()) {
			windowManager.removeView(floatView);

		}
		showFloatView(context, isIncoming ? incomingNumber : outgoingNumber,
				pbmap, physicalAddress);
	}

	/**
	 * 全局悬浮窗口绘制
	 * 
	 * @param context
	 * @param number
	 * @param Address
	 */
	@SuppressLint({ "ResourceAsColor", "InlinedApi" })
	private void showFloatView(Context context, String number,
			HashMap<String, Object> pbmap, String Address) {
		floatView = new FloatView(context);
		String info = (pbmap.get(strJob) == null) ? "" : pbmap.get(strJob)
				.toString();
		String img = (pbmap.get(strImageUrl) == null) ? "" : pbmap.get(
				strImageUrl).toString();
		// A missing id becomes 0. A non-numeric id throws NumberFormatException, which the catch
		// in onReceive absorbs.
		int id = (pbmap.get(strContactId) == null) ? 0 : Integer
				.valueOf(pbmap.get(strContactId).toString());
		floatView.setValues(number, info, Address, img, id);
		// Closing removes the view, but only the idle branch clears the static reference.
		floatView.setFloatViewListener(new FloatView.FloatViewListener() {
			@Override
			public void onClose() {
				try {
					if (floatView != null) {
						windowManager.removeView(floatView);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// 加载到Android当中
		WindowManager.LayoutParams mywmParams = ((MyApplication) context
				.getApplicationContext()).getMywmParams();
		// A system alert window that never takes focus, so it floats over other screens without
		// taking key input.
		mywmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		mywmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mywmParams.alpha = 1.0f;
		mywmParams.width = WindowManager.LayoutParams.MATCH_PARENT;//屏幕宽度
		mywmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;// 内容高度
		mywmParams.gravity = Gravity.LEFT | Gravity.TOP;
		SharedPreferences sp = WebData.getInstance().getSharedPreferences();
		// The position is restored from preferences and defaults to the top-left corner.
		mywmParams.x = sp.getInt(Constant.S_FV_X, 0);
		mywmParams.y = sp.getInt(Constant.S_FV_Y, 0);
		mywmParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR;
		windowManager.addView(floatView, mywmParams);
	}

	// 发送回访短信
	private void handleSmsCallBack(String comingNumber) {
		long smstime = System.currentTimeMillis();
		// Nothing is sent unless IsOpenSmsBack has been set true.
		if (WebData.getInstance().getSharedPreferences().getBoolean(
				"IsOpenSmsBack", false)) {
			// The number is quoted with sqlEscapeString before it is placed in the WHERE clause.
			Cursor cursorLogSmsCallBack = MainDbAdater.getInstance()
					.queryAllData("SmsCallBack",
							" FPhoneNumber=" + DatabaseUtils.sqlEscapeString(comingNumber),
							"");
			if (cursorLogSmsCallBack != null) {
				// For a first call from this number, the reply is sent and a row is stored with
				// the current time.
				if (cursorLogSmsCallBack.getCount() == 0) {
					try {
						sendCallBackSms(comingNumber);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					MainDbAdater.getInstance().insertTable(
							"SmsCallBack",
							MainDbAdater.paraInsertComingNumber,
							new String[] { comingNumber,
									String.valueOf(smstime) });
				} else {
					long oldTime = 0;
					if (cursorLogSmsCallBack.moveToFirst()) {
						oldTime = cursorLogSmsCallBack
								.getLong(cursorLogSmsCallBack
										.getColumnIndex("FNewTime"));
					}
					// Elapsed milliseconds since the stored FNewTime are compared with
					// SmsCallBackDays. For example, stored 1000, now 5000 and threshold 3000 gives
					// 4000 > 3000, so a reply is sent. The time is refreshed on every ring, so
					// frequent callers keep pushing the next reply back.
					if (smstime
							- oldTime > WebData.getInstance()
							.getSharedPreferences().getLong(
									"SmsCallBackDays",
									1296000000L)) {
						sendCallBackSms(comingNumber);
					}
					MainDbAdater.getInstance().updateTable(
							"SmsCallBack",
							MainDbAdater.paraUpDateComingTime,
							new String[] { String.valueOf(smstime) },
							"FPhoneNumber="
							+ DatabaseUtils.sqlEscapeString(comingNumber));
				}
			}
		}
	}

	private void sendCallBackSms(String phoneNumber) {
		// 获取短信管理器
		SmsManager smsManager = SmsManager.getDefault();
		// The reply text falls back to R.string.hello when none is configured.
		String callBacksmsContent = WebData.getInstance()
				.getSharedPreferences().getString("SmsCallBackContent",
						context.getString(R.string.hello));
		// 创建发送短信的短信状态广播
		Intent sent = new Intent("SENT_SMS_ACTION");
		// Both pending intents use request code 0 and no flags. Send and delivery results are
		// broadcast with these actions.
		PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, sent, 0);
		Intent deliver = new Intent("DELIVERED_SMS_ACTION");
		PendingIntent deliverPI = PendingIntent.getBroadcast(context, 0,
				deliver, 0);
		// 发送短信
		if(simType==1){
			smsManager.sendTextMessage(phoneNumber, null, callBacksmsContent,
					sentPI, deliverPI);
		}else{
			try {
				// "isms2" exists only on dual-SIM builds whose ISms still has this older form.
				smsService.getClass().getMethod("sendText", String.class, String.class, String.class,
						PendingIntent.class, PendingIntent.class).invoke(smsService, phoneNumber, null,
						callBacksmsContent, sentPI, deliverPI);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 将已发送的短信保存到系统短信库
		saveSentSms(incomingNumber, callBacksmsContent);
	}

	// 保存发送出的短信到系统中
	private void saveSentSms(String number, String smsBody) {
		ContentValues values = new ContentValues();
		// 发送时间
		values.put("date", System.currentTimeMillis());
		// 阅读状态
		values.put("read", 0);
		// 2为已发送
		values.put("type", 2);
		// 手机号
		values.put("address", number);
		// 短信内容
		values.put("body", smsBody);
		// 将短信插入到系统短信库
		context.getContentResolver()
				.insert(Uri.parse("content://sms"), values);
	}
}
