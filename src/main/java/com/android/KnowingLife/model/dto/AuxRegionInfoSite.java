/*
 * Holds one region entry for site lists as five serializable strings behind plain accessors, with
 * no logic of its own. It declares no serialVersionUID, so Java computes one from the class
 * structure.
 */
package com.android.KnowingLife.model.dto;

import java.io.Serializable;

/**
 * 类型: Object<br>
 * 功能: 关于地区的实体<br>
 */
public class AuxRegionInfoSite implements Serializable {
    /**
     * 地区名称
     */
    private String FRName;

    /**
     * 行政区划 SiteRegion 中ocd:cd 的值
     */
    private String FSCode;

    /**
     * 圈名称
     */
    private String FSName;

    /**
     * 地区名首字母
     */
    private String FFistChar;

    /**
     * 该地区所属的上级地区
     */
    private  String FUpName;



    public String getFRName() {
        return FRName;
    }

    public void setFRName(String fRName) {
        this.FRName = fRName;
    }

    public String getFSCode() {
        return FSCode;
    }

    public void setFSCode(String fSCode) {
        this.FSCode = fSCode;
    }

    public String getFSName() {
        return FSName;
    }

    public void setFSName(String fSName) {
        this.FSName = fSName;
    }

    /**
     * Spelled FFistChar in the field and both accessors; the name must be used as it stands.
     */
    public String getFFistChar() {
        return FFistChar;
    }

    public void setFFistChar(String fFistChar) {
        FFistChar = fFistChar;
    }

    public String getFUpName() {
        return FUpName;
    }

    public void setFUpName(String FUpName) {
        this.FUpName = FUpName;
    }
}
