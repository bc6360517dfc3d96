// A plain stand-in for the hisun VoIP SDK's Log4Util, written from the app's callers: hands on to
// Android's log.
package com.hisun.phone.core.voice.util;

import android.util.Log;

public class Log4Util {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
