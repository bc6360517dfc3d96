/*
 * Captures device and location details once, when an instance is built: field initializers take
 * the app version and device model, then the constructor reads city, county and coordinates from
 * WebData's shared preferences and the device ID and push channel name from WebData. Only the site
 * code can change afterwards.
 */
package com.android.KnowingLife.model.dto;

import android.os.Build;

import com.android.KnowingLife.internet.WebData;

public class AuxPhoneParam {
    private String FAppVer = WebData.getCurrentAppVersion();// 手机app版本号currentAppVersion
    private String FModel = Build.MODEL;//手机型号
    private String FPosName;//手机位置名
    /**
     * Starts at the fixed literal; the only field with a setter.
     */
    private String FMicroSiteCode = "4000";
    private float FPosX;//手机位置x
    private float FPosY;//手机位置y
    private String FSerialNo;//手机IMEI
    private String FSysVer;//手机系统版本号
    private String FCustChanName;//手机推送方式


    public AuxPhoneParam(){
        // City and county are joined with a comma, so with city "X" stored and no county the
        // result is "X,", and with neither stored it is ",".
        String tmpCurrCity = WebData.getInstance().getSharedPreferences()
                .getString("current_city", "");
        tmpCurrCity += ",";
        tmpCurrCity += WebData.getInstance().getSharedPreferences()
                .getString("current_county", "");

        FPosName = tmpCurrCity;

        // Both coordinates fall back to 0.0f when nothing is stored, so a missing location reads
        // as 0,0.
        FPosX = WebData.getInstance().getSharedPreferences()
                .getFloat("posiX", 0.0f);

        FPosY = WebData.getInstance().getSharedPreferences()
                .getFloat("posiY", 0.0f);

        FSerialNo = WebData.getDeviceID();

        FSysVer = android.os.Build.VERSION.RELEASE;

        FCustChanName = WebData.getCustChanName();
    }

    /**
     * AuxPhoneParam实例工厂方法
     */
    public static AuxPhoneParam getAuxPhoneParam(){
       // Each call builds a new instance and so re-reads the preferences.
       return new AuxPhoneParam();
    }

    /**
     * 获取手机app版本号currentAppVersion
     */
    public String getFAppVer() {
        return FAppVer;
    }

    /**
     * 获取手机型号
     */
    public String getFModel() {
        return FModel;
    }

    /**
     * 获取手机所在城市名
     */
    public String getFPosName() {
        return FPosName;
    }

    /**
     * 获取站点类型
     */
    public String getFMicroSiteCode() {
        return FMicroSiteCode;
    }

    /**
     * 设置站点类型
     */
    public void setFMicroSiteCode(String FMicroSiteCode) {
        this.FMicroSiteCode = FMicroSiteCode;
    }

    /**
     * 获取手机位置的经度
     */
    public float getFPosX() {
        return FPosX;
    }

    /**
     * 获取手机位置的纬度
     */
    public float getFPosY() {
        return FPosY;
    }

    /**
     * 获取设备号码IMEI
     */
    public String getFSerialNo() {
        return FSerialNo;
    }

    /**
     * 获取手机Android操作系统版本号
     */
    public String getFSysVer() {
        return FSysVer;
    }

    /**
     * 手机推送方式
     */
    public String getFCustChanName() {
        return FCustChanName;
    }
}
