/*
 * Holds the values behind a QR code: a type, a shop id and sid, a user id and a map of extra
 * string parameters, each set separately.
 */
package com.evrinor.web.model.ResponseModel.Friends;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 二维码信息
 */
public class QrCodeInfo implements Serializable {
    private int Type;
    private int ShopId;
    private String ShopSid;
    private int UserId;
    /**
     * 包含其他参数
     */
    private HashMap<String, String> dicParam;

    /**
     * 类型
     *
     * @return
     */
    public int getType() {
        return Type;
    }

    public void setType(int value) {
        this.Type = value;
    }

    /**
     * 商家Id
     *
     * @return
     */
    public int getShopId() {
        return ShopId;
    }

    public void setShopId(int value) {
        this.ShopId = value;
    }

    /**
     * 商家Sid
     *
     * @return
     */
    public String getShopSid() {
        return ShopSid;
    }

    public void setShopSid(String value) {
        this.ShopSid = value;
    }

    /**
     * 用户Id
     *
     * @return
     */
    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    /**
     * Returns the stored map itself, so entries added through it change this object; it is null
     * until setDicParam is called, and a HashMap accepts a null key and null values.
     */
    public HashMap<String, String> getDicParam() {
        return dicParam;
    }

    public void setDicParam(HashMap<String, String> dicParam) {
        this.dicParam = dicParam;
    }
}
