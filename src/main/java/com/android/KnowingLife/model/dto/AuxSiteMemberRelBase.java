/*
 * Holds only the three identifiers of a member-position link, without the order, privacy and flag
 * fields of AuxSiteMemberRel. The fields are package-private, so classes in this package can also
 * reach them without the accessors.
 */
package com.android.KnowingLife.model.dto;

public class AuxSiteMemberRelBase {
    /**
     * "FBPID":"人员位置关系ID","FPRID":"所属处站ID","FRBPID":"所属人员位置ID"
     */
	String FBPID;//人员位置关系ID
	String FPRID;//所属处站ID
	String FRBPID;//所属人员位置ID
	public String getFBPID() {
		return FBPID;
	}
	public void setFBPID(String fBPID) {
		FBPID = fBPID;
	}
	public String getFPRID() {
		return FPRID;
	}
	public void setFPRID(String fPRID) {
		FPRID = fPRID;
	}
	public String getFRBPID() {
		return FRBPID;
	}
	public void setFRBPID(String fRBPID) {
		FRBPID = fRBPID;
	}
	
}
