/*
 * Mutable holder for one entry in a selectable list. It keeps a name, a ripCode, a region name and
 * a siteCodes string, plus view state: a selected flag, a click counter and a has-new flag. All
 * fields are reached only through plain accessors with no checks, so strings start null, flags
 * false and the count zero until a caller sets them.
 */
package com.android.KnowingLife.model.dto;

/**********************************************************************************
 * 文件名	: NoticeLeftItem.java
 * 功能		:  广播界面 群组类 存放群组信息
 **********************************************************************************/
public class NoticeLeftItem {
	
	private String name;
	
	private String ripCode;
	
	private String regionName;
	
	private String siteCodes;
	
	private boolean isSelect;
	
	/**
	 * Starts at 0 and nothing here increments it, so a caller has to read it, add to it and write
	 * it back through setClickCount.
	 */
	private int clickCount;
	
	private boolean isHaveNew;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRipCode() {
		return ripCode;
	}

	public void setRipCode(String ripCode) {
		this.ripCode = ripCode;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public String getSiteCodes() {
		return siteCodes;
	}

	public void setSiteCodes(String siteCodes) {
		this.siteCodes = siteCodes;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public int getClickCount() {
		return clickCount;
	}

	public void setClickCount(int clickCount) {
		this.clickCount = clickCount;
	}

	public boolean isHaveNew() {
		return isHaveNew;
	}

	/**
	 * The setter drops the "is" prefix that the field keeps, so bean-style mapping sees a property
	 * named haveNew, read through isHaveNew.
	 */
	public void setHaveNew(boolean isHaveNew) {
		this.isHaveNew = isHaveNew;
	}

}
