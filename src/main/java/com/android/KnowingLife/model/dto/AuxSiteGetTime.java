/*
 * Pairs a site code with the time of its last sync, both as strings behind plain accessors.
 */
package com.android.KnowingLife.model.dto;

public class AuxSiteGetTime {

    /**
     * 最后一次同步时间 格式为"yyyy-MM-dd HH:mm:ss"
     */
    private String FLastGetTime;

    /**
     * 圈系统编码
     */
    private  String FSCode;

    public String getFSCode() {
        return FSCode;
    }

    public void setFSCode(String fSCode) {
        this.FSCode = fSCode;
    }

    /**
     * The time is returned as stored; parsing it in the format above is left to the caller.
     */
    public String getFLastGetTime() {
        return FLastGetTime;
    }

    public void setFLastGetTime(String fLastGetTime) {
        this.FLastGetTime = fLastGetTime;
    }
}
