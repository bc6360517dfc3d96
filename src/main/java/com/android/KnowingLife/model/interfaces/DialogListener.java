/*
 * Callback for a dialog's confirm and cancel buttons.
 */
package com.android.KnowingLife.model.interfaces;

/**
 * 对话框确定、取消按钮回调
 */
public interface DialogListener {
	public void onPositive();

	public void onNegative();
}
