/*
 * Describes one region with a level flag, grade code, name, order number and two IDs, all held in
 * plain fields behind accessors.
 */
package com.android.KnowingLife.model.dto;

public class AuxRegionInfo {

    /**
     * 地区FFlag( 0 市，1省，2国，3县)
     */
    private int FFlag;

    /**
     * 地区行政区划（300000000 国家，310000000 省，311000000 市，311115000 县）
     */
    private String FGradeCode;

    /**
     * 名称
     */
    private String FName;

    /**
     * 序号
     */
    private int FOrderNo;

    /**
     * 地区唯一ID
     */
    private String FRID;

    /**
     * 上级地区ID
     */
    private String FUpRID;

    public int getFFlag() {
        return FFlag;
    }

    public void setFFlag(int fFlag) {
        this.FFlag = fFlag;
    }

    public String getFGradeCode() {
        return FGradeCode;
    }

    public void setFGradeCode(String fGradeCode) {
        this.FGradeCode = fGradeCode;
    }

    public String getFName() {
        return FName;
    }

    public void setFName(String fName) {
        this.FName = fName;
    }

    public int getFOrderNo() {
        return FOrderNo;
    }

    public void setFOrderNo(int fOrderNo) {
        this.FOrderNo = fOrderNo;
    }

    public String getFRID() {
        return FRID;
    }

    public void setFRID(String fRID) {
        this.FRID = fRID;
    }

    public String getFUpRID() {
        return FUpRID;
    }

    public void setFUpRID(String fUpRID) {
        this.FUpRID = fUpRID;
    }

}
