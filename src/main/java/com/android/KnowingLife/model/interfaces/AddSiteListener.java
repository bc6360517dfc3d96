/*
 * Lets a search result row ask its host to add or show the site at a position.
 */
package com.android.KnowingLife.model.interfaces;

/**
 * 站点搜索结果列表的加入、查看详情回调
 */
public interface AddSiteListener {
	public void onAdd(int position);

	public void onShowDetail(int position);
}
