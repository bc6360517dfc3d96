/*
 * Bundles five lists describing sites: next-level sites, per-site sync times, members, member
 * relations and site types. The class only stores them; it neither fills, merges nor checks them,
 * and each list stays null until its setter runs.
 */
package com.android.KnowingLife.model.dto;

import java.util.List;

public class AuxSiteInfo {


    /**
     * Getters return the stored reference with no copy, so changing a returned list changes this
     * object's contents, and passing null to a setter clears that field.
     */
    private List<AuxJoinSiteInfo> LNextSite;

    private List<AuxSiteGetTime> LSiteGetTime;

    private List<AuxSiteMember> LSiteMember;

    private List<AuxSiteMemberRel> LSiteMemberRel;

    private List<AuxSiteTypeInfo> LSiteType;


    /**
     * 圈下一级
     */
    public List<AuxJoinSiteInfo> getLNextSite() {
        return LNextSite;
    }

    public void setLNextSite(List<AuxJoinSiteInfo> lNextSite) {
        this.LNextSite = lNextSite;
    }



    /**
     * 圈成员同步时间
     */
    public List<AuxSiteGetTime> getLSiteGetTime() {
        return LSiteGetTime;
    }

    public void setLSiteGetTime(List<AuxSiteGetTime> lSiteGetTime) {
        this.LSiteGetTime = lSiteGetTime;
    }


    /**
     * 圈成员
     */
    public List<AuxSiteMember> getLSiteMember() {
        return LSiteMember;
    }

    public void setLSiteMember(List<AuxSiteMember> lSiteMember) {
        this.LSiteMember = lSiteMember;
    }

    /**
     * 在圈中的职务信息
     */
    public List<AuxSiteMemberRel> getLSiteMemberRel() {
        return LSiteMemberRel;
    }

    public void setLSiteMemberRel(List<AuxSiteMemberRel> lSiteMemberRel) {
        this.LSiteMemberRel = lSiteMemberRel;
    }

    /**
     * 圈的总类型
     */
    public List<AuxSiteTypeInfo> getLSiteType() {
        return LSiteType;
    }

    public void setLSiteType(List<AuxSiteTypeInfo> lSiteType) {
        this.LSiteType = lSiteType;
    }

}
