// A working replacement of the VoIP demo's CCPTextView, written from the app's callers
// (VoipIMChatActivity, IMessageFragment): a TextView for message text; the emoji in it are Unicode
// characters, which Android draws itself.
package com.voice.voip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CCPTextView extends TextView {

	public CCPTextView(Context context) {
		super(context);
	}

	public CCPTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEmojiText(String text) {
		setText(text == null ? "" : text);
	}
}
