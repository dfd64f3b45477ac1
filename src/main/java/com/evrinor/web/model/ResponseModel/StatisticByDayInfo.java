/*
 * Holds one day's statistics: order count, sales, purchases, turnover, points deposited and used,
 * commission and cash received. Every value is a String, so numbers arrive as text and callers
 * must parse them before doing any arithmetic. The object can be built empty, or with seven values
 * through the longer constructor. toString prints the same seven values and leaves out sales and
 * purchases.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * 统计按天统计类
 */

public class StatisticByDayInfo implements Serializable {
    /**
     * Even the count is a String, so values such as "12" and "12.0" are both accepted, and the way
     * they are parsed is up to the caller.
     */
    private String OrderCount; //订单数

    private String SalesAmount;    //销售额
    private String PurchaseAmount; //采购额


    private String TotalAmount; //营业额
    private String Dividend;    //存入积分
    private String Commission;  //返佣金额
    private String ReceiveAmount;   //现金收款
    private String DividendUsed;    //使用积分
    private String DividendUseTimes;    //使用积分次数

    /**
     * The argument order differs from the field order: totalAmount comes second, straight after
     * orderCount. Sales and purchase amounts are not parameters, so they stay null until their
     * setters are called. Passing values in field order would store them in the wrong fields.
     */
    public StatisticByDayInfo(String orderCount, String totalAmount, String dividend, String commission, String receiveAmount, String dividendUsed, String dividendUseTimes) {
        OrderCount = orderCount;
        TotalAmount = totalAmount;
        Dividend = dividend;
        Commission = commission;
        ReceiveAmount = receiveAmount;
        DividendUsed = dividendUsed;
        DividendUseTimes = dividendUseTimes;
    }

    /**
     * Leaves every field null; a null field then appears as the text null when toString
     * concatenates it.
     */
    public StatisticByDayInfo() {
    }

    public String getSalesAmount() {
        return SalesAmount;
    }

    public void setSalesAmount(String salesAmount) {
        SalesAmount = salesAmount;
    }

    public String getPurchaseAmount() {
        return PurchaseAmount;
    }

    public void setPurchaseAmount(String purchaseAmount) {
        PurchaseAmount = purchaseAmount;
    }

    public String getOrderCount() {
        return OrderCount;
    }

    public void setOrderCount(String orderCount) {
        OrderCount = orderCount;
    }

    public String getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        TotalAmount = totalAmount;
    }

    public String getDividend() {
        return Dividend;
    }

    public void setDividend(String dividend) {
        Dividend = dividend;
    }

    public String getCommission() {
        return Commission;
    }

    public void setCommission(String commission) {
        Commission = commission;
    }

    public String getReceiveAmount() {
        return ReceiveAmount;
    }

    public void setReceiveAmount(String receiveAmount) {
        ReceiveAmount = receiveAmount;
    }

    public String getDividendUsed() {
        return DividendUsed;
    }

    public void setDividendUsed(String dividendUsed) {
        DividendUsed = dividendUsed;
    }

    public String getDividendUseTimes() {
        return DividendUseTimes;
    }

    public void setDividendUseTimes(String dividendUseTimes) {
        DividendUseTimes = dividendUseTimes;
    }

    /**
     * Each value is printed inside single quotes, so an unset field appears as 'null', for example
     * OrderCount='null'.
     */
    @Override
    public String toString() {
        return "StatisticByDayInfo{" +
                "OrderCount='" + OrderCount + '\'' +
                ", TotalAmount='" + TotalAmount + '\'' +
                ", Dividend='" + Dividend + '\'' +
                ", Commission='" + Commission + '\'' +
                ", ReceiveAmount='" + ReceiveAmount + '\'' +
                ", DividendUsed='" + DividendUsed + '\'' +
                ", DividendUseTimes='" + DividendUseTimes + '\'' +
                '}';
    }
}
