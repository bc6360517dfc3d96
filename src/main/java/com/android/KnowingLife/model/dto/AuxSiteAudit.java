/*
 * Groups a site's audit data: a count, name and code, plus a list of AuxSiteApply entries and a
 * list of AuxNoticePostItem values, all serializable under a fixed serialVersionUID.
 */
package com.android.KnowingLife.model.dto;

import java.io.Serializable;
import java.util.List;

public class AuxSiteAudit implements Serializable {

    /**
     * long seriesUID
     */
    private static final long serialVersionUID = -440219761683991901L;

    /**
     * 数量
     */
    int FCount;

    /**
     * 名称
     */
    String FName;

    /**
     * 编号
     */
    String FSCode;
    List<AuxSiteApply>  LSiteApply;
    List<AuxNoticePostItem> LUserGroup;

    /**
     * FCount is stored apart from the lists; nothing here keeps it equal to the size of
     * LSiteApply.
     */
    public int getFCount() {
        return FCount;
    }

    public void setFCount(int fCount) {
        this.FCount = fCount;
    }

    public String getFName() {
        return FName;
    }

    public void setFName(String fName) {
        this.FName = fName;
    }

    public String getFSCode() {
        return FSCode;
    }

    public void setFSCode(String fSCode) {
        this.FSCode = fSCode;
    }

    /**
     * Lists are returned and stored by reference, so outside changes to them affect this object.
     */
    public List<AuxSiteApply> getLSiteApply() {
        return LSiteApply;
    }

    public void setLSiteApply(List<AuxSiteApply> lSiteApply) {
        this.LSiteApply = lSiteApply;
    }

    public List<AuxNoticePostItem> getLUserGroup() {
        return LUserGroup;
    }

    public void setLUserGroup(List<AuxNoticePostItem> lUserGroup) {
        this.LUserGroup = lUserGroup;
    }
}
