/*
 * Serializable holder of six text values about a paid bill: amount, payer avatar and name, pay
 * time, order source and flow number. Each is read and written through its own getter and setter,
 * with no checks.
 */
package com.evrinor.web.model.ResponseModel.msg.templet;

import java.io.Serializable;

public class BillPaidMsgInfo implements Serializable {
    /**
     * Amount is text, not a number, so callers format or parse it themselves; an unset value stays
     * null.
     */
    private String Amount;
    private String PayerAvatar;
    private String PayerName;
    private String PayTime;
    private String OrderFrom;
    private String FlowNo;

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getPayerAvatar() {
        return PayerAvatar;
    }

    public void setPayerAvatar(String payerAvatar) {
        PayerAvatar = payerAvatar;
    }

    public String getPayerName() {
        return PayerName;
    }

    public void setPayerName(String payerName) {
        PayerName = payerName;
    }

    public String getPayTime() {
        return PayTime;
    }

    public void setPayTime(String payTime) {
        PayTime = payTime;
    }

    public String getOrderFrom() {
        return OrderFrom;
    }

    public void setOrderFrom(String orderFrom) {
        OrderFrom = orderFrom;
    }

    public String getFlowNo() {
        return FlowNo;
    }

    public void setFlowNo(String flowNo) {
        FlowNo = flowNo;
    }
}
