/*
 * Holds one shop's listing data as a serializable bean of independent fields with plain getters
 * and setters; getStartEndMobile is the only derived value, building a masked phone number from
 * Mobile on each call without changing the stored number.
 */
package com.evrinor.web.model.ResponseModel.invite;

import java.io.Serializable;

/**
 * 直属店
 */
public class ImmediateShopInfo implements Serializable {
    private int ShopId;
    private String Name;
    private String Logo;
    private int MerchantType;
    private int HasTraded;
    private String AreaName;
    private String Time;
    /**
     * Status and StatusText are set separately, so nothing here keeps the text in step with the
     * code.
     */
    private int Status;
    private String StatusText;
    private String Mobile;

    public int getShopId() {
        return ShopId;
    }

    public void setShopId(int shopId) {
        ShopId = shopId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    public int getMerchantType() {
        return MerchantType;
    }

    public void setMerchantType(int merchantType) {
        MerchantType = merchantType;
    }

    public int getHasTraded() {
        return HasTraded;
    }

    public void setHasTraded(int hasTraded) {
        HasTraded = hasTraded;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getStatusText() {
        return StatusText;
    }

    public void setStatusText(String statusText) {
        StatusText = statusText;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    /**
     * Keeps the first three and last three characters around five asterisks, so "12345678901"
     * gives "123*****901". A null Mobile gives null, and a value under three characters makes
     * substring throw. A value of three to five characters repeats some digits, so "12345" gives
     * "123*****345".
     */
    public String getStartEndMobile() {
        return Mobile != null ? Mobile.substring(0, 3) + "*****"
                               + Mobile.substring(Mobile.length() - 3, Mobile.length()) : null;
    }
}
