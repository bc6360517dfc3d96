/*
 * Asks the host to switch to the next-level site data page for the given codes.
 */
package com.android.KnowingLife.model.interfaces;

/**
 * 站点数据页面切换到下一级
 */
public interface OnSiteDataListener {
	public void changeFragment(String siteCode, String siteType, String typeId, String name, String rightCode);
}
