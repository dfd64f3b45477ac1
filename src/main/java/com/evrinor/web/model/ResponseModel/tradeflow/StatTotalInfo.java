/*
 * Holds summary totals: bill count, total amount, commission and get amount, all stored as
 * Strings. It serves as the Total of both DayStatInfo and StatInfo.
 */
package com.evrinor.web.model.ResponseModel.tradeflow;

import java.io.Serializable;

public class StatTotalInfo implements Serializable{
    /**
     * Even BillCount is text, so every value must be parsed before totals can be summed or
     * compared.
     */
    private String BillCount;
    private String TotalAmount;
    private String Commission;
    private String GetAmount;

    public String getCommission() {
        return Commission;
    }

    public void setCommission(String commission) {
        Commission = commission;
    }

    public String getGetAmount() {
        return GetAmount;
    }

    public void setGetAmount(String getAmount) {
        GetAmount = getAmount;
    }

    public String getBillCount() {
        return BillCount;
    }

    public void setBillCount(String billCount) {
        BillCount = billCount;
    }

    public String getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        TotalAmount = totalAmount;
    }
}
