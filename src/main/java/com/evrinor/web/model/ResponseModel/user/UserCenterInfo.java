/*
 * Serializable profile of a user: name, avatar, sex, full and masked mobile, area, QR code, shop
 * level and ID number. Each accessor reads or writes its own field directly.
 */
package com.evrinor.web.model.ResponseModel.user;

import java.io.Serializable;

public class UserCenterInfo implements Serializable {
    private String Name;
    private String Avatar;
    private int Sex;
    private String Mobile;
    /**
     * MaskMobile is stored separately from Mobile; nothing here derives the masked form from the
     * full number.
     */
    private String MaskMobile;

    private String AreaName;
    private String QrCode;
    /**
     * Held here as a String, whereas UserDetailInfo keeps ShopLevel as an int beside a separate
     * ShopLevelText.
     */
    private String ShopLevel;
    /**
     * Stored and returned as given, with no format check or masking in this class.
     */
    private String IDNumber;

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public String getQrCode() {
        return QrCode;
    }

    public void setQrCode(String qrCode) {
        QrCode = qrCode;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getMaskMobile() {
        return MaskMobile;
    }

    public void setMaskMobile(String maskMobile) {
        MaskMobile = maskMobile;
    }

    public String getIDNumber() {
        return IDNumber;
    }

    public void setIDNumber(String IDNumber) {
        this.IDNumber = IDNumber;
    }

    public String getShopLevel() {
        return ShopLevel;
    }

    public void setShopLevel(String shopLevel) {
        ShopLevel = shopLevel;
    }
}
