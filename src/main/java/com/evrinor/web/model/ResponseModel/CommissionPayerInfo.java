/*
 * Pairs two int codes, channelType and commissionPayer, each 0 until its setter is called; neither
 * has an enforced range.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

public class CommissionPayerInfo implements Serializable {
    private int channelType;
    private int commissionPayer;

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public int getCommissionPayer() {
        return commissionPayer;
    }

    public void setCommissionPayer(int commissionPayer) {
        this.commissionPayer = commissionPayer;
    }
}
