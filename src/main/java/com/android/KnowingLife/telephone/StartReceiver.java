/*
 * Starts the Baidu push service after boot if it is not already running, and ignores any other
 * action.
 */
package com.android.KnowingLife.telephone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.KnowingLife.util.BaiduPushUtil;

/**
 * 开机启动Receiver
 * 
 */
public class StartReceiver extends BroadcastReceiver {
	private static String action = "android.intent.action.BOOT_COMPLETED";

	@Override
	public void onReceive(Context context, Intent intent) {
		// 开机后启动百度推送
		if (action.equals(intent.getAction())) {
			// The alive check stops a second start when the service already runs.
			if (!BaiduPushUtil.checkBaiduPushIsAlive(context)) {
				BaiduPushUtil.startBaiduPush(context);
			}
		}

	}
}
