/*
 * Holds four sub-account strings behind getters only; this class offers no way to set them.
 */
package com.android.KnowingLife.model.dto;

/**
 * 云通讯子账号：VoIP账号、密码，子账号ID与令牌
 */
public class CloSubAccount {
	private String voipAccount, voipPwd, subAccountSid, subToken;

	public String getVoipAccount() {
		return voipAccount;
	}

	public String getVoipPwd() {
		return voipPwd;
	}

	public String getSubAccountSid() {
		return subAccountSid;
	}

	public String getSubToken() {
		return subToken;
	}
}
