/*
 * Serializable record of an invitation to join a shop: the shop's id, Sid, name and logo strings,
 * the invited user's name and an int Status. Each accessor reads or writes its own field directly,
 * with no validation.
 */
package com.evrinor.web.model.ResponseModel.user;

import java.io.Serializable;

public class InviteStaffInfo implements Serializable {
    /**
     * The shop is named twice, by this int ShopId and by the string ShopSid; the class does not
     * check that they agree.
     */
    private int ShopId;
    private String ShopSid;
    private String ShopName;
    /**
     * ShopLogoName and ShopLogo are separate strings, and neither is derived from the other here.
     */
    private String ShopLogoName;
    private String ShopLogo;

    private String UserName;
    private int Status;

    public int getShopId() {
        return ShopId;
    }

    public void setShopId(int shopId) {
        ShopId = shopId;
    }

    public String getShopLogoName() {
        return ShopLogoName;
    }

    public void setShopLogoName(String shopLogoName) {
        ShopLogoName = shopLogoName;
    }

    public String getShopSid() {
        return ShopSid;
    }

    public void setShopSid(String shopSid) {
        ShopSid = shopSid;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public String getShopLogo() {
        return ShopLogo;
    }

    public void setShopLogo(String shopLogo) {
        ShopLogo = shopLogo;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }
}
