/*
 * Callbacks from the nine-point gesture lock, each passing a message or parameter string.
 */
package com.android.KnowingLife.model.interfaces;

/**
 * 九宫格手势密码回调
 */
public interface NineLockListener {
	public void onMeasure(String msg);

	public void setParams(String params);
}
