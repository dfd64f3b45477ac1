/*
 * Groups a daily and a monthly NumberLimitItemDate under one limit, so a reading goes through
 * getDaily or getMonth and then to that period's max and remainder.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

public class NumberLimitItem implements Serializable {
    private NumberLimitItemDate Daily;
    private NumberLimitItemDate Month;

    public NumberLimitItemDate getDaily() {
        return Daily;
    }

    public void setDaily(NumberLimitItemDate daily) {
        Daily = daily;
    }

    public NumberLimitItemDate getMonth() {
        return Month;
    }

    public void setMonth(NumberLimitItemDate month) {
        Month = month;
    }
}
