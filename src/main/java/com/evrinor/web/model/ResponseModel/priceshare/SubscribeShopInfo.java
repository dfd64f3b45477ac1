/*
 * Serializable record of one subscribed shop, holding its identifiers, name, logo, phone, area,
 * address, subscription time and status, read and written through plain getters and setters that
 * do no checking. ShopId and LatestTime are kept as strings, so any numeric or date handling has
 * to happen in callers.
 */
package com.evrinor.web.model.ResponseModel.priceshare;

import java.io.Serializable;

public class SubscribeShopInfo implements Serializable {

    /**店铺id*/
    private String ShopId;

    private String SId;

    /**店铺名称*/
    private String ShopName;

    /**店铺logo*/
    private String Logo;

    /**logo标识*/
    private String LogoName;

    /**电话*/
    private String Phone;

    /**地区*/
    private String AreaName;

    /**地址*/
    private String Address;

    /**订阅时间*/
    private String LatestTime;

    /**订阅状态*/
    private int FriendStatus;

    public String getShopId() {
        return ShopId;
    }

    /**
     * Stores the value as given, with no trimming or format check.
     */
    public void setShopId(String shopId) {
        ShopId = shopId;
    }

    public String getSId() {
        return SId;
    }

    public void setSId(String SId) {
        this.SId = SId;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    public String getLogoName() {
        return LogoName;
    }

    public void setLogoName(String logoName) {
        LogoName = logoName;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getLatestTime() {
        return LatestTime;
    }

    public void setLatestTime(String latestTime) {
        LatestTime = latestTime;
    }

    public int getFriendStatus() {
        return FriendStatus;
    }

    public void setFriendStatus(int friendStatus) {
        FriendStatus = friendStatus;
    }
}
