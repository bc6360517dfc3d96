// A working replacement of the VoIP demo's MimeTypesTools, written from the app's callers
// (VoipIMChatActivity): a file's MIME type from its extension.
package com.voice.voip.utils;

import android.content.Context;
import android.webkit.MimeTypeMap;

import com.hisun.phone.core.voice.util.VoiceUtil;

import java.util.Locale;

public class MimeTypesTools {

	/** e.g. "image/jpeg" for "a.JPG"; the any-type pattern when the extension is unknown. */
	public static String getMimeType(Context context, String path) {
		String ext = VoiceUtil.getExtensionName(path).toLowerCase(Locale.US);
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		return type != null ? type : "*/*";
	}
}
