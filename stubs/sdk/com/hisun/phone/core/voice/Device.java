// A plain stand-in for the hisun VoIP SDK's Device, written from the app's callers
// (VoipIMChatActivity and CallOutActivity, through com.voice.voip.CCPHelper): there is no cloud
// service here. A message's send report comes back through the listener on the main thread:
// reason 0, or REASON_NO_NETWORK when the phone has no network then.
// Sent messages are delivered as received messages to the device logged in to the addressee's
// account in this process (this device itself for its own account). Calls connect nothing; a
// voice recording is silence, written as AMR frames for as long as it runs, and playing a voice
// message reports its end after the file's length.
package com.hisun.phone.core.voice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.android.KnowingLife.display.activity.MyApplication;

import com.hisun.phone.core.voice.model.im.IMAttachedMsg;
import com.hisun.phone.core.voice.model.im.IMTextMsg;
import com.hisun.phone.core.voice.model.im.InstanceMsg;
import com.hisun.phone.core.voice.util.VoiceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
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
		/** reason 0 when sent, REASON_CANCELLED for a cancelled voice message, REASON_NO_NETWORK unsent. */
		void onSendInstanceMessage(int reason, InstanceMsg msg);

		void onReceiveInstanceMessage(InstanceMsg msg);

		void onFinishedPlaying();
	}

	public static final int REASON_CANCELLED = 230007;
	public static final int REASON_NO_NETWORK = 170005;

	/** AMR-NB: the file header, and each frame's length by its type (bits 3-6 of its first byte); a frame is 20 ms. */
	private static final byte[] AMR_HEADER = { '#', '!', 'A', 'M', 'R', '\n' };
	private static final int[] AMR_FRAME_BYTES = { 13, 14, 16, 18, 20, 21, 27, 32, 6, 1, 1, 1, 1, 1, 1, 1 };
	private static final byte AMR_NO_DATA = 0x7C;

	/** The devices logged in, by account. */
	private static final Map<String, Device> online = new HashMap<String, Device>();

	private final String voipId;
	private final Listener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private State state = State.ONLINE;

	private String recordId;
	private String recordTo;
	private String recordPath;
	private String recordUserData;
	private boolean recordChunked;
	private long recordStart;

	private final Runnable finishedPlaying = new Runnable() {
		@Override
		public void run() {
			listener.onFinishedPlaying();
		}
	};

	public Device(String voipId, Listener listener) {
		this.voipId = voipId;
		this.listener = listener;
		synchronized (online) {
			online.put(voipId, this);
		}
	}

	/**
	 * ONLINE from construction until release(); no server login is made here.
	 */
	public State isOnline() {
		return state;
	}

	public void release() {
		state = State.OFFLINE;
		handler.removeCallbacksAndMessages(null);
		synchronized (online) {
			if (online.get(voipId) == this) {
				online.remove(voipId);
			}
		}
	}

	/** Starts a call and returns its id; no call is placed, so nothing more is reported. */
	public String makeCall(CallType type, String voipId) {
		return UUID.randomUUID().toString();
	}

	/**
	 * Empty here: makeCall places no call, so there is nothing to end, while the SDK hangs up a
	 * live call.
	 */
	public void releaseCall(String callId) {
	}

	/** Sends text when it is given, else the file; returns the new message's id. */
	public String sendInstanceMessage(String to, String text, String filePath, String userData) {
		return send(UUID.randomUUID().toString(), to, text, filePath, userData);
	}

	private String send(String msgId, String to, String text, String filePath, String userData) {
		final InstanceMsg sent = message(msgId, voipId, to, text, filePath, userData);
		boolean network = networkConnected();
		report(network ? 0 : REASON_NO_NETWORK, sent);
		final Device peer;
		synchronized (online) {
			peer = online.get(to);
		}
		if (network && peer != null) {
			final InstanceMsg received = message(UUID.randomUUID().toString(), voipId, to, text, filePath, userData);
			peer.handler.post(new Runnable() {
				@Override
				public void run() {
					peer.listener.onReceiveInstanceMessage(received);
				}
			});
		}
		return msgId;
	}

	private static boolean networkConnected() {
		ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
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
		recordStart = SystemClock.elapsedRealtime();
		write(path, AMR_HEADER, false);
		return recordId;
	}

	public void stopVoiceRecording() {
		if (recordId != null) {
			// Silence only: one 1-byte no-data frame (type (0x7C >> 3) & 0x0F = 15, length 1) for
			// each whole 20 ms elapsed, so 1.5 s appends 75 bytes, where the SDK records the
			// microphone.
			byte[] frames = new byte[(int) ((SystemClock.elapsedRealtime() - recordStart) / 20)];
			Arrays.fill(frames, AMR_NO_DATA);
			write(recordPath, frames, true);
		}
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

	private static void write(String path, byte[] data, boolean append) {
		try {
			FileOutputStream out = new FileOutputStream(path, append);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// nothing recorded
		}
	}

	/** Length in ms of the AMR file at path; 0 when it can't be read. */
	public long getVoiceDuration(String path) {
		try {
			byte[] data = Files.readAllBytes(new File(path).toPath());
			if (data.length < AMR_HEADER.length || !Arrays.equals(Arrays.copyOf(data, AMR_HEADER.length), AMR_HEADER)) {
				return 0;
			}
			long frames = 0;
			for (int i = AMR_HEADER.length; i < data.length; i += AMR_FRAME_BYTES[(data[i] >> 3) & 0x0F]) {
				frames++;
			}
			return frames * 20;
		} catch (IOException e) {
			return 0;
		}
	}

	/**
	 * No sound is played here and speaker is ignored; only the finish is reported, after the
	 * length getVoiceDuration reads, e.g. 1000 ms for 50 no-data frames.
	 */
	public void playVoiceMsg(String path, boolean speaker) {
		handler.removeCallbacks(finishedPlaying);
		handler.postDelayed(finishedPlaying, getVoiceDuration(path));
	}

	public void stopVoiceMsg() {
		handler.removeCallbacks(finishedPlaying);
	}
}
