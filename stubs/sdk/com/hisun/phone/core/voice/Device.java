// A plain stand-in for the hisun VoIP SDK's Device, written from the app's callers
// (VoipIMChatActivity and CallOutActivity, through com.voice.voip.CCPHelper): there is no cloud
// service here. A message is kept in the outbox and its send report (reason 0) comes back through
// the listener on the main thread; one addressed to this device's own account is also delivered
// back as a received message. Calls, voice recording and playback connect, record and play
// nothing, and report as the SDK would.
package com.hisun.phone.core.voice;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import com.hisun.phone.core.voice.model.im.IMAttachedMsg;
import com.hisun.phone.core.voice.model.im.IMTextMsg;
import com.hisun.phone.core.voice.model.im.InstanceMsg;
import com.hisun.phone.core.voice.util.VoiceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class Device {

	public enum State {
		ONLINE, OFFLINE
	}

	public enum CallType {
		VOICE
	}

	/** What the device reports, always on the main thread. */
	public interface Listener {
		/** reason 0 when sent, REASON_CANCELLED for a cancelled voice message. */
		void onSendInstanceMessage(int reason, InstanceMsg msg);

		void onReceiveInstanceMessage(InstanceMsg msg);

		void onFinishedPlaying();
	}

	public static final int REASON_CANCELLED = 230007;

	private final String voipId;
	private final Listener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<InstanceMsg> outbox = new ArrayList<InstanceMsg>();
	private State state = State.ONLINE;

	private String recordId;
	private String recordTo;
	private String recordPath;
	private String recordUserData;
	private boolean recordChunked;

	public Device(String voipId, Listener listener) {
		this.voipId = voipId;
		this.listener = listener;
	}

	public State isOnline() {
		return state;
	}

	public void release() {
		state = State.OFFLINE;
		handler.removeCallbacksAndMessages(null);
	}

	/** Starts a call and returns its id; no call is placed, so nothing more is reported. */
	public String makeCall(CallType type, String voipId) {
		return UUID.randomUUID().toString();
	}

	public void releaseCall(String callId) {
	}

	/** Sends text when it is given, else the file; returns the new message's id. */
	public String sendInstanceMessage(String to, String text, String filePath, String userData) {
		return send(UUID.randomUUID().toString(), to, text, filePath, userData);
	}

	private String send(String msgId, String to, String text, String filePath, String userData) {
		final InstanceMsg sent = message(msgId, voipId, to, text, filePath, userData);
		synchronized (outbox) {
			outbox.add(sent);
		}
		report(0, sent);
		if (voipId.equals(to)) {
			final InstanceMsg received = message(UUID.randomUUID().toString(), voipId, to, text, filePath, userData);
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onReceiveInstanceMessage(received);
				}
			});
		}
		return msgId;
	}

	private static InstanceMsg message(String msgId, String from, String to, String text, String filePath, String userData) {
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		if (text != null) {
			return new IMTextMsg(msgId, from, to, date, text, userData);
		}
		return new IMAttachedMsg(msgId, from, to, date, filePath, VoiceUtil.getExtensionName(filePath), userData);
	}

	private void report(final int reason, final InstanceMsg msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onSendInstanceMessage(reason, msg);
			}
		});
	}

	/**
	 * Starts a voice message to the file at path and returns its id; a chunked one is sent under
	 * that id when the recording stops.
	 */
	public String startVoiceRecording(String to, String path, boolean chunked, String userData) {
		recordId = UUID.randomUUID().toString();
		recordTo = to;
		recordPath = path;
		recordUserData = userData;
		recordChunked = chunked;
		return recordId;
	}

	public void stopVoiceRecording() {
		if (recordId != null && recordChunked) {
			send(recordId, recordTo, null, recordPath, recordUserData);
		}
		recordId = null;
	}

	public void cancelVoiceRecording() {
		if (recordId != null && recordChunked) {
			report(REASON_CANCELLED, message(recordId, voipId, recordTo, null, recordPath, recordUserData));
		}
		recordId = null;
	}

	/** Length in ms of the audio file at path; 0 when it can't be read. */
	public long getVoiceDuration(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			return ms == null ? 0 : Long.parseLong(ms);
		} catch (RuntimeException e) {
			return 0;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				// nothing held
			}
		}
	}

	public void playVoiceMsg(String path, boolean speaker) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onFinishedPlaying();
			}
		});
	}

	public void stopVoiceMsg() {
	}
}
