/*
 * Holds two URL strings, alipayOauthUrl and alipaySignUrl, each null until set, through plain
 * getters and setters. There is no validation and no check tying the two together.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

public class AlipayUrl implements Serializable {

    private String alipayOauthUrl;
    private String alipaySignUrl;

    public String getAlipayOauthUrl() {
        return alipayOauthUrl;
    }

    public void setAlipayOauthUrl(String alipayOauthUrl) {
        this.alipayOauthUrl = alipayOauthUrl;
    }

    public String getAlipaySignUrl() {
        return alipaySignUrl;
    }

    public void setAlipaySignUrl(String alipaySignUrl) {
        this.alipaySignUrl = alipaySignUrl;
    }
}
