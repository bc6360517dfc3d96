/*
 * Carries one link record between member positions and a site, with an order number, a privacy
 * flag and an int flag, each behind a getter and setter with no logic.
 */
package com.android.KnowingLife.model.dto;

public class AuxSiteMemberRel {
    /**
     * {"FBPID":"人员位置ID","FFlag":1,"FIsPrivate":false,"FOrderNo":1,
     *"FPRID":"处站ID","FRBPID":"人员位置ID"}
     */
	
        private String FBPID ;//人员位置ID
        private int FFlag;
        /**
         * Defaults to false, so a record built without this value reads as not private.
         */
        private boolean FIsPrivate;
        private int FOrderNo ;//顺序号
        private String FPRID;//处站ID
        /**
         * A separate field from FBPID even though both carry the same note. Each has its own
         * accessors, and nothing here checks that they differ.
         */
        private String FRBPID;//人员位置ID
		public String getFBPID() {
			return FBPID;
		}
		public void setFBPID(String fBPID) {
			FBPID = fBPID;
		}
		public int getFFlag() {
			return FFlag;
		}
		public void setFFlag(int fFlag) {
			FFlag = fFlag;
		}
		public boolean isFIsPrivate() {
			return FIsPrivate;
		}
		public void setFIsPrivate(boolean fIsPrivate) {
			FIsPrivate = fIsPrivate;
		}
		public int getFOrderNo() {
			return FOrderNo;
		}
		public void setFOrderNo(int fOrderNo) {
			FOrderNo = fOrderNo;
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
