/*
 * Edit dialog callback: confirm with the entered value, or cancel.
 */
package com.android.KnowingLife.model.interfaces;

/**
 * 编辑对话框回调
 */
public interface EditDialogListener {
	public void onEditSure(String value);

	public void onEditCancel();
}
