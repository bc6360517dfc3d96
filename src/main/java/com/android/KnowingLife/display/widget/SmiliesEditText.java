/*
 * Both insert methods build a SpannableString and pass it to insertAtCursor, which replaces the
 * current selection. The stored text keeps the raw marker or tags; the spans change only how they
 * are drawn. insertIcon needs a context for the screen width when the box has no width yet.
 */
package com.android.KnowingLife.display.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An edit box whose text may hold images: each image is kept in the text as its marker (for
 * example "[IMG]path[/IMG]") and shown as the picture. A new paragraph is kept as "</p>\n<p>"
 * plus the indent, with the tags hidden.
 */
public class SmiliesEditText extends EditText {
	private static final String PARAGRAPH_END = "</p>";
	private static final String PARAGRAPH_START = "<p>  ";
	private Context context;

	public SmiliesEditText(Context context) {
		super(context);
		this.context = context;
	}

	public SmiliesEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public SmiliesEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Inserts text at the cursor, shown as the drawable scaled to the box's width.
	 */
	public void insertIcon(String text, Drawable drawable) {
		// Before layout the width is 0 or less, so the screen width is used as the limit.
		int maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		if (maxWidth <= 0) {
			maxWidth = context.getResources().getDisplayMetrics().widthPixels;
		}
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		// Only images wider than the limit shrink, keeping aspect ratio; e.g. 1200x800 in a
		// 600-pixel box becomes 600x400. Narrower images keep their own size.
		if (w > maxWidth && w > 0) {
			h = h * maxWidth / w;
			w = maxWidth;
		}
		drawable.setBounds(0, 0, w, h);
		SpannableString ss = new SpannableString(text);
		// The span covers the whole text, so every marker character is drawn as the single
		// picture.
		ss.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, text.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		insertAtCursor(ss);
	}

	/**
	 * Starts a new paragraph at the cursor.
	 */
	public void insertEnter() {
		String text = PARAGRAPH_END + "\n" + PARAGRAPH_START;
		SpannableString ss = new SpannableString(text);
		// The text has 10 chars: "</p>" at 0 to 4, the newline at 4, "<p>" at 5 to 8 and two
		// spaces at 8 and 9. Hiding 0 to 4 and 5 to 8 leaves a visible line break and a two-space
		// indent.
		ss.setSpan(new HiddenSpan(), 0, PARAGRAPH_END.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new HiddenSpan(), PARAGRAPH_END.length() + 1, PARAGRAPH_END.length() + 4,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		insertAtCursor(ss);
	}

	private void insertAtCursor(CharSequence cs) {
		Editable editable = getText();
		// A negative selection, meaning no cursor, counts as position 0; min and max order the
		// ends because a selection can run backwards.
		int start = Math.max(getSelectionStart(), 0);
		int end = Math.max(getSelectionEnd(), 0);
		editable.replace(Math.min(start, end), Math.max(start, end), cs);
	}

	/** Takes no room and draws nothing. */
	private static class HiddenSpan extends ReplacementSpan {
		@Override
		public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
			return 0;
		}

		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top,
				int y, int bottom, Paint paint) {
		}
	}
}
