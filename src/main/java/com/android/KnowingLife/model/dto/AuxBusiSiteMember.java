/*
 * Carries one member's profile as mutable fields: name and contact strings, '|'-joined name lists,
 * BigDecimal coordinates, numeric audit and flag codes, and boolean display switches. Every
 * accessor passes its value through unchanged, so nothing here validates, trims or splits a field.
 * String and BigDecimal fields start as null, int and long fields start at 0, and boolean fields
 * start false, so an unset value cannot be told apart from a real 0 or false.
 */
package com.android.KnowingLife.model.dto;

import java.math.BigDecimal;

public class AuxBusiSiteMember {
	private String FMID;
	private String FName;
	private String FMainBusiNames;     //主营行业名称列表(以'|'相连）
	private String FMainProdNames;     //主营商品名称列表(以'|'相连）
	private String FSaleRoadNames;     //销售途径名称列表(以'|'相连)
	private String FAddress;           //单位地址
	/**
	 * BigDecimal keeps the coordinate digits exactly as given, with no binary floating-point
	 * rounding; null means no position was set, so callers doing arithmetic must check for it
	 * first.
	 */
	private BigDecimal FPosX;          //GPS定位X
	private BigDecimal FPosY;          //GPS定位Y
	private String FLinkMan;           //联系人
	private String FPhone;
	private String FFax;
	private String FMPhone;            //手机号码(可用于登录系统）
	private String FQQ;
	private String FEmail;
	private String FURL;
	private String FRemark;
	/**
	 * Stored as text, unlike the int order numbers in AuxBusiSiteAttr and AuxJoinSiteInfo, so any
	 * text comparison puts "10" before "9"; convert to a number before ordering by it.
	 */
	private String FOrderNo;
	private String FScaleName;         //规模
	private String FTID;               //Type ID
	/**
	 * A primitive long, so an absent creator reads as 0 rather than null.
	 */
	private long FCreatorUID;
	/**
	 * FAuditCode and FIsAudit are separate fields that nothing here keeps in step; setting one
	 * leaves the other unchanged.
	 */
	private int FAuditCode;
	private int FFlag;
	/**
	 * FBackUrl, FPhotoUrl, FMicroUrl and FURL are all plain strings with no URL parsing or checks.
	 */
	private String FBackUrl;
	private boolean FIsAudit;
	private boolean FIsShowMemo;
	private String FNID;
	private String FPhotoUrl;
	/**
	 * FIsRemark and FIsShowMemo are independent flags; neither setter touches FRemark.
	 */
	private boolean FIsRemark;
	private String FMicroUrl;//微站地址
	private boolean FIsShowUrl;//是否显示微站地址
	public String getFMicroUrl() {
		return FMicroUrl;
	}
	public void setFMicroUrl(String fMicroUrl) {
		FMicroUrl = fMicroUrl;
	}
	/**
	 * Boolean getters use the is prefix, so this flag is read through isFIsShowUrl rather than
	 * getFIsShowUrl.
	 */
	public boolean isFIsShowUrl() {
		return FIsShowUrl;
	}
	public void setFIsShowUrl(boolean fIsShowUrl) {
		FIsShowUrl = fIsShowUrl;
	}
	public String getFAddress() {
		return FAddress;
	}
	public void setFAddress(String fAddress) {
		FAddress = fAddress;
	}
	public int getFAuditCode() {
		return FAuditCode;
	}
	public void setFAuditCode(int fAuditCode) {
		FAuditCode = fAuditCode;
	}
	public long getFCreatorUID() {
		return FCreatorUID;
	}
	public void setFCreatorUID(long fCreatorUID) {
		FCreatorUID = fCreatorUID;
	}
	public String getFEmail() {
		return FEmail;
	}
	public void setFEmail(String fEmail) {
		FEmail = fEmail;
	}
	public String getFFax() {
		return FFax;
	}
	public void setFFax(String fFax) {
		FFax = fFax;
	}
	public int getFFlag() {
		return FFlag;
	}
	public void setFFlag(int fFlag) {
		FFlag = fFlag;
	}
	public String getFLinkMan() {
		return FLinkMan;
	}
	public void setFLinkMan(String fLinkMan) {
		FLinkMan = fLinkMan;
	}
	public String getFMainBusiNames() {
		return FMainBusiNames;
	}
	public void setFMainBusiNames(String fMainBusiNames) {
		FMainBusiNames = fMainBusiNames;
	}
	public String getFMainProdNames() {
		return FMainProdNames;
	}
	public void setFMainProdNames(String fMainProdNames) {
		FMainProdNames = fMainProdNames;
	}
	public String getFMID() {
		return FMID;
	}
	public void setFMID(String fMID) {
		FMID = fMID;
	}
	public String getFMPhone() {
		return FMPhone;
	}
	public void setFMPhone(String fMPhone) {
		FMPhone = fMPhone;
	}
	public String getFName() {
		return FName;
	}
	public void setFName(String fName) {
		FName = fName;
	}
	public String getFOrderNo() {
		return FOrderNo;
	}
	public void setFOrderNo(String fOrderNo) {
		FOrderNo = fOrderNo;
	}
	public String getFPhone() {
		return FPhone;
	}
	public void setFPhone(String fPhone) {
		FPhone = fPhone;
	}
	public BigDecimal getFPosX() {
		return FPosX;
	}
	public void setFPosX(BigDecimal fPosX) {
		FPosX = fPosX;
	}
	public BigDecimal getFPosY() {
		return FPosY;
	}
	public void setFPosY(BigDecimal fPosY) {
		FPosY = fPosY;
	}
	public String getFQQ() {
		return FQQ;
	}
	public void setFQQ(String fQQ) {
		FQQ = fQQ;
	}
	public String getFRemark() {
		return FRemark;
	}
	public void setFRemark(String fRemark) {
		FRemark = fRemark;
	}
	public String getFSaleRoadNames() {
		return FSaleRoadNames;
	}
	public void setFSaleRoadNames(String fSaleRoadNames) {
		FSaleRoadNames = fSaleRoadNames;
	}
	public String getFScaleName() {
		return FScaleName;
	}
	public void setFScaleName(String fScaleName) {
		FScaleName = fScaleName;
	}
	public String getFTID() {
		return FTID;
	}
	public void setFTID(String fTID) {
		FTID = fTID;
	}
	public String getFURL() {
		return FURL;
	}
	public void setFURL(String fURL) {
		FURL = fURL;
	}
	public String getFBackUrl() {
		return FBackUrl;
	}
	public void setFBackUrl(String fBackUrl) {
		FBackUrl = fBackUrl;
	}
	public boolean isFIsAudit() {
		return FIsAudit;
	}
	public void setFIsAudit(boolean fIsAudit) {
		FIsAudit = fIsAudit;
	}
	public boolean isFIsShowMemo() {
		return FIsShowMemo;
	}
	public void setFIsShowMemo(boolean fIsShowMemo) {
		FIsShowMemo = fIsShowMemo;
	}
	public String getFNID() {
		return FNID;
	}
	public void setFNID(String fNID) {
		FNID = fNID;
	}
	public String getFPhotoUrl() {
		return FPhotoUrl;
	}
	public void setFPhotoUrl(String fPhotoUrl) {
		FPhotoUrl = fPhotoUrl;
	}
	public boolean isFIsRemark() {
		return FIsRemark;
	}
	public void setFIsRemark(boolean fIsRemark) {
		FIsRemark = fIsRemark;
	}
}
