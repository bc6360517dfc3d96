/*
 * Delivers a refreshed local region name together with its code.
 */
package com.android.KnowingLife.model.interfaces;

/**
 * 当地地区名称刷新回调
 */
public interface OnNoticeRefreshRegionListener {
	public void onRefreshNoticeRegionName(String regionName, String fSCode);
}
