// A working replacement of the VoIP demo's EmoticonUtil, written from the app's callers
// (VoipIMChatActivity, IMessageFragment): the chat's emoji are Unicode characters drawn by Android
// (see CCPTextView), so there is no emoji table to load; initEmoji and release only open and close
// the shared instance.
package com.voice.voip.utils;

public class EmoticonUtil {

	private static EmoticonUtil instance;

	public static synchronized void initEmoji() {
		getInstace();
	}

	public static synchronized EmoticonUtil getInstace() {
		if (instance == null) {
			instance = new EmoticonUtil();
		}
		return instance;
	}

	public void release() {
		synchronized (EmoticonUtil.class) {
			instance = null;
		}
	}
}
