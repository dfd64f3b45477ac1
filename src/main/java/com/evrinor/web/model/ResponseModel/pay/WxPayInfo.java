/*
 * Read-only holder of the fields needed to start an app payment. Every value is a String and none
 * has a setter.
 */
package com.evrinor.web.model.ResponseModel.pay;

import java.io.Serializable;

/**
 * WeChat app-pay request fields, parsed from AppPayInfo's PayInfo text.
 */
public class WxPayInfo implements Serializable {

    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * The key is package, a Java keyword, so Gson maps it onto packageValue, and getPackage
     * exposes it.
     */
    @com.google.gson.annotations.SerializedName("package")
    private String packageValue;
    private String noncestr;
    /**
     * timestamp is kept as a String, so no numeric parsing happens here.
     */
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackage() {
        return packageValue;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
