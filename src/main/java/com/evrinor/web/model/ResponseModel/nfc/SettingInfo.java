/*
 * Serializable holder of one pay channel's settings: its id, an explanation, single-payment
 * minimum and maximum, a commission rate, a daily quota, enable and status flags and a warning
 * message. The class only stores values. Nothing here checks that the minimum is at most the
 * maximum, or that either fits under the day quota.
 */
package com.evrinor.web.model.ResponseModel.nfc;

import java.io.Serializable;

public class SettingInfo  implements Serializable {

    private String PayChannelId;

    private String Explain;

    private long SingleMin;

    private long SingleMax;

    /**
     * CommissionRate is text, unlike the long limits, so any arithmetic with it needs parsing
     * first.
     */
    private String CommissionRate;

    private long DayQuota;

    /**
     * IsEnable and ChannelStatus are int codes, not booleans; both default to 0 when unset.
     */
    private int IsEnable;

    private int ChannelStatus;

    private String WarningMsg;

    public String getPayChannelId() {
        return PayChannelId;
    }

    public void setPayChannelId(String payChannelId) {
        PayChannelId = payChannelId;
    }

    public String getExplain() {
        return Explain;
    }

    public void setExplain(String explain) {
        Explain = explain;
    }

    public long getSingleMin() {
        return SingleMin;
    }

    public void setSingleMin(long singleMin) {
        SingleMin = singleMin;
    }

    public long getSingleMax() {
        return SingleMax;
    }

    public void setSingleMax(long singleMax) {
        SingleMax = singleMax;
    }

    public String getCommissionRate() {
        return CommissionRate;
    }

    public void setCommissionRate(String commissionRate) {
        CommissionRate = commissionRate;
    }

    public long getDayQuota() {
        return DayQuota;
    }

    public void setDayQuota(long dayQuota) {
        DayQuota = dayQuota;
    }

    public int getIsEnable() {
        return IsEnable;
    }

    public void setIsEnable(int isEnable) {
        IsEnable = isEnable;
    }

    public int getChannelStatus() {
        return ChannelStatus;
    }

    public void setChannelStatus(int channelStatus) {
        ChannelStatus = channelStatus;
    }

    public String getWarningMsg() {
        return WarningMsg;
    }

    public void setWarningMsg(String warningMsg) {
        WarningMsg = warningMsg;
    }
}
