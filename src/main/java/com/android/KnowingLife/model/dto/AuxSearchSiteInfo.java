/*
 * Extends the shared site description with search-result flags for phone-verified joining,
 * membership and visibility, plus the join fields and a verification code; it keeps its own
 * serialVersionUID and adds no logic.
 */
package com.android.KnowingLife.model.dto;

public class AuxSearchSiteInfo extends AuxSiteBaseInfo {

    /**
     * long seriesUID
     */
    private static final long serialVersionUID = -8142618731990897416L;
    /**
     * All three booleans default to false until set, and their getters join the is prefix to the
     * field name, giving names such as isFIsJoined.
     */
    private boolean FIsAllowPhoneVerifyJoin;
    private boolean FIsJoined;
    private boolean FIsPublic;
    private String FJoinNeedField;
    /**
     * These join fields share names with those in AuxRecSiteInfo but are separate fields declared
     * in each subclass.
     */
    private int FVerifyCode;


    public boolean isFIsAllowPhoneVerifyJoin() {
        return FIsAllowPhoneVerifyJoin;
    }

    public void setFIsAllowPhoneVerifyJoin(boolean fIsAllowPhoneVerifyJoin) {
        this.FIsAllowPhoneVerifyJoin = fIsAllowPhoneVerifyJoin;
    }

    public boolean isFIsJoined() {
        return FIsJoined;
    }

    public void setFIsJoined(boolean fIsJoined) {
        this.FIsJoined = fIsJoined;
    }

    public boolean isFIsPublic() {
        return FIsPublic;
    }

    public void setFIsPublic(boolean fIsPublic) {
        this.FIsPublic = fIsPublic;
    }

    public String getFJoinNeedField() {
        return FJoinNeedField;
    }

    public void setFJoinNeedField(String fJoinNeedField) {
        this.FJoinNeedField = fJoinNeedField;
    }

    public int getFVerifyCode() {
        return FVerifyCode;
    }

    public void setFVerifyCode(int fVerifyCode) {
        this.FVerifyCode = fVerifyCode;
    }
}
