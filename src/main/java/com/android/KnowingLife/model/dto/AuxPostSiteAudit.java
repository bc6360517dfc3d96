/*
 * Holds one audit record as eight fields with plain accessors and no logic of its own; strings
 * start null and FViewRight starts at 0 until set.
 */
package com.android.KnowingLife.model.dto;

public class AuxPostSiteAudit {
    private String FCompany;
    /**
     * A String flag, not a boolean; the values it takes come from whoever fills it.
     */
    private String FGroupUserFlag;
    private String FMPhone;
    private String FName;
    private String FPRUID;
    /**
     * Held as a String rather than a number, so callers must parse it before any numeric
     * comparison.
     */
    private String FTryLimit;
    private String FUGID;
    /**
     * The only numeric field; nothing here limits its range.
     */
    private int FViewRight;

    public String getFGroupUserFlag() {
        return FGroupUserFlag;
    }

    public void setFGroupUserFlag(String fGroupUserFlag) {
        this.FGroupUserFlag = fGroupUserFlag;
    }

    public String getFCompany() {
        return FCompany;
    }

    public void setFCompany(String fCompany) {
        this.FCompany = fCompany;
    }

    public String getFMPhone() {
        return FMPhone;
    }

    public void setFMPhone(String fMPhone) {
        this.FMPhone = fMPhone;
    }

    public String getFName() {
        return FName;
    }

    public void setFName(String fName) {
        this.FName = fName;
    }

    public String getFPRUID() {
        return FPRUID;
    }

    public void setFPRUID(String fPRUID) {
        this.FPRUID = fPRUID;
    }

    public String getFTryLimit() {
        return FTryLimit;
    }

    public void setFTryLimit(String fTryLimit) {
        this.FTryLimit = fTryLimit;
    }

    public String getFUGID() {
        return FUGID;
    }

    public void setFUGID(String fUGID) {
        this.FUGID = fUGID;
    }

    public int getFViewRight() {
        return FViewRight;
    }

    public void setFViewRight(int fViewRight) {
        this.FViewRight = fViewRight;
    }
}
