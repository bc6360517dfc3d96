/*
 * Holds one join application as six strings with plain accessors, serializable under a fixed
 * serialVersionUID; nothing here validates or formats any value.
 */
package com.android.KnowingLife.model.dto;

import java.io.Serializable;

/**
 * 类型: Object<br>
 * 功能: 加入申请表<br>
 */
public class AuxSiteApply implements Serializable {

    /**
     * long serialUID
     */
    private static final long serialVersionUID = 8358768073159093521L;

    /**
     * 机构名
     */
    String FCompany;
    /**
     * 机型
     */
    String FModel;
    /**
     * 手机号
     */
    String FMPhone;
    /**
     * 姓名
     */
    String FName;
    /**
     * 申请人
     */
    String FPRUID;
    /**
     * 申请时间
     */
    String FTime;

    /**
     * Fields are package-private, so classes in this package can set them without the setters.
     */
    public String getFCompany() {
        return FCompany;
    }

    public void setFCompany(String fCompany) {
        this.FCompany = fCompany;
    }

    public String getFModel() {
        return FModel;
    }

    public void setFModel(String fModel) {
        this.FModel = fModel;
    }

    /**
     * The phone number is a String, so leading zeros and symbols stay exactly as set.
     */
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

    /**
     * Time is kept as a String with no format checked or parsed here, so any ordering must parse
     * it first.
     */
    public String getFTime() {
        return FTime;
    }

    public void setFTime(String fTime) {
        this.FTime = fTime;
    }
}
