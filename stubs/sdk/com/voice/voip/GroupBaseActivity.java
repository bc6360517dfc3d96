// A working replacement of the VoIP demo's GroupBaseActivity, written from the app's callers
// (VoipIMChatActivity extends it): the chat screens' base. It sets the layout from getLayoutId(),
// fills the title bar (views voice_btn_back, voice_title and voice_right_btn of that layout),
// runs ITasks off the main thread, forwards registered broadcasts, and gives the device, a
// progress dialog, tips, tones, vibration and a confirm dialog.
package com.voice.voip;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife_GR.R;
import com.hisun.phone.core.voice.Device;

public abstract class GroupBaseActivity extends Activity {

	/** Title bar actions given to handleTitleAction. */
	private static final int TITLE_LEFT = 1;
	private static final int TITLE_RIGHT = 2;

	private BroadcastReceiver receiver;
	private ProgressDialog progress;
	private ToneGenerator toneGenerator;

	/** The layout to show, or -1 when the screen sets its own. */
	protected abstract int getLayoutId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getLayoutId() != -1) {
			setContentView(getLayoutId());
		}
	}

	/** Sets the title and the two buttons' texts; a button with no text is hidden. */
	protected void handleTitleDisplay(String left, String title, String right) {
		setTitleButton(R.id.voice_btn_back, left, TITLE_LEFT);
		((TextView) findViewById(R.id.voice_title)).setText(title);
		setTitleButton(R.id.voice_right_btn, right, TITLE_RIGHT);
	}

	private void setTitleButton(int id, String text, final int reqType) {
		TextView button = (TextView) findViewById(id);
		button.setText(text);
		button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleTitleAction(reqType);
			}
		});
	}

	/** The left button closes the screen. */
	protected void handleTitleAction(int reqType) {
		if (reqType == TITLE_LEFT) {
			finish();
		}
	}

	protected void addNotificatoinToView(String text, int gravity) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}

	/** Broadcasts with these actions reach onReceiveBroadcast until the screen is destroyed. */
	protected void registerReceiver(String[] actions) {
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				onReceiveBroadcast(intent);
			}
		};
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	protected void onReceiveBroadcast(Intent intent) {
	}

	/** True once the user is logged in to the VoIP service. */
	protected boolean checkeDeviceHelper() {
		return CCPHelper.getInstance().getDevice() != null;
	}

	protected Device getDeviceHelper() {
		return CCPHelper.getInstance().getDevice();
	}

	protected void showConnectionProgress(String message) {
		if (progress == null) {
			progress = new ProgressDialog(this);
			progress.setCancelable(false);
		}
		progress.setMessage(message);
		progress.show();
	}

	/** May be called from any thread. */
	protected void closeConnectionProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progress != null && progress.isShowing()) {
					progress.dismiss();
				}
			}
		});
	}

	/** Runs handleTaskBackGround(task) on a background thread. */
	protected void addTask(final ITask task) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				handleTaskBackGround(task);
			}
		}).start();
	}

	protected void handleTaskBackGround(ITask task) {
	}

	protected void HideSoftKeyboard() {
		View focus = getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	protected void playTone(int tone, int durationMs) {
		if (toneGenerator == null) {
			toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME / 2);
		}
		toneGenerator.startTone(tone, durationMs);
	}

	protected void stopTone() {
		if (toneGenerator != null) {
			toneGenerator.stopTone();
		}
	}

	protected void vibrate(long milliseconds) {
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(milliseconds);
		}
	}

	/** A dialog whose buttons call handleDialogOkEvent or handleDialogCancelEvent with requestCode. */
	protected void showAlertTipsDialog(final int requestCode, String title, String message, String okText,
			String cancelText) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton(okText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handleDialogOkEvent(requestCode);
					}
				}).setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handleDialogCancelEvent(requestCode);
					}
				}).show();
	}

	protected void handleDialogOkEvent(int requestCode) {
	}

	protected void handleDialogCancelEvent(int requestCode) {
	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		if (toneGenerator != null) {
			toneGenerator.release();
			toneGenerator = null;
		}
		super.onDestroy();
	}
}
