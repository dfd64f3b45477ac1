/*
 * Extends DividendInfo with an order id and a tax amount, so one object carries both the shared
 * dividend fields and these per-order details.
 */
package com.evrinor.web.model.ResponseModel.dividend;

public class DividendDetailInfo extends DividendInfo {
    private String OrderId;
    /**
     * Stored as a double on its own. Nothing here derives it from or checks it against the
     * inherited dividend amounts.
     */
    private double Tax;

    public double getTax() {
        return Tax;
    }

    public void setTax(double tax) {
        Tax = tax;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }
}
