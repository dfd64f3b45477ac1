/*
 * Carries one staff member of a shop as four string fields, set together through the constructor
 * and then readable or replaceable one at a time.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * 微店员工
 */
public class EmployeeListItemInfo implements Serializable {
    private String UserId;
    private String ShopId;
    private String UserName;
    private String Avatar;

    /**
     * This is the only constructor, so every instance is built with all four values in the order
     * user id, shop id, name, avatar, and any nulls are stored as given.
     */
    public EmployeeListItemInfo(String userId, String shopId, String userName, String avatar) {
        this.UserId = userId;
        this.ShopId = shopId;
        this.UserName = userName;
        this.Avatar = avatar;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getShopId() {
        return ShopId;
    }

    public void setShopId(String shopId) {
        ShopId = shopId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a null field prints as UserId='null'.
        return "EmployeeListItemInfo{" +
                "UserId='" + UserId + '\'' +
                ", ShopId='" + ShopId + '\'' +
                ", UserName='" + UserName + '\'' +
                ", Avatar='" + Avatar + '\'' +
                '}';
    }

}
