// A plain stand-in for Baidu push's FrontiaPushMessageReceiver, written from the app's callers
// (PushNotification/BaiDuPushReceiver): there is no push service here; a broadcast to this
// receiver with one of the actions below is handed to the matching callback.
package com.baidu.frontia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {

	/**
	 * These action names belong to this stub. Only ACTION_BIND is ever sent, by FrontiaPush.start,
	 * so the other callbacks run only when such a broadcast is sent by hand.
	 */
	static final String ACTION_BIND = "com.baidu.frontia.api.BIND";
	private static final String ACTION_UNBIND = "com.baidu.frontia.api.UNBIND";
	private static final String ACTION_SET_TAGS = "com.baidu.frontia.api.SET_TAGS";
	private static final String ACTION_DEL_TAGS = "com.baidu.frontia.api.DEL_TAGS";
	private static final String ACTION_LIST_TAGS = "com.baidu.frontia.api.LIST_TAGS";
	private static final String ACTION_MESSAGE = "com.baidu.frontia.api.MESSAGE";
	private static final String ACTION_NOTIFICATION_CLICK = "com.baidu.frontia.api.NOTIFICATION_CLICK";

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
			String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
			String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description,
			String customContentString);

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		int errorCode = intent.getIntExtra("errorCode", 0);
		String requestId = intent.getStringExtra("requestId");
		String custom = intent.getStringExtra("customContent");
		if (ACTION_BIND.equals(action)) {
			onBind(context, errorCode, intent.getStringExtra("appid"), intent.getStringExtra("userId"),
					intent.getStringExtra("channelId"), requestId);
		} else if (ACTION_UNBIND.equals(action)) {
			onUnbind(context, errorCode, requestId);
		} else if (ACTION_SET_TAGS.equals(action)) {
			onSetTags(context, errorCode, intent.getStringArrayListExtra("successTags"),
					intent.getStringArrayListExtra("failTags"), requestId);
		} else if (ACTION_DEL_TAGS.equals(action)) {
			onDelTags(context, errorCode, intent.getStringArrayListExtra("successTags"),
					intent.getStringArrayListExtra("failTags"), requestId);
		} else if (ACTION_LIST_TAGS.equals(action)) {
			onListTags(context, errorCode, intent.getStringArrayListExtra("tags"), requestId);
		} else if (ACTION_MESSAGE.equals(action)) {
			onMessage(context, intent.getStringExtra("message"), custom);
		} else if (ACTION_NOTIFICATION_CLICK.equals(action)) {
			onNotificationClicked(context, intent.getStringExtra("title"), intent.getStringExtra("description"), custom);
		}
	}
}
