// A plain stand-in for Baidu's push service, written from the app's callers (util/BaiduPushUtil):
// there is no push cloud here; start() binds at once and tells the app's push receiver, as the
// service does, with a user and channel id made for this device.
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
		intent.putExtra("userId", UUID.randomUUID().toString().replace("-", ""));
		intent.putExtra("channelId", String.valueOf(Math.abs(UUID.randomUUID().getLeastSignificantBits())));
		context.sendBroadcast(intent);
	}

	public boolean isPushWorking() {
		return working;
	}
}
