/*
 * Carries the user id, user name and password for registration. All three start as empty strings
 * rather than null, but the setters can still assign null.
 */
package com.android.KnowingLife.model.dto;

public class AuxUserRegInfo {
	String FUID = "", FUserName = "", FPassword = "";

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

	public String getFPassword() {
		return FPassword;
	}

	public void setFPassword(String fPassword) {
		FPassword = fPassword;
	}

}
