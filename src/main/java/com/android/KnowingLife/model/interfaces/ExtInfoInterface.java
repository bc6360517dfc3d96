/*
 * Task listener for extended user info that also reports whether the avatar link changed.
 */
package com.android.KnowingLife.model.interfaces;

/**
 * 获取用户扩展信息回调；onLinkChange告知头像地址是否变化
 */
public interface ExtInfoInterface extends TaskBaseListener<String> {
	public void onLinkChange(boolean bSuccess);
}
