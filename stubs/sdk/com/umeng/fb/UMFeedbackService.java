// A small stand-in for umeng's feedback service UMFeedbackService, written from the app's callers:
// there is no feedback service here. Opening it shows FeedbackActivity; the contact and remark maps
// the app's FeedBackListener sets are kept in memory for the screen's next opening.
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

import com.umeng.fb.util.FeedBackListener;

import java.util.Map;

public class UMFeedbackService {

	static Map<String, String> contactMap;
	static Map<String, String> remarkMap;
	static FeedBackListener listener;

	/**
	 * Does nothing here; umeng's service checks for new developer replies and shows them in the
	 * given style.
	 */
	public static void enableNewReplyNotification(Context context, NotificationType type) {
	}

	public static void setFeedBackListener(FeedBackListener feedBackListener) {
		listener = feedBackListener;
	}

	public static void setContactMap(Map<String, String> map) {
		contactMap = map;
	}

	public static void setRemarkMap(Map<String, String> map) {
		remarkMap = map;
	}

	public static void openUmengFeedbackSDK(Context context) {
		context.startActivity(new Intent(context, FeedbackActivity.class));
	}
}
