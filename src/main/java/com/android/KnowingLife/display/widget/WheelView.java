/*
 * Keeps a current index into the adapter and draws the items around it at fixed row spacing,
 * shifted by a drag offset. Dragging adds finger movement to scrollOffset and, each time it passes
 * a whole row, moves the current item and takes that row back out of the offset; a short touch
 * instead steps by the rows between the touch and the centre. Every change goes through
 * setCurrentItem, which clamps the index and notifies listeners.
 */
package com.android.KnowingLife.display.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.android.KnowingLife.display.adapter.WheelAdapter;
import com.android.KnowingLife.model.interfaces.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: the adapter's items scroll under a centre line, dragging moves one item per
 * row height, and a tap above or below the centre steps to that item. Listeners hear each change
 * of the current item.
 */
public class WheelView extends View {
	private WheelAdapter adapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Row height, twice the 18sp text size; it sets both the measured height and how far a drag
	 * must go per item.
	 */
	private float itemHeight;
	private float lastY;
	private float downY;
	/**
	 * Pixels the drawn items are shifted from rest during a drag; reset to 0 on each down and up.
	 */
	private float scrollOffset;

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
		itemHeight = paint.getTextSize() * 2;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// Out-of-range indexes clamp to the ends, e.g. 12 with 10 items becomes 9; listeners hear
		// only real changes.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// Iterating over a copy lets a listener add listeners during its callback without
			// breaking the loop.
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, currentItem);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for visibleItems rows plus padding; e.g. 5 rows of 96 pixels ask for 480, which the
		// parent's spec may reduce.
		int height = (int) (itemHeight * visibleItems) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		paint.setColor(0x3366AAEE);
		canvas.drawRect(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
		if (adapter == null) {
			return;
		}
		Paint.FontMetrics fm = paint.getFontMetrics();
		// drawText takes a baseline, so this shift centres the text's height on y.
		float textShift = -(fm.ascent + fm.descent) / 2;
		// One extra row past each edge is drawn so items sliding in during a drag already show;
		// items the adapter returns as null are skipped.
		int half = visibleItems / 2 + 1;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			String text = adapter.getItem(i);
			if (text == null) {
				continue;
			}
			float y = centerY + (i - currentItem) * itemHeight + scrollOffset;
			paint.setColor(i == currentItem ? Color.BLACK : Color.GRAY);
			canvas.drawText(text, getWidth() / 2f, y + textShift, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops a parent such as a scroll view from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			lastY = downY = event.getY();
			scrollOffset = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			// E.g. with 96-pixel rows and the offset grown to 100, steps is 1, the current item
			// goes back by one so dragging down shows earlier items, and 4 pixels of offset remain
			// for drawing.
			int steps = (int) (scrollOffset / itemHeight);
			if (steps != 0) {
				int target = currentItem - steps;
				int bounded = Math.max(0, Math.min(target, adapter.getItemsCount() - 1));
				scrollOffset -= (currentItem - bounded) * itemHeight;
				// At either end the target was clamped, so the leftover offset is dropped to keep
				// items from being dragged past the end.
				if (bounded != target) {
					scrollOffset = 0;
				}
				setCurrentItem(bounded);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A touch that moved less than a quarter row counts as a tap; e.g. in a 480-pixel view
			// with 96-pixel rows, lifting at y 400 gives round(1.67) = 2 and moves two items on.
			if (Math.abs(event.getY() - downY) < itemHeight / 4) {
				int rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
				setCurrentItem(currentItem + rows);
			}
			scrollOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
