/*
 * Serializable record linking an account to a shop, with a display name, an avatar and two int
 * switches. Every accessor reads or writes its field directly with no validation, so the switches
 * pass on whatever int they are given.
 */
package com.evrinor.web.model.ResponseModel.user;

import java.io.Serializable;

public class AssistantUserInfo implements Serializable {
    private int ShopId;
    private int AccountId;
    private String Name;
    private String Avatar;
    /**
     * Kept as an int rather than a boolean; an unset value reads as 0, as does CanBindRelation
     * below.
     */
    private int CanAssistInCredential;
    private int CanBindRelation;

    public int getShopId() {
        return ShopId;
    }

    public void setShopId(int shopId) {
        ShopId = shopId;
    }

    public int getAccountId() {
        return AccountId;
    }

    public void setAccountId(int accountId) {
        AccountId = accountId;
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

    public int getCanAssistInCredential() {
        return CanAssistInCredential;
    }

    public void setCanAssistInCredential(int canAssistInCredential) {
        CanAssistInCredential = canAssistInCredential;
    }

    public int getCanBindRelation() {
        return CanBindRelation;
    }

    public void setCanBindRelation(int canBindRelation) {
        CanBindRelation = canBindRelation;
    }
}
