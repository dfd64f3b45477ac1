/*
 * Carries a PriceTypeInfo and a showRecordItem flag that defaults to true; both fields are public,
 * so direct writes and the setters have the same effect.
 */
package com.evrinor.web.model.event.inputview;

import com.evrinor.web.model.ResponseModel.pricetype.PriceTypeInfo;

public class ShowPriceTypeEvent {
    public PriceTypeInfo priceTypeInfo;
    public boolean showRecordItem = true;

    public boolean isShowRecordItem() {
        return showRecordItem;
    }

    public void setShowRecordItem(boolean showRecordItem) {
        this.showRecordItem = showRecordItem;
    }

    public PriceTypeInfo getPriceTypeInfo() {
        return priceTypeInfo;
    }

    public void setPriceTypeInfo(PriceTypeInfo priceTypeInfo) {
        this.priceTypeInfo = priceTypeInfo;
    }
}
