/*
 * Holds one item as OrderId, a primitive double Amount and ArriveTime, built either empty or
 * through the three-argument constructor.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

public class WithDrawItemInfo implements Serializable {

    /**
     * OrderId has no getter or setter; only the three-argument constructor writes it and only
     * toString reads it.
     */
    private String OrderId;
    /**
     * Amount is a primitive double, so an unset Amount reads as 0.0, unlike the nullable Double
     * amounts in WithDrawDetailsInfo.
     */
    private double Amount;
    private String ArriveTime;

    public WithDrawItemInfo(String orderId, double amount, String arriveTime) {
        OrderId = orderId;
        Amount = amount;
        ArriveTime = arriveTime;
    }

    public WithDrawItemInfo(){}

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public String getArriveTime() {
        return ArriveTime;
    }

    public void setArriveTime(String arriveTime) {
        ArriveTime = arriveTime;
    }

    @Override
    public String toString() {
        return "WithDrawItemInfo{" +
                "OrderId='" + OrderId + '\'' +
                ", Amount=" + Amount +
                ", ArriveTime='" + ArriveTime + '\'' +
                '}';
    }
}
