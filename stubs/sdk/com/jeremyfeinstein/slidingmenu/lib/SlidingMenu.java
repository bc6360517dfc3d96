// A working replacement of the SlidingMenu library's SlidingMenu, written from the app's callers
// (NoticeActivity): a frame holding the content and, over its left side, a behind view that
// toggle() shows and hides.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;

	private final FrameLayout content;
	private final FrameLayout behind;
	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int shadowWidth;
	private Drawable shadowDrawable;
	private int behindOffset;
	private float fadeDegree;
	private float behindScrollScale;

	public SlidingMenu(Context context) {
		super(context);
		content = new FrameLayout(context);
		behind = new FrameLayout(context);
		behind.setVisibility(View.GONE);
		// The behind view takes its clicks, so touches on it don't reach the content below.
		behind.setClickable(true);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
	}

	public void setContent(View view) {
		content.removeAllViews();
		content.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public boolean isMenuShowing() {
		return behind.getVisibility() == View.VISIBLE;
	}

	/**
	 * Shows or hides the menu at once, without the library's slide animation.
	 */
	public void toggle() {
		behind.setVisibility(isMenuShowing() ? View.GONE : View.VISIBLE);
		invalidate();
	}

	/** Draws the shadow along the open menu's right edge. */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (isMenuShowing() && shadowDrawable != null && shadowWidth > 0) {
			int edge = behind.getRight();
			shadowDrawable.setBounds(edge, 0, edge + shadowWidth, getHeight());
			shadowDrawable.draw(canvas);
		}
	}

	/**
	 * Only stored: this value, the touch mode, the fade degree and the scroll scale change nothing
	 * here, while the library uses them for the side, the swipe area, the fade and the parallax.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		this.touchModeAbove = touchMode;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = getResources().getDrawable(resId);
	}

	/** The content stays visible in a strip this wide beside the open menu. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		((LayoutParams) behind.getLayoutParams()).rightMargin = behindOffset;
		behind.requestLayout();
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void setBehindScrollScale(float scale) {
		behindScrollScale = scale;
	}
}
