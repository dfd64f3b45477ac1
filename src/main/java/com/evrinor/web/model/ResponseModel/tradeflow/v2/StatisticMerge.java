/*
 * Serializable holder grouping three Statistic values, Today, Month and Thirdparty. Each is set
 * and read on its own through plain accessors with no checks, so any of them can be null.
 */
package com.evrinor.web.model.ResponseModel.tradeflow.v2;

import java.io.Serializable;

public class StatisticMerge implements Serializable {

    private Statistic Today;
    private Statistic Month;
    private Statistic Thirdparty;

    public Statistic getToday() {
        return Today;
    }

    public void setToday(Statistic Today) {
        this.Today = Today;
    }

    public Statistic getMonth() {
        return Month;
    }

    public void setMonth(Statistic Month) {
        this.Month = Month;
    }

    public Statistic getThirdparty() {
        return Thirdparty;
    }

    public void setThirdparty(Statistic Thirdparty) {
        this.Thirdparty = Thirdparty;
    }
}
