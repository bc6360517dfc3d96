// A working replacement of the VoIP demo's CCPAudioManager, written from the app's callers
// (VoipIMChatActivity): routes voice playback to the earpiece or the speaker, and back.
package com.voice.voip;

import android.content.Context;
import android.media.AudioManager;

public class CCPAudioManager {

	private static CCPAudioManager instance;

	private boolean switched;
	private int savedMode;
	private boolean savedSpeakerOn;

	public static synchronized CCPAudioManager getInstance() {
		if (instance == null) {
			instance = new CCPAudioManager();
		}
		return instance;
	}

	public void switchSpeakerEarpiece(Context context, boolean earpiece) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (!switched) {
			savedMode = am.getMode();
			savedSpeakerOn = am.isSpeakerphoneOn();
			switched = true;
		}
		am.setMode(earpiece ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
		am.setSpeakerphoneOn(!earpiece);
	}

	/** Puts back the routing that was in use before switchSpeakerEarpiece. */
	public void resetSpeakerState(Context context) {
		if (!switched) {
			return;
		}
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		am.setMode(savedMode);
		am.setSpeakerphoneOn(savedSpeakerOn);
		switched = false;
	}
}
