/*
 * Carries one amount for an order together with its confirm time, as three fields with plain
 * accessors.
 */
package com.evrinor.web.model.ResponseModel.order.v2;

import java.io.Serializable;

public class PayBillInfo implements Serializable {
    private String OrderId;
    private Double Amount;
    private String ConfirmTime;

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    /**
     * Amount is a boxed Double and can be null. Unboxing a null into a double throws
     * NullPointerException.
     */
    public Double getAmount() {
        return Amount;
    }

    public void setAmount(Double amount) {
        Amount = amount;
    }

    public String getConfirmTime() {
        return ConfirmTime;
    }

    public void setConfirmTime(String confirmTime) {
        ConfirmTime = confirmTime;
    }
}
