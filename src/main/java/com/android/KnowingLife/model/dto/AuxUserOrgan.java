/*
 * Describes one organisation in a user's list by name, office phone and id, with a flag marking
 * the default. Nothing here stops several entries in one list from all having FIsDefault set.
 */
package com.android.KnowingLife.model.dto;

public class AuxUserOrgan {
	private boolean FIsDefault;
	private String FName, FOPhone, FUOID;

	public boolean isFIsDefault() {
		return FIsDefault;
	}

	public void setFIsDefault(boolean fIsDefault) {
		FIsDefault = fIsDefault;
	}

	public String getFName() {
		return FName;
	}

	public void setFName(String fName) {
		FName = fName;
	}

	public String getFOPhone() {
		return FOPhone;
	}

	public void setFOPhone(String fOPhone) {
		FOPhone = fOPhone;
	}

	public String getFUOID() {
		return FUOID;
	}

	public void setFUOID(String fUOID) {
		FUOID = fUOID;
	}

}
