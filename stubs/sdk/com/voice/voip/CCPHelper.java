// A working replacement of the VoIP demo's CCPHelper, written from the app's callers
// (VoipCallUtil, VoipIMChatActivity, AllGroupActivity): it creates the hisun Device stand-in for
// the account in KLVoipAccountConfig, hands the device's reports to the handler the chat screen
// registers, and stores each received message, notifies of it and broadcasts
// com.voice.demo.INTENT_IM_RECIVE so the open screens reload.
package com.voice.voip;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.display.activity.MyApplication;
import com.hisun.phone.core.voice.Device;
import com.hisun.phone.core.voice.model.im.IMAttachedMsg;
import com.hisun.phone.core.voice.model.im.IMTextMsg;
import com.hisun.phone.core.voice.model.im.InstanceMsg;
import com.hisun.phone.core.voice.util.Log4Util;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class CCPHelper implements Device.Listener {

	/** Registration results given to RegistCallBack. */
	private static final int WHAT_CONNECTED = 8192;
	private static final int WHAT_CONNECT_FAILED = 8193;

	/** Messages sent to the registered handler: a send report with a Bundle as obj, and playback over. */
	private static final int WHAT_SEND_REPORT = 8330;
	private static final int WHAT_PLAY_FINISHED = 8236;

	private static final String CHANNEL_ID = "im_message";

	public interface RegistCallBack {
		void onRegistResult(int reason, String msg);
	}

	public static boolean isCreateDevice;
	public static NotificationManager nmManager;

	private static CCPHelper instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Device device;
	private Handler handler;
	private RegistCallBack registCallBack;

	public static synchronized CCPHelper getInstance() {
		if (instance == null) {
			instance = new CCPHelper();
		}
		return instance;
	}

	/** Creates the device for KLVoipAccountConfig.VoIP_ID and reports the result on the main thread. */
	public void registerCCP(RegistCallBack callBack) {
		registCallBack = callBack;
		release();
		final String voipId = KLVoipAccountConfig.VoIP_ID;
		final boolean ok = !TextUtils.isEmpty(voipId);
		if (ok) {
			device = new Device(voipId, this);
		}
		isCreateDevice = ok;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (registCallBack != null) {
					registCallBack.onRegistResult(ok ? WHAT_CONNECTED : WHAT_CONNECT_FAILED, ok ? "" : "没有云通讯帐号");
				}
			}
		});
	}

	public void setRegistCallback(RegistCallBack callBack) {
		registCallBack = callBack;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public Device getDevice() {
		return device;
	}

	/** Logs out of the device; the chat screens then count as not logged in. */
	public void release() {
		if (device != null) {
			device.release();
			device = null;
		}
		isCreateDevice = false;
	}

	@Override
	public void onSendInstanceMessage(int reason, InstanceMsg msg) {
		Bundle b = new Bundle();
		b.putInt("com.ccp.phone.reason", reason);
		b.putSerializable("com.ccp.phone.mediamsg", msg);
		if (handler != null) {
			handler.obtainMessage(WHAT_SEND_REPORT, b).sendToTarget();
		}
	}

	@Override
	public void onFinishedPlaying() {
		if (handler != null) {
			handler.sendEmptyMessage(WHAT_PLAY_FINISHED);
		}
	}

	/** Stores the message as received (IM state 3, unread) in the sender's chat and tells the app. */
	@Override
	public void onReceiveInstanceMessage(InstanceMsg msg) {
		IMChatMessageDetail detail;
		String sender;
		String userData;
		if (msg instanceof IMTextMsg) {
			IMTextMsg text = (IMTextMsg) msg;
			sender = text.getSender();
			userData = text.getUserData();
			detail = received(text.getMsgId(), text.getReceiver(), 1, sender, text.getDateCreated(), userData,
					text.getMessage(), null, null);
		} else if (msg instanceof IMAttachedMsg) {
			IMAttachedMsg file = (IMAttachedMsg) msg;
			sender = file.getSender();
			userData = file.getUserData();
			detail = received(file.getMsgId(), file.getReceiver(), "amr".equals(file.getExt()) ? 3 : 2, sender,
					file.getDateCreated(), userData, new File(file.getFilePath()).getName(), file.getFilePath(),
					file.getExt());
		} else {
			return;
		}
		try {
			MainDbAdater.getInstance().insertIMMessage(detail);
		} catch (java.sql.SQLException e) {
			Log4Util.e("CCP_Demo", "[CCPHelper] insertIMMessage: " + e);
			return;
		}
		Context context = MyApplication.getInstance();
		notifyNewMessage(context, detail, userData);
		Intent intent = new Intent("com.voice.demo.INTENT_IM_RECIVE");
		intent.putExtra("groupId", sender);
		intent.putExtra("messageId", detail.getMessageId());
		context.sendBroadcast(intent);
	}

	private static IMChatMessageDetail received(String msgId, String receiver, int type, String sender, String date,
			String userData, String content, String filePath, String ext) {
		JSONObject user = userData(userData);
		return new IMChatMessageDetail(msgId, receiver, type, sender, 0, 3, date, CCPUtil.getDateCreate(), userData,
				content, null, filePath, ext, user.optString("MobilePhone", null), user.optString("DisplayName", null));
	}

	private static JSONObject userData(String userData) {
		try {
			return userData == null ? new JSONObject() : new JSONObject(userData);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	/** The notification's id is the sender's FUID from the user data, as the chat screen cancels it. */
	private static void notifyNewMessage(Context context, IMChatMessageDetail detail, String userData) {
		nmManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			nmManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		String name = detail.getName() != null ? detail.getName() : detail.getGroupSender();
		String text = detail.getMessageType() == 1 ? detail.getMessageContent()
				: detail.getMessageType() == 3 ? "[语音]" : "[文件]";
		builder.setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle(name).setContentText(text)
				.setAutoCancel(true);
		int id = 0;
		try {
			id = Integer.parseInt(userData(userData).optString("FUID", "0"));
		} catch (NumberFormatException e) {
			id = 0;
		}
		nmManager.notify(id, builder.build());
	}
}
