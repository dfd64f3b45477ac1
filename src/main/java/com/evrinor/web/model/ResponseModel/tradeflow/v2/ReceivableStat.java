/*
 * Collects receivable figures: today's count, today's and the month's amounts, today's and the
 * total rebate, and per-staff and per-store FlowStat lists. The amounts here are doubles while
 * each FlowStat row holds a float, so values copied between the two types can differ in their low
 * digits.
 */
package com.evrinor.web.model.ResponseModel.tradeflow.v2;

import java.io.Serializable;
import java.util.ArrayList;

public class ReceivableStat  implements Serializable {
    private int TodayCount;
    private double TodayAmount;
    private double MonthAmount;
    private double TodayRebate;
    private double TotalRebate;
    /**
     * Both lists stay null until set, so check for null as well as for empty before iterating.
     */
    private ArrayList<FlowStat> Staffs;
    private ArrayList<FlowStat> Stores;

    public int getTodayCount() {
        return TodayCount;
    }

    public void setTodayCount(int todayCount) {
        TodayCount = todayCount;
    }

    public double getTodayAmount() {
        return TodayAmount;
    }

    public void setTodayAmount(double todayAmount) {
        TodayAmount = todayAmount;
    }

    public double getMonthAmount() {
        return MonthAmount;
    }

    public void setMonthAmount(double monthAmount) {
        MonthAmount = monthAmount;
    }

    public double getTodayRebate() {
        return TodayRebate;
    }

    public void setTodayRebate(double todayRebate) {
        TodayRebate = todayRebate;
    }

    public double getTotalRebate() {
        return TotalRebate;
    }

    public void setTotalRebate(double totalRebate) {
        TotalRebate = totalRebate;
    }

    public ArrayList<FlowStat> getStaffs() {
        return Staffs;
    }

    public void setStaffs(ArrayList<FlowStat> staffs) {
        Staffs = staffs;
    }

    public ArrayList<FlowStat> getStores() {
        return Stores;
    }

    public void setStores(ArrayList<FlowStat> stores) {
        Stores = stores;
    }
}
