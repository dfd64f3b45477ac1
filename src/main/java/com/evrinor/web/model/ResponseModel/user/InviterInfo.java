/*
 * Serializable record of a shop user: shop and user ids, avatar, name and mobile. Each is read or
 * written directly through a plain accessor with no checks, and the strings stay null until set.
 */
package com.evrinor.web.model.ResponseModel.user;

import java.io.Serializable;

public class InviterInfo implements Serializable {
    private int ShopId;
    private int UserId;
    private String Avatar;
    private String Name;
    private String Mobile;

    public int getShopId() {
        return ShopId;
    }

    public void setShopId(int shopId) {
        ShopId = shopId;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }
}
