/*
 * Serializable holder of five text values about a bill being viewed: order id, pay name,
 * description, viewer and view time. Each has a plain getter and setter, nothing is validated, and
 * unset fields read as null.
 */
package com.evrinor.web.model.ResponseModel.msg.templet;

import java.io.Serializable;

public class BillPreviewMsgInfo implements Serializable {
    private String OrderId;
    private String PayName;
    private String Desc;
    private String Viewer;
    /**
     * ViewTime is kept as text, so ordering or comparing times needs parsing by the caller.
     */
    private String ViewTime;

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getPayName() {
        return PayName;
    }

    public void setPayName(String payName) {
        PayName = payName;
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

    public String getViewTime() {
        return ViewTime;
    }

    public void setViewTime(String viewTime) {
        ViewTime = viewTime;
    }
}
