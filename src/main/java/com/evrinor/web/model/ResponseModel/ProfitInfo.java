/*
 * Holds two profit figures as longs, the profit balance and the accumulated channel share, with a
 * getter and setter for each; both start at 0.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * 盈利信息类
 */

public class ProfitInfo implements Serializable {
    private long ProfitBalance;  //盈利余额
    private long ProfitChannel;  //累计分润

    public long getProfitBalance() {
        return ProfitBalance;
    }

    public void setProfitBalance(long profitBalance) {
        ProfitBalance = profitBalance;
    }

    public long getProfitChannel() {
        return ProfitChannel;
    }

    public void setProfitChannel(long profitChannel) {
        ProfitChannel = profitChannel;
    }
}
