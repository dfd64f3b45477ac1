/*
 * Payload that getViewLogInfo in ExtraInfo parses from its data JSON, holding only an OpenId
 * string.
 */
package com.evrinor.web.model.ResponseModel.push;

import java.io.Serializable;

public class ViewLogInfo implements Serializable {
    private String OpenId;

    public String getOpenId() {
        return OpenId;
    }

    public void setOpenId(String openId) {
        OpenId = openId;
    }
}
