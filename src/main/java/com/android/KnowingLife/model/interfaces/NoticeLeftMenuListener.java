/*
 * Reports the chosen left menu item and whether it is local and app data.
 */
package com.android.KnowingLife.model.interfaces;

import com.android.KnowingLife.model.dto.NoticeLeftItem;

/**
 * 通知左侧菜单选中回调
 */
public interface NoticeLeftMenuListener {
	public void onClick(NoticeLeftItem item, boolean isLocal, boolean isAppData);
}
