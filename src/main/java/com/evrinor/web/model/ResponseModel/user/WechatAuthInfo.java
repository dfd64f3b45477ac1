/*
 * Serializable pair of a success-tip flag and one nested WechatInfo, with plain accessors and no
 * logic between them.
 */
package com.evrinor.web.model.ResponseModel.user;

import java.io.Serializable;

public class WechatAuthInfo implements Serializable {
    /**
     * The flag is boxed and starts as false, but setShowSuccessTip accepts null, and unboxing a
     * null Boolean throws NullPointerException.
     */
    private Boolean ShowSuccessTip = false;
    private WechatInfo WechatInfo;

    public com.evrinor.web.model.ResponseModel.user.WechatInfo getWechatInfo() {
        return WechatInfo;
    }

    public void setWechatInfo(com.evrinor.web.model.ResponseModel.user.WechatInfo wechatInfo) {
        WechatInfo = wechatInfo;
    }

    public Boolean getShowSuccessTip() {
        return ShowSuccessTip;
    }

    public void setShowSuccessTip(Boolean showSuccessTip) {
        ShowSuccessTip = showSuccessTip;
    }
}
