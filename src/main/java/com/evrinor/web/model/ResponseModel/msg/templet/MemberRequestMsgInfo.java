/*
 * Serializable holder of a shop name and a request time, both text, set and read through plain
 * getters and setters; unset values read as null.
 */
package com.evrinor.web.model.ResponseModel.msg.templet;

import java.io.Serializable;

public class MemberRequestMsgInfo implements Serializable {
    private String ShopName;
    private String RequestTime;

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public String getRequestTime() {
        return RequestTime;
    }

    public void setRequestTime(String requestTime) {
        RequestTime = requestTime;
    }
}
