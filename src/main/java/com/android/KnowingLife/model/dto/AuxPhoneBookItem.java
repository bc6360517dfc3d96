/*
 * Carries one phone-book entry as three strings with plain accessors; nothing is computed or
 * validated here.
 */
package com.android.KnowingLife.model.dto;

/**
 * 类型: Object<br>
 * 功能: 手机通讯录具体项<br>
 */
public class AuxPhoneBookItem {
    /**
     * Fields are package-private, so classes in this package can bypass the accessors.
     */
    String FCustomName; //所属定制群
    String FTypeCode; //手机类型code
    String FValue; //值

    public String getFCustomName() {
        return FCustomName;
    }

    public void setFCustomName(String fCustomName) {
        this.FCustomName = fCustomName;
    }

    public String getFTypeCode() {
        return FTypeCode;
    }

    public void setFTypeCode(String fTypeCode) {
        this.FTypeCode = fTypeCode;
    }

    public String getFValue() {
        return FValue;
    }

    public void setFValue(String fValue) {
        this.FValue = fValue;
    }
}
