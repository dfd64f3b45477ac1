/*
 * Carries one set of daily figures as eighteen long fields, each with a plain getter and setter
 * pair. There is no calculation, check or link between the fields. Every value is a primitive
 * long, so a field that was never set reads as 0, and a caller can't tell a missing figure from a
 * real zero. The class implements Serializable without declaring a serialVersionUID, so Java
 * computes one from the shape of the class.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * Because no serialVersionUID is declared, adding, removing or retyping a field changes the
 * computed ID. A stream written with the earlier shape then fails to read with
 * InvalidClassException.
 */
public class StatisticsDayInfo implements Serializable {

    /**
     * Field names start with a capital letter and the setters assign them without this. That works
     * because each parameter name starts lower-case and so differs from its field.
     */
    private long CommissionProfit;
    private long TodayAmount;
    private long TodayCommission;
    /**
     * TotalProfit is stored exactly as set; no method here adds up CommissionProfit,
     * PromotionProfit, ShareProfit or the other figures to produce it.
     */
    private long TotalProfit;
    private long RedPacket;
    /**
     * Date is a long like the amounts, and this class does no date conversion, so getDate returns
     * whatever value and unit the setter was given.
     */
    private long Date;
    private long TodayDividend;
    private long TodayFinishOrder;
    private long TodayReceive;
    private long TodayWithdrawAmount;
    private long TodayRechargeAmount;
    /**
     * TodayRechargeTimes and TodayDividendUseTimes hold counts in the same long type as the amount
     * fields beside them, so nothing in the type tells counts from amounts.
     */
    private long TodayRechargeTimes;
    private long TodayRechargeCommission;
    private long TodayDividendUsed;
    private long TodayDividendUseTimes;
    private long PromotionProfit;
    private long Refund;

    private long ShareProfit;

    public long getDate() {
        return Date;
    }

    public void setDate(long date) {
        Date = date;
    }

    public long getTodayFinishOrder() {
        return TodayFinishOrder;
    }

    public void setTodayFinishOrder(long todayFinishOrder) {
        TodayFinishOrder = todayFinishOrder;
    }

    public long getTodayAmount() {
        return TodayAmount;
    }

    public void setTodayAmount(long todayAmount) {
        TodayAmount = todayAmount;
    }

    public long getTodayDividend() {
        return TodayDividend;
    }

    public void setTodayDividend(long todayDividend) {
        TodayDividend = todayDividend;
    }

    public long getTodayCommission() {
        return TodayCommission;
    }

    public void setTodayCommission(long todayCommission) {
        TodayCommission = todayCommission;
    }

    public long getTodayReceive() {
        return TodayReceive;
    }

    public void setTodayReceive(long todayReceive) {
        TodayReceive = todayReceive;
    }

    public long getTodayWithdrawAmount() {
        return TodayWithdrawAmount;
    }

    public void setTodayWithdrawAmount(long todayWithdrawAmount) {
        TodayWithdrawAmount = todayWithdrawAmount;
    }

    public long getTodayRechargeAmount() {
        return TodayRechargeAmount;
    }

    public void setTodayRechargeAmount(long todayRechargeAmount) {
        TodayRechargeAmount = todayRechargeAmount;
    }

    public long getTodayRechargeTimes() {
        return TodayRechargeTimes;
    }

    public void setTodayRechargeTimes(long todayRechargeTimes) {
        TodayRechargeTimes = todayRechargeTimes;
    }

    public long getTodayRechargeCommission() {
        return TodayRechargeCommission;
    }

    public void setTodayRechargeCommission(long todayRechargeCommission) {
        TodayRechargeCommission = todayRechargeCommission;
    }

    public long getTodayDividendUsed() {
        return TodayDividendUsed;
    }

    public void setTodayDividendUsed(long todayDividendUsed) {
        TodayDividendUsed = todayDividendUsed;
    }

    public long getTodayDividendUseTimes() {
        return TodayDividendUseTimes;
    }

    public void setTodayDividendUseTimes(long todayDividendUseTimes) {
        TodayDividendUseTimes = todayDividendUseTimes;
    }

    public long getCommissionProfit() {
        return CommissionProfit;
    }

    public void setCommissionProfit(long commissionProfit) {
        CommissionProfit = commissionProfit;
    }

    public long getRedPacket() {
        return RedPacket;
    }

    public void setRedPacket(long redPacket) {
        RedPacket = redPacket;
    }

    public long getPromotionProfit() {
        return PromotionProfit;
    }

    public void setPromotionProfit(long promotionProfit) {
        PromotionProfit = promotionProfit;
    }

    public long getShareProfit() {
        return ShareProfit;
    }

    public void setShareProfit(long shareProfit) {
        ShareProfit = shareProfit;
    }

    public long getTotalProfit() {
        return TotalProfit;
    }

    public void setTotalProfit(long totalProfit) {
        TotalProfit = totalProfit;
    }

    public long getRefund() {
        return Refund;
    }

    public void setRefund(long refund) {
        Refund = refund;
    }
}
