/*
 * Describes one phone-book display item: an index, a display name, a field name and whether it
 * shows in the list, each with plain accessors.
 */
package com.android.KnowingLife.model.dto;

/**
 * 类型: Object<br>
 * 功能: 通讯录显示项<br>
 */
public class AuxSiteMembNameOrder {
    /**
     * Defaults to 0 and false until set; nothing here keeps indexes unique across items or sorts
     * by them.
     */
    private int FByIndex;
    private String FByName;
    private String FFieldName;
    private boolean FIsShowList;

    public int getFByIndex() {
        return FByIndex;
    }

    public void setFByIndex(int FByIndex) {
        this.FByIndex = FByIndex;
    }

    public String getFByName() {
        return FByName;
    }

    public void setFByName(String FByName) {
        this.FByName = FByName;
    }

    public String getFFieldName() {
        return FFieldName;
    }

    public void setFFieldName(String FFieldName) {
        this.FFieldName = FFieldName;
    }

    public boolean isFIsShowList() {
        return FIsShowList;
    }

    public void setFIsShowList(boolean FIsShowList) {
        this.FIsShowList = FIsShowList;
    }
}
