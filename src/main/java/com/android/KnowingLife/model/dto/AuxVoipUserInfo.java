/*
 * Holds one VoIP user: a numeric id, names, mobile phone, photo URL, VoIP account and a big-head
 * flag. AuxSiteMember uses this type for each of its phone slots.
 */
package com.android.KnowingLife.model.dto;

public class AuxVoipUserInfo {
	private boolean FHasBigHead;
	/**
	 * This id is a long, while AuxUserInfo and AuxUserRegInfo hold FUID as a String. Values must
	 * be converted when moving between those classes.
	 */
	private long FUID;
	private String FName, FUserName, FMobiPhone, FPhotUrl, FVoipAccount;

	public String getFName() {
		return FName;
	}

	public void setFName(String fName) {
		FName = fName;
	}

	public String getFUserName() {
		return FUserName;
	}

	public void setFUserName(String fUserName) {
		FUserName = fUserName;
	}

	public String getFMobiPhone() {
		return FMobiPhone;
	}

	public void setFMobiPhone(String fMobiPhone) {
		FMobiPhone = fMobiPhone;
	}

	public String getFPhotUrl() {
		return FPhotUrl;
	}

	public void setFPhotUrl(String fPhotUrl) {
		FPhotUrl = fPhotUrl;
	}

	public boolean getFHasBigHead() {
		return FHasBigHead;
	}

	public void setFHasBigHead(boolean fHasBigHead) {
		FHasBigHead = fHasBigHead;
	}

	public long getFUID() {
		return FUID;
	}

	public void setFUID(long fUID) {
		FUID = fUID;
	}

	public String getFVoipAccount() {
		return FVoipAccount;
	}

	public void setFVoipAccount(String fVoipAccount) {
		FVoipAccount = fVoipAccount;
	}

}
