/*
 * Pairs a mobile code with a VoIP account string. The class only stores the two values and
 * performs no matching itself.
 */
package com.android.KnowingLife.model.dto;

public class AuxVoipLocalMatchInfo {
	private String FMobiCode, FVoipAccount;

	public String getFMobiCode() {
		return FMobiCode;
	}

	public void setFMobiCode(String fMobiCode) {
		FMobiCode = fMobiCode;
	}

	public String getFVoipAccount() {
		return FVoipAccount;
	}

	public void setFVoipAccount(String fVoipAccount) {
		FVoipAccount = fVoipAccount;
	}

}
