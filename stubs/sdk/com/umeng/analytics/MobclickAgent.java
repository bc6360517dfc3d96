// A plain stand-in for umeng analytics' MobclickAgent, written from the app's callers: no
// analytics service here, so it records nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onPause(Context context) {
	}
}
