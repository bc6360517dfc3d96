/*
 * Holder for one group member's display data: two ids, a name, a display note with its visibility
 * flag, an avatar URL, and a micro-bar URL with its own visibility flag. Each boolean sits beside
 * the value it governs, but nothing here hides a value when its flag is false, so a view has to
 * check the flag itself.
 */
package com.android.KnowingLife.model.entity;

/**********************************************************************************
 * 文件名	: SiteMemberDetail.java
* 功能		: 群员 信息表
 **********************************************************************************/
public class SiteMemberDetail {
	/*会员ID N*/
	private String nId;
	/*群组编号  B*/
	private String bId;
	/*姓名*/
	private String name;
	/*显示备注*/
	private String showInfo;
	/*显示备注是否可见*/
	private boolean showMemo;	
	/*群员头像地址*/
	private String imageUrl;	
	/*微吧地址*/
	private String microUrl;
	/*微吧是否可见*/
	private boolean isShowUrl;
	
	/**
	 * Reads isShowUrl; with the boolean "is" prefix in front, bean mapping sees the property
	 * FIsShowUrl.
	 */
	public boolean isFIsShowUrl() {
		return isShowUrl;
	}
	public void setFIsShowUrl(boolean isShowUrl) {
		this.isShowUrl = isShowUrl;
	}
	public String getFMicroUrl() {
		return microUrl;
	}
	public void setFMicroUrl(String microUrl) {
		this.microUrl = microUrl;
	}
	/**
	 * The lowercase letter before ID is kept by bean introspection, so these properties appear as
	 * nID and bID.
	 */
	public String getnID() {
		return nId;
	}
	public void setnID(String nId) {
		this.nId = nId;
	}
	public String getbID() {
		return bId;
	}
	public void setbID(String bId) {
		this.bId = bId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getShowInfo() {
		return showInfo;
	}
	public void setShowInfo(String showInfo) {
		this.showInfo = showInfo;
	}
	public boolean isShowMemo() {
		return showMemo;
	}
	public void setShowMemo(boolean showMemo) {
		this.showMemo = showMemo;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

}
