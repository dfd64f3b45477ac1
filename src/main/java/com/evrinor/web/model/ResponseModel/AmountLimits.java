/*
 * Holds five long limit values, SingleMax, SingleMin, DayMax, MonthMax and DayLimits, each read
 * and written unchanged.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

public class AmountLimits implements Serializable {

    /**
     * All default to 0, and nothing enforces an order such as SingleMin not above SingleMax, so
     * callers must not assume the values agree.
     */
    private long SingleMax;
    private long SingleMin;
    private long DayMax;
    private long MonthMax;
    private long DayLimits;

    public long getSingleMax() {
        return SingleMax;
    }

    public void setSingleMax(long singleMax) {
        SingleMax = singleMax;
    }

    public long getSingleMin() {
        return SingleMin;
    }

    public void setSingleMin(long singleMin) {
        SingleMin = singleMin;
    }

    public long getDayMax() {
        return DayMax;
    }

    public void setDayMax(long dayMax) {
        DayMax = dayMax;
    }

    public long getMonthMax() {
        return MonthMax;
    }

    public void setMonthMax(long monthMax) {
        MonthMax = monthMax;
    }

    public long getDayLimits() {
        return DayLimits;
    }

    public void setDayLimits(long dayLimits) {
        DayLimits = dayLimits;
    }
}
