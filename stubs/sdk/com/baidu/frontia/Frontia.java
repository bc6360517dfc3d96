// A plain stand-in for Baidu's Frontia entry point, written from the app's callers
// (util/BaiduPushUtil): it keeps the context and hands out the push stand-in.
package com.baidu.frontia;

import android.content.Context;

import com.baidu.frontia.api.FrontiaPush;

public class Frontia {
	private static FrontiaPush push;

	public static boolean init(Context context, String apiKey) {
		if (push == null || push.getContext() != context) {
			push = new FrontiaPush(context, apiKey);
		}
		// Always true here, whatever the key.
		return true;
	}

	public static FrontiaPush getPush() {
		return push;
	}
}
