/*
 * Called by WheelView.setCurrentItem with the old and new index, only when they differ.
 */
package com.android.KnowingLife.model.interfaces;

import com.android.KnowingLife.display.widget.WheelView;

/**
 * 滚轮选中项变化回调
 */
public interface OnWheelChangedListener {
	public void onChanged(WheelView wheel, int oldValue, int newValue);
}
