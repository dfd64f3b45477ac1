/*
 * Carries one PriceJsonInfo, which is set through setInfo after construction and stays null until
 * then.
 */
package com.evrinor.web.model.event;

import com.evrinor.web.model.ResponseModel.priceproduct.PriceJsonInfo;

public class DelPriceJsonEvent {
    PriceJsonInfo info;

    public PriceJsonInfo getInfo() {
        return info;
    }

    public void setInfo(PriceJsonInfo info) {
        this.info = info;
    }
}
