/*
 * Shows one image through a matrix that is kept in step with the scale field. fitView resets both
 * whenever the bitmap or the view size changes, and zoomTo and panBy change the matrix. Every
 * change ends in center, which pushes the matrix to the view. The zoom limits come from the last
 * fit, in view pixels per image pixel, the same unit as scale.
 */
package com.android.KnowingLife.PhoneView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image that fits the view at its smallest zoom and can be zoomed up to three times that, and
 * panned while it is larger than the view.
 */
public class MyImageView extends ImageView {
	/**
	 * Holds all scaling and translation; getImageRect reads the image's on-screen bounds from it.
	 */
	private Matrix matrix = new Matrix();
	private float scale = 1f;
	private float miniZoom = 1f;
	private float maxZoom = 3f;

	public MyImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fitView();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitView();
	}

	/**
	 * Needs both a drawable and a laid-out size, so it runs from setImageBitmap and from
	 * onSizeChanged, and whichever comes last does the fit. Example: a 540x480 image in a
	 * 1080x1920 view gives miniZoom min(2, 4) = 2 and maxZoom 6. center then moves the image down
	 * (1920 - 960) / 2 = 480 pixels.
	 */
	private void fitView() {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0
				|| d.getIntrinsicHeight() <= 0) {
			return;
		}
		miniZoom = Math.min((float) getWidth() / d.getIntrinsicWidth(),
				(float) getHeight() / d.getIntrinsicHeight());
		maxZoom = miniZoom * 3;
		scale = miniZoom;
		matrix.reset();
		matrix.postScale(scale, scale);
		center();
	}

	public float getScale() {
		return scale;
	}

	public float getMiniZoom() {
		return miniZoom;
	}

	public float getMaxZoom() {
		return maxZoom;
	}

	/** Zooms about the view's centre, kept between the smallest and largest zoom. */
	public void zoomTo(float newScale) {
		newScale = Math.max(miniZoom, Math.min(newScale, maxZoom));
		// The factor is relative to the current scale because postScale multiplies onto the
		// matrix: at scale 2, zoomTo(4) posts a factor of 2 about the view centre. A clamped
		// request equal to the current scale gives a factor of 1.
		float factor = newScale / scale;
		matrix.postScale(factor, factor, getWidth() / 2f, getHeight() / 2f);
		scale = newScale;
		center();
	}

	/** The image's bounds on the view, or null without an image. */
	RectF getImageRect() {
		Drawable d = getDrawable();
		if (d == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		return rect;
	}

	/** Moves the image by dx, dy, never leaving a gap at an edge it covers. */
	void panBy(float dx, float dy) {
		matrix.postTranslate(dx, dy);
		center();
	}

	/**
	 * Works per axis. An image no larger than the view is centred. A larger one is shifted only to
	 * close a gap at its left or top edge, or at its right or bottom edge, so a pan or zoom never
	 * pulls it off an edge. Because it also applies the matrix, every change must end here.
	 */
	private void center() {
		RectF rect = getImageRect();
		if (rect == null) {
			return;
		}
		float dx = 0, dy = 0;
		if (rect.width() <= getWidth()) {
			dx = (getWidth() - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < getWidth()) {
			dx = getWidth() - rect.right;
		}
		if (rect.height() <= getHeight()) {
			dy = (getHeight() - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < getHeight()) {
			dy = getHeight() - rect.bottom;
		}
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}
}
