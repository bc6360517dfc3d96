/*
 * Records a user's bound email, mobile number and QQ, plus two flags that say whether the email
 * and the phone passed their test. All of it goes through plain accessors.
 */
package com.android.KnowingLife.model.dto;

public class AuxUserBindInfo {
	private String FEmail;//,"FIsEmailTest":true,"FIsPhoneTest":true,"FMPhone":"","FQQ":""
	/**
	 * Both flags start false. Their getters use a get- prefix rather than is-, so callers must use
	 * getFIsEmailTest and getFIsPhoneTest.
	 */
	private boolean FIsEmailTest, FIsPhoneTest;
	private String FMPhone, FQQ;

	public String getFEmail() {
		return FEmail;
	}

	public void setFEmail(String fEmail) {
		FEmail = fEmail;
	}

	public boolean getFIsEmailTest() {
		return FIsEmailTest;
	}

	public void setFIsEmailTest(boolean fIsEmailTest) {
		FIsEmailTest = fIsEmailTest;
	}

	public boolean getFIsPhoneTest() {
		return FIsPhoneTest;
	}

	public void setFIsPhoneTest(boolean fIsPhoneTest) {
		FIsPhoneTest = fIsPhoneTest;
	}

	public String getFMPhone() {
		return FMPhone;
	}

	public void setFMPhone(String fMPhone) {
		FMPhone = fMPhone;
	}

	public String getFQQ() {
		return FQQ;
	}

	public void setFQQ(String fQQ) {
		FQQ = fQQ;
	}
}
