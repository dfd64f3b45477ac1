/*
 * Holds a shop id, three integer status codes and an authorization URL string, with a getter and
 * setter for each field and no logic between them.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

public class Mch implements Serializable {

    /**
     * Primitive ints read 0 until set, so an unset status reads the same as a status of 0.
     */
    private int ShopId;
    private int AliStatus;
    private int WeixinStatus;
    private int WeixinMchAudit;

    /**
     * Stays null until set, and its form is never checked.
     */
    private String AlipayAuthUrl;

    public int getShopId() {
        return ShopId;
    }

    public void setShopId(int shopId) {
        ShopId = shopId;
    }

    public int getAliStatus() {
        return AliStatus;
    }

    public void setAliStatus(int aliStatus) {
        AliStatus = aliStatus;
    }

    public int getWeixinStatus() {
        return WeixinStatus;
    }

    public void setWeixinStatus(int weixinStatus) {
        WeixinStatus = weixinStatus;
    }

    public int getWeixinMchAudit() {
        return WeixinMchAudit;
    }

    public void setWeixinMchAudit(int weixinMchAudit) {
        WeixinMchAudit = weixinMchAudit;
    }

    public String getAlipayAuthUrl() {
        return AlipayAuthUrl;
    }

    public void setAlipayAuthUrl(String alipayAuthUrl) {
        AlipayAuthUrl = alipayAuthUrl;
    }
}
