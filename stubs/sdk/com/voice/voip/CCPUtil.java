// A working replacement of the VoIP demo's CCPUtil, written from the app's callers
// (VoipIMChatActivity, IMessageFragment, MainDbAdater, MyInfo, LoginRegActivity): file, date and
// sound helpers of the chat screens.
package com.voice.voip;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CCPUtil {

	/** Now, as the message tables store dates: "yyyy-MM-dd HH:mm:ss". */
	public static String getDateCreate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static boolean isExistExternalStore() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** A new file for the camera to write a picture to; null without external storage. */
	public static File TackPicFilePath() {
		if (!isExistExternalStore()) {
			return null;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "KnowingLife/image");
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		return new File(dir, System.currentTimeMillis() + ".jpg");
	}

	public static void delFile(String path) {
		if (path != null) {
			new File(path).delete();
		}
	}

	/** Deletes everything inside the folder, and keeps the folder. */
	public static void delAllFile(String path) {
		File[] files = new File(path).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				delAllFile(file.getAbsolutePath());
			}
			file.delete();
		}
	}

	/** Plays a sound from the app's assets once. */
	public static void playNotifycationMusic(Context context, String assetName) throws IOException {
		AssetFileDescriptor afd = context.getAssets().openFd(assetName);
		final MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			player.prepare();
		} catch (IOException e) {
			player.release();
			throw e;
		} finally {
			afd.close();
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
	}

	/** Logs the user out of the VoIP service and removes its message notifications. */
	public static void exitCCPDemo(Context context) {
		CCPHelper.getInstance().release();
		if (CCPHelper.nmManager != null) {
			CCPHelper.nmManager.cancelAll();
		}
	}
}
