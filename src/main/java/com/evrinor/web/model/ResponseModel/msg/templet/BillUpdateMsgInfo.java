/*
 * Serializable holder of seven text values about a bill change: order id, amount, pay name, pay
 * time, status, description and viewer. Its fields overlap those of BillPreviewMsgInfo, but the
 * two types share no base class, so code cannot treat them as one type.
 */
package com.evrinor.web.model.ResponseModel.msg.templet;

import java.io.Serializable;

public class BillUpdateMsgInfo implements Serializable {
    private String OrderId;
    private String Amount;
    private String PayName;
    private String PayTime;
    /**
     * Status is free text here; this class enforces no set of allowed values.
     */
    private String Status;
    private String Desc;
    private String Viewer;

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getPayName() {
        return PayName;
    }

    public void setPayName(String payName) {
        PayName = payName;
    }

    public String getPayTime() {
        return PayTime;
    }

    public void setPayTime(String payTime) {
        PayTime = payTime;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public String getViewer() {
        return Viewer;
    }

    public void setViewer(String viewer) {
        Viewer = viewer;
    }
}
