// A working replacement of the VoIP demo's CcpPreferences, written from the app's callers
// (VoipIMChatActivity): the chat settings' SharedPreferences file.
package com.voice.voip;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.KnowingLife.display.activity.MyApplication;

import java.io.InvalidClassException;

public class CcpPreferences {

	public static SharedPreferences getSharedPreferences() {
		return MyApplication.getInstance().getSharedPreferences("ccp_preferences", Context.MODE_PRIVATE);
	}

	/** Stores a Boolean, String, Integer, Long or Float; any other value is refused. */
	public static void savePreference(CCPPreferenceSettings key, Object value, boolean commit)
			throws InvalidClassException {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key.getId(), (Boolean) value);
		} else if (value instanceof String) {
			editor.putString(key.getId(), (String) value);
		} else if (value instanceof Integer) {
			editor.putInt(key.getId(), (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key.getId(), (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key.getId(), (Float) value);
		} else {
			throw new InvalidClassException("Unsupported preference value for " + key.getId() + ": " + value);
		}
		if (commit) {
			editor.commit();
		} else {
			editor.apply();
		}
	}
}
