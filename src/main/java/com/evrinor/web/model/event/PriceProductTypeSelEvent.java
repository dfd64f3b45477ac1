/*
 * Serializable wrapper of one PriceTypeInfo. Java serialization of it fails with
 * NotSerializableException unless a non-null stored PriceTypeInfo is serializable as well.
 */
package com.evrinor.web.model.event;

import com.evrinor.web.model.ResponseModel.pricetype.PriceTypeInfo;

import java.io.Serializable;

public class PriceProductTypeSelEvent implements Serializable {
    private PriceTypeInfo priceTypeInfo;

    public PriceTypeInfo getPriceTypeInfo() {
        return priceTypeInfo;
    }

    public void setPriceTypeInfo(PriceTypeInfo priceTypeInfo) {
        this.priceTypeInfo = priceTypeInfo;
    }
}
