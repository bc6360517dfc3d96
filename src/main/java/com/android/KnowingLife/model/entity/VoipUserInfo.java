/*
 * Serializable holder for a VOIP user: mobile number, name, user name, unique id, VOIP account,
 * photo path and a big-head flag. The fields have no access modifier, so code in the same package
 * can read them without the accessors.
 */
package com.android.KnowingLife.model.entity;

import java.io.Serializable;

/**********************************************
 * 功能:Voip用户信息
 **********************************************/

public class VoipUserInfo implements Serializable {

	/**
	 * A fixed id of 1 lets objects that were serialized before a field was added or removed still
	 * load: new fields come back as defaults and unknown ones are skipped.
	 */
	private static final long serialVersionUID = 1L;

	/*手机号*/
	String FMobiPhone;
	/*用户名*/
	String FName;
	/*用户别名*/
	String FUserName;
	/*用户唯一标识*/
	String FUID;
	/*Voip账号*/
	String FVoipAccount;
	/*头像路径*/
	String FPhotoUrl;
	/*是否拥有大头贴*/
	boolean FHasBigHead; 
	
	/**
	 * Named getFMobiCode/setFMobiCode, but it reads and writes FMobiPhone.
	 */
	public String getFMobiCode() {
		return FMobiPhone;
	}
	public void setFMobiCode(String FMobiCode) {
		this.FMobiPhone = FMobiCode;
	}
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
	public String getFUID() {
		return FUID;
	}
	public void setFUID(String fUID) {
		FUID = fUID;
	}
	public String getFVoipAccount() {
		return FVoipAccount;
	}
	public void setFVoipAccount(String fVoipAccount) {
		FVoipAccount = fVoipAccount;
	}
	public String getFPhotoUrl() {
		return FPhotoUrl;
	}
	public void setFPhotoUrl(String fPhotoUrl) {
		FPhotoUrl = fPhotoUrl;
	}
	public boolean isFHasBigHead() {
		return FHasBigHead;
	}
	public void setFHasBigHead(boolean fHasBigHead) {
		FHasBigHead = fHasBigHead;
	}
}
