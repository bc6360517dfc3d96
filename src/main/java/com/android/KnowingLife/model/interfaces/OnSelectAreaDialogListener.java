/*
 * Area dialog confirm callback, giving the area text and province, city and country ids.
 */
package com.android.KnowingLife.model.interfaces;

/**
 * 地区选择对话框确定回调
 */
public interface OnSelectAreaDialogListener {
	public void onSubmit(String strArea, String provID, String cityID, String countryID);
}
