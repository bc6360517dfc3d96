// A plain stand-in for the WeChat SDK's Log, written from the app's callers: hands on to Android's log.
package com.tencent.mm.sdk.platformtools;

public class Log {

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}
}
