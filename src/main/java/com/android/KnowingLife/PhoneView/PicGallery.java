/*
 * Shares gestures between paging and the selected MyImageView. onTouchEvent feeds every event to
 * the external detector and to the pinch detector, and only single-finger events outside a pinch
 * reach the gallery. onScroll and onFling then check the selected page's on-screen rectangle to
 * decide whether the finger moves the image or the gallery.
 */
package com.android.KnowingLife.PhoneView;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Gallery;

/**
 * A gallery of MyImageView pages: a zoomed page pans under the finger and the gallery only moves
 * on once the page's edge is reached; two fingers zoom the page, and the given detector sees every
 * touch (the screen uses it for double taps).
 */
public class PicGallery extends Gallery {
	private GestureDetector detector;
	private ScaleGestureDetector scaleDetector;

	public PicGallery(Context context) {
		super(context);
		init(context);
	}

	public PicGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PicGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Each scale step multiplies the page's current scale by the step's factor, and zoomTo clamps
	 * the result to the page's limits.
	 */
	private void init(Context context) {
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector d) {
						MyImageView image = selectedImage();
						if (image != null) {
							image.zoomTo(image.getScale() * d.getScaleFactor());
						}
						return true;
					}
				});
	}

	public void setDetector(GestureDetector detector) {
		this.detector = detector;
	}

	/**
	 * Returns null when nothing is selected or the page is not a MyImageView, and callers then let
	 * the gallery act as usual.
	 */
	private MyImageView selectedImage() {
		View v = getSelectedView();
		return v instanceof MyImageView ? (MyImageView) v : null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (detector != null) {
			detector.onTouchEvent(event);
		}
		scaleDetector.onTouchEvent(event);
		// Returning here keeps the gallery from scrolling while two fingers are down or a pinch is
		// running.
		if (event.getPointerCount() > 1 || scaleDetector.isInProgress()) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		MyImageView image = selectedImage();
		RectF rect = image == null ? null : image.getImageRect();
		if (rect != null && image.getScale() > image.getMiniZoom()) {
			float dx = 0;
			if (distanceX > 0 && rect.right > image.getWidth()) {
				dx = -Math.min(distanceX, rect.right - image.getWidth());
			} else if (distanceX < 0 && rect.left < 0) {
				dx = Math.min(-distanceX, -rect.left);
			}
			if (dx != 0 || rect.height() > image.getHeight()) {
				image.panBy(dx, -distanceY);
				if (dx != 0) {
					return true;
				}
			}
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	/**
	 * A one-pixel margin lets a page whose edge sits at the view edge after rounding still turn. A
	 * page at its smallest zoom fits inside the view, so it never blocks a fling. A positive
	 * velocityX (finger moving right) steps to the previous page, and super.onFling is never
	 * called.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		MyImageView image = selectedImage();
		RectF rect = image == null ? null : image.getImageRect();
		// A zoomed page that has not reached its edge in the fling's direction keeps the gallery still.
		if (rect != null && ((velocityX < 0 && rect.right > image.getWidth() + 1)
				|| (velocityX > 0 && rect.left < -1))) {
			return false;
		}
		// One page per fling.
		int keyCode = velocityX > 0 ? android.view.KeyEvent.KEYCODE_DPAD_LEFT
				: android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(keyCode, null);
		return true;
	}
}
