/*
 * Carries the values tied to a QR code: an integer type, shop, account and user ids, a ShopSid
 * string and an untyped dicParam.
 */
package com.evrinor.web.model.ResponseModel.qrcode;

import java.io.Serializable;

/**
 * 用户名片微店二维码数据
 */
public class QrCodeInfo implements Serializable {
    /**
     * The int fields default to 0 when missing from the source, so a 0 cannot be told apart from
     * an absent value.
     */
    private int Type;
    private int ShopId;
    private int AccountId;
    private String ShopSid;
    private int UserId;
    /**
     * Declared as Object, so Gson fills it with its own choice of type, such as a map for a JSON
     * object or a Double for a number; callers must check and cast.
     */
    private Object dicParam;

    public Object getDicParam() {
        return dicParam;
    }

    public void setDicParam(Object dicParam) {
        this.dicParam = dicParam;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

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

    public String getShopSid() {
        return ShopSid;
    }

    public void setShopSid(String shopSid) {
        ShopSid = shopSid;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }
}
