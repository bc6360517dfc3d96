/*
 * Base description of a site, shared through inheritance by AuxRecSiteInfo and AuxSearchSiteInfo:
 * name, code, type, description, icon URL, contact details and several yes-or-no settings. Fields
 * are private, so subclasses and callers reach them only through the accessors, and the
 * Serializable status passes to every subclass.
 */
package com.android.KnowingLife.model.dto;

import java.io.Serializable;

public class AuxSiteBaseInfo implements Serializable {
     /**
     * long  serialVersionUID
     */
    private static final long serialVersionUID = -6169747874462108310L;
    private String FDescription;
    /**
     * The four booleans start false until set, and each getter uses the is prefix.
     */
    private boolean FIsGroupSite;
    private boolean FIsRealAudit;
    private String FName;
    private String FNID;
    private boolean FIsRgnPlatform; //是否是地区类型

    /**
     * Held as text only; nothing here checks that it is a well-formed URL.
     */
    private String FPhotoUrl;

    /**
     * The only identifier here, yet equals and hashCode are not overridden, so two instances with
     * the same FSCode are still different objects to collections.
     */
    private String FSCode;
    /**
     * An int that starts at 0, so an unset value matches none of the type codes listed on its
     * getter.
     */
    private int FTypeCode;
    private String FCreator;
    /**
     * Contact fields are all Strings with no format checks, so a phone or QQ number keeps any
     * leading zeros.
     */
    private String FLinkEmail;
    private String FLinkPerson;
    private String FLinkPhone;
    private String FLinkQQ;

    /**
     * 圈的描述
     */
    public String getFDescription() {
        return FDescription;
    }

    public void setFDescription(String fDescription) {
        this.FDescription = fDescription;
    }

    /**
     * 是否为联盟圈；
     */
    public boolean isFIsGroupSite() {
        return FIsGroupSite;
    }

    public void setFIsGroupSite(boolean fIsGroupSite) {
        this.FIsGroupSite = fIsGroupSite;
    }

    /**
     * 是否开启 真实头像 加入时需要审核
     */
    public boolean isFIsRealAudit() {
        return FIsRealAudit;
    }

    public void setFIsRealAudit(boolean fIsRealAudit) {
        this.FIsRealAudit = fIsRealAudit;
    }

    /**
     * 圈名称
     */
    public String getFName() {
        return FName;
    }

    public void setFName(String fName) {
        this.FName = fName;
    }

    /**
     * 圈管理员
     */
    public String getFNID() {
        return FNID;
    }

    public void setFNID(String fNID) {
        this.FNID = fNID;
    }


    /**
     * 圈的图标url
     */
    public String getFPhotoUrl() {
        return FPhotoUrl;
    }

    public void setFPhotoUrl(String fPhotoUrl) {
        this.FPhotoUrl = fPhotoUrl;
    }


    /**
     * 圈的系统编号，唯一标识；
     */
    public String getFSCode() {
        return FSCode;
    }

    public void setFSCode(String fSCode) {
        this.FSCode = fSCode;
    }


    /**
     * 圈的类型  1 一般 2  公司圈  6 志愿者

     */
    public int getFTypeCode() {
        return FTypeCode;
    }

    public void setFTypeCode(int fTypeCode) {
        this.FTypeCode = fTypeCode;
    }

    /**
     * 圈创建机构编码         10000不是机构
     */
    public String getFCreator() {
        return FCreator;
    }

    public void setFCreator(String fCreator) {
        this.FCreator = fCreator;
    }


    /**
     * 负责人邮箱
     */
    public String getFLinkEmail() {
        return FLinkEmail;
    }

    public void setFLinkEmail(String fLinkEmail) {
        this.FLinkEmail = fLinkEmail;
    }


    /**
     * 负责人姓名
     */
    public String getFLinkPerson() {
        return FLinkPerson;
    }

    public void setFLinkPerson(String fLinkPerson) {
        this.FLinkPerson = fLinkPerson;
    }


    /**
     * 负责人手机
     */
    public String getFLinkPhone() {
        return FLinkPhone;
    }

    public void setFLinkPhone(String fLinkPhone) {
        this.FLinkPhone = fLinkPhone;
    }

    /**
     * 负责人qq
     */
    public String getFLinkQQ() {
        return FLinkQQ;
    }

    public void setFLinkQQ(String fLinkQQ) {
        this.FLinkQQ = fLinkQQ;
    }

    /**
     * 圈是否是地区类型
     */
    public boolean isFIsRgnPlatform() {
        return FIsRgnPlatform;
    }

    public void setFIsRgnPlatform(boolean fIsRgnPlatform) {
        this.FIsRgnPlatform = fIsRgnPlatform;
    }
}
