// A working replacement of the VoIP demo's CCPChatFooter, written from the app's callers
// (VoipIMChatActivity): the chat input bar. It holds a voice/keyboard switch, the text field or a
// press-to-talk button, an attach button and a send button, and a pop-up shown while recording.
// Mode 1 is text with the keyboard up, 2 text with the keyboard down, 3 press-to-talk.
package com.voice.voip;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class CCPChatFooter extends LinearLayout {

	public interface OnChattingLinstener {
		void onRecordInit();

		void onRecordStart();

		void onRecordCancle();

		void onRecordOver();

		void onSendTextMesage(String text);

		void onSelectFile();
	}

	private static final String HINT_RECORDING = "手指上滑，取消发送";
	private static final String HINT_CANCEL = "松开手指，取消发送";
	private static final String HINT_TOO_SHORT = "录音时间太短";

	private final Button switchButton;
	private final EditText input;
	private final Button talkButton;
	private final TextView voiceHint;
	private final PopupWindow voicePopup;
	private OnChattingLinstener listener;
	private int mode = 2;
	private boolean cancel;

	public CCPChatFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		switchButton = new Button(context);
		switchButton.setText("语音");
		input = new EditText(context);
		talkButton = new Button(context);
		talkButton.setText("按住 说话");
		talkButton.setVisibility(GONE);
		Button attachButton = new Button(context);
		attachButton.setText("+");
		Button sendButton = new Button(context);
		sendButton.setText("发送");
		addView(switchButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(input, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		addView(talkButton, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		addView(attachButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(sendButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		voiceHint = new TextView(context);
		voiceHint.setTextColor(Color.WHITE);
		voiceHint.setBackgroundColor(0xCC333333);
		voiceHint.setGravity(Gravity.CENTER);
		int pad = (int) (24 * getResources().getDisplayMetrics().density);
		voiceHint.setPadding(pad, pad, pad, pad);
		voicePopup = new PopupWindow(voiceHint, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		switchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setMode(mode == 3 ? 1 : 3, true);
			}
		});
		input.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setMode(1, true);
			}
		});
		attachButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onSelectFile();
				}
			}
		});
		sendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString();
				if (listener != null && !TextUtils.isEmpty(text)) {
					listener.onSendTextMesage(text);
					input.setText("");
				}
			}
		});
		talkButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				onTalkTouch(event);
				return true;
			}
		});
	}

	/** Down starts a recording; up sends it, or cancels it when the finger left the button upwards. */
	private void onTalkTouch(MotionEvent event) {
		if (listener == null) {
			return;
		}
		boolean above = event.getY() < 0;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			cancel = false;
			listener.onRecordInit();
			listener.onRecordStart();
			break;
		case MotionEvent.ACTION_MOVE:
			voiceHint.setText(above ? HINT_CANCEL : HINT_RECORDING);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (above || event.getAction() == MotionEvent.ACTION_CANCEL) {
				cancel = true;
				listener.onRecordCancle();
			} else {
				listener.onRecordOver();
			}
			break;
		}
	}

	public void setOnChattingLinstener(OnChattingLinstener listener) {
		this.listener = listener;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		setMode(mode, true);
	}

	/** focus: in mode 1, give the text field the focus and the keyboard. */
	public void setMode(int mode, boolean focus) {
		this.mode = mode;
		boolean voice = mode == 3;
		input.setVisibility(voice ? GONE : VISIBLE);
		talkButton.setVisibility(voice ? VISIBLE : GONE);
		switchButton.setText(voice ? "键盘" : "语音");
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (mode == 1 && focus) {
			input.requestFocus();
			imm.showSoftInput(input, 0);
		} else if (mode != 1) {
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
		}
	}

	public boolean isVoiceRecordCancle() {
		return cancel;
	}

	public void setCancle(boolean cancel) {
		this.cancel = cancel;
	}

	/** Shows the recording pop-up in the middle of the area of the given height above the bar. */
	public void showVoiceDialog(int height) {
		voiceHint.setText(HINT_RECORDING);
		if (getWindowToken() != null && !voicePopup.isShowing()) {
			voicePopup.showAtLocation(this, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, height / 3);
		}
	}

	/** One bar for each tenth of the amplitude's 0 to 1 range. */
	public void displayAmplitude(double amplitude) {
		int bars = (int) Math.max(0, Math.min(10, Math.round(amplitude * 10)));
		StringBuilder sb = new StringBuilder(HINT_RECORDING).append('\n');
		for (int i = 0; i < bars; i++) {
			sb.append('|');
		}
		voiceHint.setText(sb);
	}

	/** Says the recording was too short, then closes the pop-up. */
	public void tooShortPopuWindow() {
		voiceHint.setText(HINT_TOO_SHORT);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				removePopuWindow();
			}
		}, 500);
	}

	public void removePopuWindow() {
		if (voicePopup.isShowing()) {
			voicePopup.dismiss();
		}
	}

	public void onDistory() {
		removePopuWindow();
		listener = null;
	}
}
