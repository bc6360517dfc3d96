// A working replacement of the VoIP demo's CCPPreferenceSettings, written from the app's callers
// (VoipIMChatActivity): the chat settings, each with its preference key and default value.
package com.voice.voip;

public enum CCPPreferenceSettings {

	/** true plays voice messages through the earpiece, false through the speaker. */
	SETTING_HANDSET("com.voice.voip.setting.HANDSET", Boolean.TRUE),
	/** true sends a voice message while it is recorded, false once it is finished. */
	SETTING_VOICE_ISCHUNKED("com.voice.voip.setting.VOICE_ISCHUNKED", Boolean.FALSE);

	private final String id;
	private final Object defaultValue;

	CCPPreferenceSettings(String id, Object defaultValue) {
		this.id = id;
		this.defaultValue = defaultValue;
	}

	public String getId() {
		return id;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}
}
