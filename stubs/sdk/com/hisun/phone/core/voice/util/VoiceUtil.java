// A plain stand-in for the hisun VoIP SDK's VoiceUtil, written from the app's callers
// (VoipIMChatActivity).
package com.hisun.phone.core.voice.util;

public class VoiceUtil {

	/** The text after the file name's last dot, e.g. "amr" for "a.b.amr"; "" when there is none. */
	public static String getExtensionName(String fileName) {
		if (fileName == null) {
			return "";
		}
		int dot = fileName.lastIndexOf('.');
		return dot >= 0 && dot < fileName.length() - 1 ? fileName.substring(dot + 1) : "";
	}
}
