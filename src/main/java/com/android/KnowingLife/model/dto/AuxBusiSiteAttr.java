/*
 * Holds one attribute record as plain mutable state: two string ids, a name, and int fields for
 * flag, order number and type code. Every accessor reads or writes its field directly with no
 * checks, so null strings and any int value pass through.
 */
package com.android.KnowingLife.model.dto;

public class AuxBusiSiteAttr {
	private String FAID;
	private String FBID;
	private int FFlag;
	private String FName;
	private int FOrderNo;
	private int FTypeCode;
	
	public String getFAID() {
		return FAID;
	}
	public void setFAID(String fAID) {
		FAID = fAID;
	}
	public String getFBID() {
		return FBID;
	}
	public void setFBID(String fBID) {
		FBID = fBID;
	}
	public int getFFlag() {
		return FFlag;
	}
	public void setFFlag(int fFlag) {
		FFlag = fFlag;
	}
	public String getFName() {
		return FName;
	}
	public void setFName(String fName) {
		FName = fName;
	}
	public int getFOrderNo() {
		return FOrderNo;
	}
	public void setFOrderNo(int fOrderNo) {
		FOrderNo = fOrderNo;
	}
	public int getFTypeCode() {
		return FTypeCode;
	}
	public void setFTypeCode(int fTypeCode) {
		FTypeCode = fTypeCode;
	}
}
