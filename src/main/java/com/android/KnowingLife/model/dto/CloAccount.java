/*
 * Holds cloud account settings: a main account and token, an app id, a domain and a port, plus a
 * nested sub-account. The port is a String, so any numeric use needs parsing by the caller.
 * OSubAccount is null until set.
 */
package com.android.KnowingLife.model.dto;

public class CloAccount {
	private String FMainAccount, FMainToken, FAppId, FDomain, FPort;
	private CloSubAccount OSubAccount;

	public String getFMainAccount() {
		return FMainAccount;
	}

	public void setFMainAccount(String fMainAccount) {
		FMainAccount = fMainAccount;
	}

	public String getFMainToken() {
		return FMainToken;
	}

	public void setFMainToken(String fMainToken) {
		FMainToken = fMainToken;
	}

	public String getFAppId() {
		return FAppId;
	}

	public void setFAppId(String fAppId) {
		FAppId = fAppId;
	}

	public CloSubAccount getOSubAccount() {
		return OSubAccount;
	}

	public void setOSubAccount(CloSubAccount oSubAccount) {
		OSubAccount = oSubAccount;
	}

	public String getFDomain() {
		return FDomain;
	}

	public void setFDomain(String fDomain) {
		FDomain = fDomain;
	}

	public String getFPort() {
		return FPort;
	}

	public void setFPort(String fPort) {
		FPort = fPort;
	}

}
