/*
 * Holds a few Mch settings as a serializable bean. IsCustomSetting and IsMultiMch are ints rather
 * than booleans and, like Max, default to 0 when absent, while D1Tips is a free string that stays
 * null until set.
 */
package com.evrinor.web.model.ResponseModel.merchant;

import java.io.Serializable;

public class MchSettingInfo implements Serializable {
    private int Max;
    private int IsCustomSetting;
    private String D1Tips;
    private int IsMultiMch;

    public int getMax() {
        return Max;
    }

    public void setMax(int max) {
        Max = max;
    }

    public int getIsCustomSetting() {
        return IsCustomSetting;
    }

    public void setIsCustomSetting(int isCustomSetting) {
        IsCustomSetting = isCustomSetting;
    }

    public String getD1Tips() {
        return D1Tips;
    }

    public void setD1Tips(String d1Tips) {
        D1Tips = d1Tips;
    }

    public int getIsMultiMch() {
        return IsMultiMch;
    }

    public void setIsMultiMch(int isMultiMch) {
        IsMultiMch = isMultiMch;
    }
}
