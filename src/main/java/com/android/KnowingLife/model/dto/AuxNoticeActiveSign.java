/*
 * Holds one person's sign-up record: status code, photo URL, mobile number, an id, sign time text,
 * the count and names of selected items, and a name.
 */
package com.android.KnowingLife.model.dto;

public class AuxNoticeActiveSign {
	private int FSignStatusCode;
	private String FPhotoUrl;
	private String FMPhone;
	private String FNUID;
	/**
	 * Time kept as text; no parsing or time zone handling happens here.
	 */
	private String FSignTime;
	/**
	 * FSelectedItemCount and FSelectedItemNames are set separately, so nothing keeps the count
	 * equal to the number of names.
	 */
	private int FSelectedItemCount;
	private String FSelectedItemNames;
	private String FName;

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

	public String getFNUID() {
		return FNUID;
	}

	public void setFNUID(String fNUID) {
		FNUID = fNUID;
	}

	public String getFPhotoUrl() {
		return FPhotoUrl;
	}

	public void setFPhotoUrl(String fPhotoUrl) {
		FPhotoUrl = fPhotoUrl;
	}

	public int getFSelectedItemCount() {
		return FSelectedItemCount;
	}

	public void setFSelectedItemCount(int fSelectedItemCount) {
		FSelectedItemCount = fSelectedItemCount;
	}

	public String getFSelectedItemNames() {
		return FSelectedItemNames;
	}

	public void setFSelectedItemNames(String fSelectedItemNames) {
		FSelectedItemNames = fSelectedItemNames;
	}

	public int getFSignStatusCode() {
		return FSignStatusCode;
	}

	public void setFSignStatusCode(int fSignStatusCode) {
		FSignStatusCode = fSignStatusCode;
	}

	public String getFSignTime() {
		return FSignTime;
	}

	public void setFSignTime(String fSignTime) {
		FSignTime = fSignTime;
	}
}
