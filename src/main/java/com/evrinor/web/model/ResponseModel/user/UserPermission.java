/*
 * Serializable record of a user's permissions: user id, name, an IsBoss int and two int
 * permissions for price and collection. Each is read or written directly with no validation, so
 * any int passes through.
 */
package com.evrinor.web.model.ResponseModel.user;

import java.io.Serializable;

public class UserPermission implements Serializable {
    private int UserId;
    private String Name;
    private int IsBoss;
    /**
     * PricePermission and CollectionPermission are independent, and neither is tied to IsBoss by
     * this class.
     */
    private int PricePermission;
    private int CollectionPermission;

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getIsBoss() {
        return IsBoss;
    }

    public void setIsBoss(int isBoss) {
        IsBoss = isBoss;
    }

    public int getPricePermission() {
        return PricePermission;
    }

    public void setPricePermission(int pricePermission) {
        PricePermission = pricePermission;
    }

    public int getCollectionPermission() {
        return CollectionPermission;
    }

    public void setCollectionPermission(int collectionPermission) {
        CollectionPermission = collectionPermission;
    }
}
