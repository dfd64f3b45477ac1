/*
 * Describes one recharge offer with a price, a pay price, a give price and some descriptive text,
 * all amounts stored as whole-number longs. getPriceFloat and getPayPriceFloat each divide their
 * long by 100 in double arithmetic. The other accessors pass fields through unchanged.
 */
package com.evrinor.web.model.ResponseModel.fictitious;

import java.io.Serializable;

public class RechargeActivityInfo implements Serializable {
    private String Id;
    private long Price;
    private long PayPrice;
    /**
     * Only Price and PayPrice have a divided-by-100 accessor, so GivePrice is exposed only as its
     * raw long value.
     */
    private long GivePrice;
    private String Title;
    /**
     * This field alone starts lowercase, so its setter must write this.info to avoid assigning the
     * parameter to itself.
     */
    private String info;
    private String Remark;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public long getPayPrice() {
        return PayPrice;
    }

    public void setPayPrice(long payPrice) {
        PayPrice = payPrice;
    }

    public double getPriceFloat() {
        // Casting first keeps the fraction. For example, 5000 gives 50.0 and 5050 gives 50.5.
        return (double) Price / 100;
    }

    public long getPrice() {
        return Price;
    }

    public void setPrice(long price) {
        Price = price;
    }

    public double getPayPriceFloat() {
        // Same conversion as getPriceFloat but applied to PayPrice. For example, 4800 gives 48.0.
        return (double) PayPrice / 100;
    }

    public long getGivePrice() {
        return GivePrice;
    }

    public void setGivePrice(long givePrice) {
        GivePrice = givePrice;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }
}
