/*
 * Actions from a call-log item menu, each given the row's list position.
 */
package com.android.KnowingLife.model.interfaces;

/**
 * 通话记录长按菜单回调
 */
public interface CallLogMenuListener {
	public void call(int position);

	public void sendSMS(int position);

	public void addNumberInfo(int position);

	public void deleteLog(int position);
}
