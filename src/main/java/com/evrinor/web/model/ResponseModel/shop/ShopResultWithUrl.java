/*
 * A result that pairs a shop id and a user id with a URL string. The int ids are 0 when unset, and
 * the URL is returned exactly as stored.
 */
package com.evrinor.web.model.ResponseModel.shop;

import java.io.Serializable;

public class ShopResultWithUrl implements Serializable {

    private int ShopId;
    private int UserId;
    private String Url;

    public int getShopId() {
        return this.ShopId;
    }

    public void setShopId(int ShopId) {
        this.ShopId = ShopId;
    }

    public int getUserId() {
        return this.UserId;
    }

    public void setUserId(int UserId) {
        this.UserId = UserId;
    }

    public String getUrl() {
        return this.Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }

}
