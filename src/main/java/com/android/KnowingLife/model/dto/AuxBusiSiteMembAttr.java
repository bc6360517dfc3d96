/*
 * Holds three string ids and an int flag, each read and written directly by its getter and setter;
 * AuxBusiSiteData carries a list of these beside its member list.
 */
package com.android.KnowingLife.model.dto;

public class AuxBusiSiteMembAttr {
	private String FAID;
	private int FFlag;
	private String FMAID;
	private String FMID;
	
	public String getFAID() {
		return FAID;
	}
	public void setFAID(String fAID) {
		FAID = fAID;
	}
	public int getFFlag() {
		return FFlag;
	}
	public void setFFlag(int fFlag) {
		FFlag = fFlag;
	}
	public String getFMAID() {
		return FMAID;
	}
	public void setFMAID(String fMAID) {
		FMAID = fMAID;
	}
	public String getFMID() {
		return FMID;
	}
	public void setFMID(String fMID) {
		FMID = fMID;
	}
}
