/*
 * Holds four naming strings for phone-book ordering, each with a plain getter and setter and no
 * logic; all start null until set.
 */
package com.android.KnowingLife.model.dto;

/**
 * 类型: Object<br>
 * 功能: 通讯录排序定制<br>
 */
public class AuxSiteCustomeParam {
    /**
     * Each value is independent; nothing here checks for empty strings or repeats across the four
     * fields.
     */
    private String FType1ByName;
    private String FType2ByName;
    private String FDeptByName;
    private String FMembByName;

    public String getFType1ByName() {
        return FType1ByName;
    }

    public void setFType1ByName(String fType1ByName) {
        this.FType1ByName = fType1ByName;
    }

    public String getFType2ByName() {
        return FType2ByName;
    }

    public void setFType2ByName(String fType2ByName) {
        this.FType2ByName = fType2ByName;
    }

    public String getFDeptByName() {
        return FDeptByName;
    }

    public void setFDeptByName(String fDeptByName) {
        this.FDeptByName = fDeptByName;
    }

    public String getFMembByName() {
        return FMembByName;
    }

    public void setFMembByName(String fMembByName) {
        this.FMembByName = fMembByName;
    }
}
