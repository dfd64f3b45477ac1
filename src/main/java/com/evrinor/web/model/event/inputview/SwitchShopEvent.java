/*
 * Carries the CenterShopInfo to switch to; it stays null until setCenterShopInfo is called.
 */
package com.evrinor.web.model.event.inputview;

import com.evrinor.web.model.ResponseModel.user.CenterShopInfo;

public class SwitchShopEvent {

    private CenterShopInfo centerShopInfo;

    public CenterShopInfo getCenterShopInfo() {
        return centerShopInfo;
    }

    public void setCenterShopInfo(CenterShopInfo centerShopInfo) {
        this.centerShopInfo = centerShopInfo;
    }

}
