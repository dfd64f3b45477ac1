/*
 * Wraps a UserCardInfo in CardInfo together with Guid, Title, ShopName, QrCodeUrl, CommissionType
 * and IsDefault, all through plain accessors.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

public class UserCheckCard implements Serializable {

    private String Guid;
    /**
     * getCardInfo returns the stored UserCardInfo itself, not a copy, so changing it through the
     * getter changes this object too. It stays null until setCardInfo runs.
     */
    private UserCardInfo CardInfo;
    private int CommissionType;
    private String Title;
    /**
     * IsDefault is an int, not a boolean, so it defaults to 0 and the setter accepts any int
     * value.
     */
    private int IsDefault;
    private String ShopName;
    private String QrCodeUrl;

    public String getGuid() {
        return Guid;
    }

    public void setGuid(String guid) {
        Guid = guid;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public  UserCardInfo getCardInfo() {
        return CardInfo;
    }

    public void setCardInfo( UserCardInfo cardInfo) {
        CardInfo = cardInfo;
    }

    public int getCommissionType() {
        return CommissionType;
    }

    public void setCommissionType(int commissionType) {
        CommissionType = commissionType;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public int getIsDefault() {
        return IsDefault;
    }

    public void setIsDefault(int isDefault) {
        IsDefault = isDefault;
    }

    public String getQrCodeUrl() {
        return QrCodeUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        QrCodeUrl = qrCodeUrl;
    }
}
