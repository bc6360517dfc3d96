// A plain stand-in for umeng's feedback service UMFeedbackService, written from the app's callers:
// there is no feedback service here, so nothing is sent and no feedback screen opens.
package com.umeng.fb;

import android.content.Context;

import java.util.Map;

public class UMFeedbackService {

	public static void enableNewReplyNotification(Context context, NotificationType type) {
	}

	public static void setContactMap(Map<String, String> map) {
	}

	public static void setRemarkMap(Map<String, String> map) {
	}

	public static void openUmengFeedbackSDK(Context context) {
	}
}
