/*
 * Holds one payment record of a combined-pay order: the amount, a single commission, the confirm
 * time, the channel, and the payer's id and image. Fields start null, or 0 for the int platform,
 * and the class has only Java's default constructor, so values are filled through setters.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * 微店 订单消费详情 流水信息 对象
 */
public class OrderCombBills implements Serializable {
    private String Amount;
    private String Commission;
    private String ConfirmTime;
    /**
     * An int here, unlike the String field of the same name in OrderBillsInfo, so mapping between
     * the two classes needs a conversion, and an unset value reads 0.
     */
    private int PayChannelPlatform;
    private String PayChannelName;
    private String PayOperator;
    private String PayOperatorImg;

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getCommission() {
        return Commission;
    }

    public void setCommission(String commission) {
        Commission = commission;
    }

    public String getConfirmTime() {
        return ConfirmTime;
    }

    public void setConfirmTime(String confirmTime) {
        ConfirmTime = confirmTime;
    }

    public int getPayChannelPlatform() {
        return PayChannelPlatform;
    }

    public void setPayChannelPlatform(int payChannelPlatform) {
        PayChannelPlatform = payChannelPlatform;
    }

    public String getPayChannelName() {
        return PayChannelName;
    }

    public void setPayChannelName(String payChannelName) {
        PayChannelName = payChannelName;
    }

    /**
     * 付款会员Id
     *
     * @return
     */
    public String getPayOperator() {
        return PayOperator;
    }

    public void setPayOperator(String payOperator) {
        PayOperator = payOperator;
    }

    /**
     * 付款会员头像
     *
     * @return
     */
    public String getPayOperatorImg() {
        return PayOperatorImg;
    }

    public void setPayOperatorImg(String payOperatorImg) {
        PayOperatorImg = payOperatorImg;
    }
}
