/*
 * Collects the values sent when registering with a push server: two int codes and six strings,
 * each written and read through plain accessors with no checks or defaults beyond Java's, so the
 * ints start at 0 and the strings at null.
 */
package com.android.KnowingLife.model.dto;

/**
 * 类型: Object<br>
 * 功能: 推送服务器提交的参数<br>
 */
public class AuxPushParam {
    /**
     * No comment here or check in the setter says which numbers are valid; 0 is what callers get
     * when it is never set.
     */
    private int FPushServer;
    private String FAppKey;     //推送服务的AppKey
    private String FAppSecret;  //推送服务的AppSecret
    private int FDeviceType;    //设备类型
    private String FSerialNo;   //设备号IMEI
    private String FUserToken;  //APP用户Token
    /**
     * The name is spelled FDeviceToKen in the field and both accessors, so any name-based mapping
     * must use that exact spelling.
     */
    private String FDeviceToKen; //设备DeviceToken
    private String FCustChanCode; //推送方式的标识

    public void setFPushServer(int FPushServer) {
        this.FPushServer = FPushServer;
    }

    public int getFPushServer() {
        return FPushServer;
    }

    public void setFAppKey(String FAppKey) {
        this.FAppKey = FAppKey;
    }

    public String getFAppKey() {
        return FAppKey;
    }

    public void setFAppSecret(String FAppSecret) {
        this.FAppSecret = FAppSecret;
    }

    public String getFAppSecret() {
        return FAppSecret;
    }

    public void setFDeviceType(int FDeviceType) {
        this.FDeviceType = FDeviceType;
    }

    public int getFDeviceType() {
        return FDeviceType;
    }

    public void setFSerialNo(String FSerialNo) {
        this.FSerialNo = FSerialNo;
    }

    public String getFSerialNo() {
        return FSerialNo;
    }

    public void setFUserToken(String FUserToken) {
        this.FUserToken = FUserToken;
    }

    public String getFUserToken() {
        return FUserToken;
    }

    public void setFDeviceToKen(String FDeviceToKen) {
        this.FDeviceToKen = FDeviceToKen;
    }

    public String getFDeviceToKen() {
        return FDeviceToKen;
    }

    public void setFCustChanCode(String FCustChanCode) {
        this.FCustChanCode = FCustChanCode;
    }

    public String getFCustChanCode() {
        return FCustChanCode;
    }
}
