/*
 * Holds the summary shown on a statistics page: counts of active, total, immediate and grandchild
 * users, amounts, and profit figures for today, yesterday and overall, plus the profit balance and
 * channel share. Every value is a String except DifActiveChildrenCount, which is an int, so the
 * other numbers are kept as text and callers must parse them. Only the default constructor exists,
 * and each field has its own getter and setter with no checks.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * 统计
 */

public class Statistics implements Serializable {
  //发展用户数
    private String ActiveChildrenCount;
    /**
     * As the only int field, this starts at 0 where the String fields start at null; a negative
     * value is stored unchanged.
     */
    private int DifActiveChildrenCount;
    private String TotalAmount;
    private String TotalProfit;
    private String TodayProfit;
    private String ProfitBalance;
    private String ProfitChannel;
    private String ImmediateChildrenPayAmount;
    private String ImmediateChildrenRechargeAmount;
    /**
     * TotalChildrenCount, ImmediateChildrenCount and GrandchildrenCount are stored independently;
     * nothing here checks that the total equals the other two added together.
     */
    private String TotalChildrenCount;
    private String ImmediateChildrenCount;
    private String GrandchildrenCount;
    private String MonthAmount;

    public int getDifActiveChildrenCount() {
        return DifActiveChildrenCount;
    }

    public void setDifActiveChildrenCount(int difActiveChildrenCount) {
        DifActiveChildrenCount = difActiveChildrenCount;
    }

    /**
     * Returns null until setYesterdayProfit is called, like the other String fields.
     */
    public String getYesterdayProfit() {
        return YesterdayProfit;
    }

    public void setYesterdayProfit(String yesterdayProfit) {
        YesterdayProfit = yesterdayProfit;
    }

    /**
     * This field is declared after its accessors rather than with the other fields; Java allows
     * that, and moving it changes nothing at run time.
     */
    private String YesterdayProfit;

    public String getActiveChildrenCount() {
        return ActiveChildrenCount;
    }

    public void setActiveChildrenCount(String activeChildrenCount) {
        ActiveChildrenCount = activeChildrenCount;
    }

    public String getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        TotalAmount = totalAmount;
    }

    public String getTotalProfit() {
        return TotalProfit;
    }

    public void setTotalProfit(String totalProfit) {
        TotalProfit = totalProfit;
    }

    public String getTodayProfit() {
        return TodayProfit;
    }

    public void setTodayProfit(String todayProfit) {
        TodayProfit = todayProfit;
    }

    public String getProfitBalance() {
        return ProfitBalance;
    }

    public void setProfitBalance(String profitBalance) {
        ProfitBalance = profitBalance;
    }

    public String getProfitChannel() {
        return ProfitChannel;
    }

    public void setProfitChannel(String profitChannel) {
        ProfitChannel = profitChannel;
    }

    public String getImmediateChildrenPayAmount() {
        return ImmediateChildrenPayAmount;
    }

    public void setImmediateChildrenPayAmount(String immediateChildrenPayAmount) {
        ImmediateChildrenPayAmount = immediateChildrenPayAmount;
    }

    public String getImmediateChildrenRechargeAmount() {
        return ImmediateChildrenRechargeAmount;
    }

    public void setImmediateChildrenRechargeAmount(String immediateChildrenRechargeAmount) {
        ImmediateChildrenRechargeAmount = immediateChildrenRechargeAmount;
    }

    public String getTotalChildrenCount() {
        return TotalChildrenCount;
    }

    public void setTotalChildrenCount(String totalChildrenCount) {
        TotalChildrenCount = totalChildrenCount;
    }

    public String getImmediateChildrenCount() {
        return ImmediateChildrenCount;
    }

    public void setImmediateChildrenCount(String immediateChildrenCount) {
        ImmediateChildrenCount = immediateChildrenCount;
    }

    public String getGrandchildrenCount() {
        return GrandchildrenCount;
    }

    public void setGrandchildrenCount(String grandchildrenCount) {
        GrandchildrenCount = grandchildrenCount;
    }

    /**
     * MonthAmount is kept as text like TotalAmount, and neither value is derived from the other.
     */
    public String getMonthAmount() {
        return MonthAmount;
    }

    public void setMonthAmount(String monthAmount) {
        MonthAmount = monthAmount;
    }
}
