/*
 * Extends the shared site description with join and verification data, inheriting its fields and
 * Serializable status while keeping its own serialVersionUID.
 */
package com.android.KnowingLife.model.dto;

import java.util.List;

public class AuxRecSiteInfo extends AuxSiteBaseInfo {
    /**
     * long seriesUID
     */
    private static final long serialVersionUID = 1101290248290411238L;
    private String FJoinNeedField;
    private int FRecommCode;
    private int FVerifyCode;
    /**
     * Stored and returned by reference with no copy, so changes to the list passed in or handed
     * out show up in this object.
     */
    private List<String> LRecBPID;

    /**
     * 加入时需要填写的字段
     */
    public String getFJoinNeedField() {
        return FJoinNeedField;
    }

    public void setFJoinNeedField(String fJoinNeedField) {
        this.FJoinNeedField = fJoinNeedField;
    }

    public int getFRecommCode() {
        return FRecommCode;
    }

    public void setFRecommCode(int fRecommCode) {
        this.FRecommCode = fRecommCode;
    }

    public int getFVerifyCode() {
        return FVerifyCode;
    }

    public void setFVerifyCode(int fVerifyCode) {
        this.FVerifyCode = fVerifyCode;
    }

    public List<String> getLRecBPID() {
        return LRecBPID;
    }

    public void setLRecBPID(List<String> lRecBPID) {
        this.LRecBPID = lRecBPID;
    }
}
