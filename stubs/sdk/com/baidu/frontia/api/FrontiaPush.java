// A plain stand-in for Baidu's push service, written from the app's callers (util/BaiduPushUtil):
// there is no push cloud here; start() binds at once and tells the app's push receiver, as the
// service does, with the same user and channel id each time for this app.
package com.baidu.frontia.api;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class FrontiaPush {
	private final Context context;
	private final String apiKey;
	private boolean working;

	public FrontiaPush(Context context, String apiKey) {
		this.context = context;
		this.apiKey = apiKey;
	}

	public Context getContext() {
		return context;
	}

	public void start() {
		working = true;
		Intent intent = new Intent(FrontiaPushMessageReceiver.ACTION_BIND);
		intent.setPackage(context.getPackageName());
		intent.putExtra("errorCode", 0);
		intent.putExtra("appid", apiKey);
		UUID id = UUID.nameUUIDFromBytes((context.getPackageName() + apiKey).getBytes());
		intent.putExtra("userId", Long.toString(Math.abs(id.getMostSignificantBits())));
		intent.putExtra("channelId", Long.toString(Math.abs(id.getLeastSignificantBits())));
		context.sendBroadcast(intent);
	}

	/**
	 * True from the first start() on; no service state is checked here.
	 */
	public boolean isPushWorking() {
		return working;
	}
}
