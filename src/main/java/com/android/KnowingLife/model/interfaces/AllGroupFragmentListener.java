/*
 * Single callback telling the current page that new messages arrived.
 */
package com.android.KnowingLife.model.interfaces;

/**
 * 主界面通知当前页面有新消息
 */
public interface AllGroupFragmentListener {
	public void onNewMsg();
}
