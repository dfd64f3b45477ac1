/*
 * Holds one trade flow record as plain data: order and flow identifiers, a payment number and
 * time, order and paid amounts, a channel, a scene, staff, order info, a picture value and a mark.
 * The v2 package has its own FlowInfo with overlapping field names. That class is separate and not
 * a subclass of this one, so changes here do not reach it.
 */
package com.evrinor.web.model.ResponseModel.tradeflow;

import java.io.Serializable;

public class FlowInfo implements Serializable {
    private String OrderId;
    private String FlowNo;
    private String PayNo;
    private String PayTime;
    /**
     * OrderAmount and PayAmount are separate Strings. Both figures are kept as given, and nothing
     * here compares or parses them.
     */
    private String OrderAmount;
    private String PayAmount;
    private String Channel;
    private String Scene;
    private String StaffId;
    private String StaffName;

    private String OrderInfo;

    /**
     * Picture is an int and defaults to 0 when unset. Mark is a String here but an int in the v2
     * FlowInfo.
     */
    private int Picture;

    private String Mark;

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getFlowNo() {
        return FlowNo;
    }

    public void setFlowNo(String flowNo) {
        FlowNo = flowNo;
    }

    public String getPayNo() {
        return PayNo;
    }

    public void setPayNo(String payNo) {
        PayNo = payNo;
    }

    public String getPayTime() {
        return PayTime;
    }

    public void setPayTime(String payTime) {
        PayTime = payTime;
    }

    public String getOrderAmount() {
        return OrderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        OrderAmount = orderAmount;
    }

    public String getPayAmount() {
        return PayAmount;
    }

    public void setPayAmount(String payAmount) {
        PayAmount = payAmount;
    }

    public String getOrderInfo() {
        return OrderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        OrderInfo = orderInfo;
    }

    public int getPicture() {
        return Picture;
    }

    public void setPicture(int picture) {
        Picture = picture;
    }

    public String getChannel() {
        return Channel;
    }

    public void setChannel(String channel) {
        Channel = channel;
    }

    public String getScene() {
        return Scene;
    }

    public void setScene(String scene) {
        Scene = scene;
    }

    public String getStaffId() {
        return StaffId;
    }

    public void setStaffId(String staffId) {
        StaffId = staffId;
    }

    public String getStaffName() {
        return StaffName;
    }

    public void setStaffName(String staffName) {
        StaffName = staffName;
    }

    public String getMark() {
        return Mark;
    }

    public void setMark(String mark) {
        Mark = mark;
    }
}
