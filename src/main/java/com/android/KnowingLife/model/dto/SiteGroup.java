/*
 * Read-only group entry for an expandable list; the two-argument constructor marks the group as
 * not a business site.
 */
package com.android.KnowingLife.model.dto;

/**
 * 可展开列表的分组：名称，flag（分组类型，由各列表自定），是否行业站点
 */
public class SiteGroup {
	private String name;
	private int flag;
	private boolean busiSite;

	public SiteGroup(String name, int flag) {
		this(name, flag, false);
	}

	public SiteGroup(String name, int flag, boolean busiSite) {
		this.name = name;
		this.flag = flag;
		this.busiSite = busiSite;
	}

	public String getName() {
		return name;
	}

	public int getFlag() {
		return flag;
	}

	public boolean isBusiSite() {
		return busiSite;
	}
}
