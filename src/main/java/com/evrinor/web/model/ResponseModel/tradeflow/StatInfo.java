/*
 * Gathers a statistics result: one StatTotalInfo summary and three lists of StatDetailInfo rows,
 * for days, months and staffs.
 */
package com.evrinor.web.model.ResponseModel.tradeflow;

import java.io.Serializable;
import java.util.ArrayList;

public class StatInfo implements Serializable{
    private StatTotalInfo Total;
    /**
     * Each list stays null until set, so check for null as well as for empty before iterating. All
     * three lists share one row type, so nothing in the type tells a day row from a month row.
     */
    private ArrayList<StatDetailInfo> Days;
    private ArrayList<StatDetailInfo> Months;
    private ArrayList<StatDetailInfo> Staffs;

    public ArrayList<StatDetailInfo> getDays() {
        return Days;
    }

    public void setDays(ArrayList<StatDetailInfo> days) {
        Days = days;
    }

    public ArrayList<StatDetailInfo> getStaffs() {
        return Staffs;
    }

    public void setStaffs(ArrayList<StatDetailInfo> staffs) {
        Staffs = staffs;
    }

    public StatTotalInfo getTotal() {
        return Total;
    }

    public void setTotal(StatTotalInfo total) {
        Total = total;
    }

    public ArrayList<StatDetailInfo> getMonths() {
        return Months;
    }

    public void setMonths(ArrayList<StatDetailInfo> months) {
        Months = months;
    }
}
