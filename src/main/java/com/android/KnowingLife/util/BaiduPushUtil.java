/*
 * Each call initialises Frontia with the application context and API key before getting its push
 * object, so neither method depends on the other being called first.
 */
package com.android.KnowingLife.util;

import android.content.Context;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaPush;

/**
 * 百度推送服务的启动与状态检查
 */
public class BaiduPushUtil {
	private static final String API_KEY = "YOUR_BAIDU_APP_KEY";

	private static FrontiaPush getPush(Context context) {
		Frontia.init(context.getApplicationContext(), API_KEY);
		return Frontia.getPush();
	}

	/**
	 * 启动推送服务，绑定结果由BaiDuPushReceiver.onBind收到
	 */
	public static void startBaiduPush(Context context) {
		getPush(context).start();
	}

	public static boolean checkBaiduPushIsAlive(Context context) {
		return getPush(context).isPushWorking();
	}
}
