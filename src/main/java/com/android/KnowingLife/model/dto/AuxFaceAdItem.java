/*
 * Holds an id, an image URL and an expiry time, all as strings; the fields are public, so code can
 * bypass the getters and setters, which add no logic.
 */
package com.android.KnowingLife.model.dto;

public class AuxFaceAdItem {
	public String FNID;
	public String FImgUrl;
	public String FExpTime;

	public String getFNID() {
		return FNID;
	}

	public void setFNID(String fNID) {
		FNID = fNID;
	}

	public String getFImgUrl() {
		return FImgUrl;
	}

	public void setFImgUrl(String fImgUrl) {
		FImgUrl = fImgUrl;
	}

	public String getFExpTime() {
		return FExpTime;
	}

	public void setFExpTime(String fExpTime) {
		FExpTime = fExpTime;
	}
}
