/*
 * Holds one dated statistic, a total profit and a total count, with plain accessors.
 */
package com.evrinor.web.model.ResponseModel.dividend;

import java.io.Serializable;

public class StatInfo implements Serializable {

    private String Date;
    /**
     * Profit is a float. The count is a String rather than a number, so any arithmetic on it needs
     * parsing by the caller.
     */
    private float TotalProfit;
    private String TotalCount;

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public float getTotalProfit() {
        return TotalProfit;
    }

    public void setTotalProfit(float totalProfit) {
        TotalProfit = totalProfit;
    }

    public String getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(String totalCount) {
        TotalCount = totalCount;
    }
}
