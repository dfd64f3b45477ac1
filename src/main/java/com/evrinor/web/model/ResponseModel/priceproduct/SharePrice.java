/*
 * Carries a price range as MinPrice and MaxPrice floats with a PriceTag string; it has no logic
 * and does not check that MinPrice is at most MaxPrice.
 */
package com.evrinor.web.model.ResponseModel.priceproduct;

import java.io.Serializable;

public class SharePrice implements Serializable{

    private float MinPrice;
    private float MaxPrice;
    private String PriceTag;

    public float getMinPrice() {
        return MinPrice;
    }

    public void setMinPrice(float MinPrice) {
        this.MinPrice = MinPrice;
    }

    public float getMaxPrice() {
        return MaxPrice;
    }

    public void setMaxPrice(float MaxPrice) {
        this.MaxPrice = MaxPrice;
    }

    public String getPriceTag() {
        return PriceTag;
    }

    public void setPriceTag(String PriceTag) {
        this.PriceTag = PriceTag;
    }
}
