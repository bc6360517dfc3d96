/*
 * Draws its letters evenly down its height and maps a touch's y position to one of them. While a
 * finger is down the chosen letter is drawn red, shown in the view found by init, and the list is
 * moved to the row the indexer gives; lifting the finger clears the highlight and hides that view.
 * Without init, setListView and setAlphaIndexer a touch only changes the highlight.
 */
package com.android.KnowingLife.display.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.KnowingLife_GR.R;

import java.util.HashMap;

/**
 * A vertical letter bar: touching a letter moves the list to the row the adapter mapped to that
 * letter, and shows the letter in the activity's R.id.fast_position view while touched.
 */
public class QuickAlphabeticBar extends View {
	private String[] letters = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	/**
	 * Maps a letter to a list position; a letter missing from the map leaves the list where it is.
	 */
	private HashMap<String, Integer> alphaIndexer;
	private ListView list;
	private TextView mDialogText;
	private float hight;
	/**
	 * Index of the highlighted letter, or -1 while no finger is down.
	 */
	private int choose = -1;
	private Paint paint = new Paint();

	public QuickAlphabeticBar(Context context) {
		super(context);
	}

	public QuickAlphabeticBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QuickAlphabeticBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void init(Activity ctx) {
		mDialogText = (TextView) ctx.findViewById(R.id.fast_position);
		if (mDialogText != null) {
			mDialogText.setVisibility(View.INVISIBLE);
		}
	}

	public void setLetters(String[] letters) {
		this.letters = letters;
		invalidate();
	}

	public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
		this.alphaIndexer = alphaIndexer;
	}

	public void setListView(ListView list) {
		this.list = list;
	}

	public void setHight(float hight) {
		this.hight = hight;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each letter gets an equal band; with 27 letters in 540 pixels each band is 20 pixels,
		// and the baseline sits 80% of the way down it.
		float itemHeight = (float) getHeight() / letters.length;
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(Math.min(itemHeight * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? Color.RED : Color.DKGRAY);
			canvas.drawText(letters[i], getWidth() / 2f, itemHeight * (i + 1) - itemHeight * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The height given by the caller may have been read before layout, when it was still 0.
		float h = hight > 0 ? hight : getHeight();
		// Scales the touch's y by the letter count; e.g. y 100 in a 540-pixel bar with 27 letters
		// gives 5, "E". A y just above the top truncates to 0, and one past the bottom gives an
		// index that is ignored below.
		int idx = h > 0 ? (int) (event.getY() / h * letters.length) : -1;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// A move that stays on the same letter does nothing, so the list is not re-positioned
			// on every move event.
			if (idx >= 0 && idx < letters.length && idx != choose) {
				choose = idx;
				String letter = letters[idx];
				if (mDialogText != null) {
					mDialogText.setText(letter);
					mDialogText.setVisibility(View.VISIBLE);
				}
				if (list != null && alphaIndexer != null && alphaIndexer.containsKey(letter)) {
					list.setSelection(alphaIndexer.get(letter));
				}
				invalidate();
			}
			// Returning true for the down event keeps the following move and up events coming to
			// this view.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			if (mDialogText != null) {
				mDialogText.setVisibility(View.INVISIBLE);
			}
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
