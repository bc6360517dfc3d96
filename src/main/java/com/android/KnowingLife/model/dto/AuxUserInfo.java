/*
 * Gathers a user's profile: identifiers and names, a coin count, a list of organisations, and
 * three nested objects for bindings, grade and a cloud account. Getters return the stored
 * references themselves, so editing a returned list or nested object edits this user too. Any
 * nested part that is never set is null, so code that walks from user to grade, bindings or
 * account must check each step.
 */
package com.android.KnowingLife.model.dto;

import java.util.List;

public class AuxUserInfo {
	/**
	 * Package-private, unlike the other fields, so code in this package can read or set it without
	 * the accessors.
	 */
	int FCoin;//积分
	private List<AuxUserOrgan> LOrgans;
	/**
	 * FStatusCode is a String here, while AuxUserTaskInfo and AuxVersionInfo keep their status
	 * codes as ints. Convert when comparing across them.
	 */
	private String FName, FNickName, FPhotoUrl, FStatusCode, FUID, FUserName;
	private AuxUserBindInfo OUserBindInfo;
	private AuxUserGradeInfo OUserGradeInfo;
	private CloAccount OCloAccInfo;

	public int getFCoin() {
		return FCoin;
	}

	public void setFCoin(int fCoin) {
		FCoin = fCoin;
	}

	public List<AuxUserOrgan> getLOrgans() {
		return LOrgans;
	}

	public void setLOrgans(List<AuxUserOrgan> lOrgans) {
		LOrgans = lOrgans;
	}

	public String getFName() {
		return FName;
	}

	public void setFName(String fName) {
		FName = fName;
	}

	public String getFNickName() {
		return FNickName;
	}

	public void setFNickName(String fNickName) {
		FNickName = fNickName;
	}

	public String getFPhotoUrl() {
		return FPhotoUrl;
	}

	public void setFPhotoUrl(String fPhotoUrl) {
		FPhotoUrl = fPhotoUrl;
	}

	public String getFStatusCode() {
		return FStatusCode;
	}

	public void setFStatusCode(String fStatusCode) {
		FStatusCode = fStatusCode;
	}

	public String getFUID() {
		return FUID;
	}

	public void setFUID(String fUID) {
		FUID = fUID;
	}

	public String getFUserName() {
		return FUserName;
	}

	public void setFUserName(String fUserName) {
		FUserName = fUserName;
	}

	public AuxUserBindInfo getOUserBindInfo() {
		return OUserBindInfo;
	}

	public void setOUserBindInfo(AuxUserBindInfo oUserBindInfo) {
		OUserBindInfo = oUserBindInfo;
	}

	public AuxUserGradeInfo getOUserGradeInfo() {
		return OUserGradeInfo;
	}

	public void setOUserGradeInfo(AuxUserGradeInfo oUserGradeInfo) {
		OUserGradeInfo = oUserGradeInfo;
	}

	public CloAccount getOCloAccInfo() {
		return OCloAccInfo;
	}

	public void setOCloAccInfo(CloAccount oCloAccInfo) {
		OCloAccInfo = oCloAccInfo;
	}

}
