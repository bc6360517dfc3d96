/*
 * Collects eight strings for one invitation: a name, a source and a target mobile code, a site
 * code and name, a download URL, a custom title and a serial number. All eight fields default to
 * null, and each setter stores its argument as given with no format check on the mobile codes or
 * URL, so callers must fill in whatever the receiving side needs.
 */
package com.android.KnowingLife.model.dto;

public class AuxInviteFriend {
	private String FName;
	private String FMobiCode;
	private String FDestMobiCode;
	private String FSiteCode;
	private String FSiteName;
	private String FDownUrl;
	private String FCustomName; // 分享的原文或者活动标题 统一用新闻
	private String FSerialNo;// 分享自定义编号
	public String getFSerialNo() {
		return FSerialNo;
	}

	public void setFSerialNo(String fSerialNo) {
		FSerialNo = fSerialNo;
	}

	public String getFCustomName() {
		return FCustomName;
	}

	public void setFCustomName(String fCustomName) {
		FCustomName = fCustomName;
	}

	public String getFDownUrl() {
		return FDownUrl;
	}

	public void setFDownUrl(String fDownUrl) {
		FDownUrl = fDownUrl;
	}
	
	public String getFName() {
		return FName;
	}

	public void setFName(String fname) {
		FName = fname;
	}

	public String getFMobiCode() {
		return FMobiCode;
	}

	public void setFMobiCode(String mobiCode) {
		FMobiCode = mobiCode;
	}

	public String getFDestMobiCode() {
		return FDestMobiCode;
	}

	public void setFDestMobiCode(String destMobiCode) {
		FDestMobiCode = destMobiCode;
	}

	public String getFSiteCode() {
		return FSiteCode;
	}

	public void setFSiteCode(String siteCode) {
		FSiteCode = siteCode;
	}

	public String getFSiteName() {
		return FSiteName;
	}

	public void setFSiteName(String siteName) {
		FSiteName = siteName;
	}
}
