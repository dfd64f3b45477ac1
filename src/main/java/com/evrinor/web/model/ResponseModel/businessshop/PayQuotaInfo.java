/*
 * Bundles payment limit details for a pay channel named by a string id: a minimum amount and a
 * single-payment quota as doubles, a day count, an int for CVV2 and two text tips. Accessors move
 * values straight in and out with no validation, and the class keeps no rule between the minimum
 * and the quota.
 */
package com.evrinor.web.model.ResponseModel.businessshop;

import java.io.Serializable;

/**
 * 支付额度信息
 */
public class PayQuotaInfo implements Serializable {
    private String AmountTips;
    private String ChannelTip;
    private int DayNumber;
    /**
     * Both amounts are binary doubles, so decimal money values such as 0.1 are held only
     * approximately.
     */
    private double MinAmount;
    /**
     * An int rather than a boolean; the values it takes are set by whoever fills this object.
     */
    private int NeedCVV2;
    private String PayChannelId;
    private double SingleQuota;

    public String getAmountTips() {
        return AmountTips;
    }

    public String getChannelTip() {
        return ChannelTip;
    }

    public int getDayNumber() {
        return DayNumber;
    }

    public double getMinAmount() {
        return MinAmount;
    }

    public int getNeedCVV2() {
        return NeedCVV2;
    }

    public String getPayChannelId() {
        return PayChannelId;
    }

    public double getSingleQuota() {
        return SingleQuota;
    }

    public void setAmountTips(String AmountTips) {
        this.AmountTips = AmountTips;
    }

    public void setChannelTip(String ChannelTip) {
        this.ChannelTip = ChannelTip;
    }

    public void setDayNumber(int DayNumber) {
        this.DayNumber = DayNumber;
    }

    public void setMinAmount(double MinAmount) {
        this.MinAmount = MinAmount;
    }

    public void setNeedCVV2(int NeedCVV2) {
        this.NeedCVV2 = NeedCVV2;
    }

    public void setPayChannelId(String PayChannelId) {
        this.PayChannelId = PayChannelId;
    }

    public void setSingleQuota(double SingleQuota) {
        this.SingleQuota = SingleQuota;
    }
}
