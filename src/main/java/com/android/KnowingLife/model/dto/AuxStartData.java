/*
 * Bundles a list of per-site media counts with the time they were fetched, kept as a string
 * exactly as assigned. The list is stored and returned by reference, so edits made through the
 * getter show up in this object.
 */
package com.android.KnowingLife.model.dto;

import java.util.ArrayList;

public class AuxStartData {
	private ArrayList<AuxSiteMobiMediaCount> LSiteMobiMediaCount;//单位数量列表
	private String FGetTime;//拉取信息时间

	public ArrayList<AuxSiteMobiMediaCount> getLSiteMobiMediaCount() {
		return LSiteMobiMediaCount;
	}

	public void setLSiteMobiMediaCount(
			ArrayList<AuxSiteMobiMediaCount> lSiteMobiMediaCount) {
		LSiteMobiMediaCount = lSiteMobiMediaCount;
	}
	public String getFGetTime() {
		return FGetTime;
	}
	/**
	 * The parameter has the same name as the field, so this. is required. Without it the
	 * assignment would set the parameter to itself and leave the field null.
	 */
	public void setFGetTime(String FGetTime) {
		this.FGetTime = FGetTime;
	}
}
