/*
 * Serializable holder of balance figures and display strings. Balance and Commission are whole
 * long amounts that getBalanceDouble and getCommissionDouble scale down by 100. Every other field
 * is stored and returned as set, and no check ties the text fields, counts or status to the
 * amounts.
 */
package com.evrinor.web.model.ResponseModel.withdraw.d0;

import java.io.Serializable;

public class BalanceInfo implements Serializable {
    private String Tips2;
    private int D0Status;
    /**
     * setBalance changes only this value. BalanceTxt is set separately and is never recomputed
     * from Balance, so the two can disagree if only one is updated.
     */
    private long Balance;//可用余额
    private String BalanceTxt;
    private int RemainderCnt;//剩余可提现次数
    private long Commission;
    private String Tips;
    /**
     * No rule here keeps RemainderCnt between 0 and MaxCnt; both are stored exactly as set.
     */
    private int MaxCnt;



    public String getTips2() {
        return Tips2;
    }

    public void setTips2(String tips2) {
        Tips2 = tips2;
    }

    public int getD0Status() {
        return D0Status;
    }

    public void setD0Status(int d0Status) {
        D0Status = d0Status;
    }

    public long getBalance() {
        return Balance;
    }

    /**
     * The cast to double comes before the division, so 123456789 comes back as 1234567.89.
     */
    public double getBalanceDouble() {
        // Longs above 2^53 cannot all be held exactly as a double, so very large balances may
        // round in this result.
        return (double) Balance / 100;
    }

    public void setBalance(long balance) {
        Balance = balance;
    }

    public String getBalanceTxt() {
        return BalanceTxt;
    }

    public void setBalanceTxt(String balanceTxt) {
        BalanceTxt = balanceTxt;
    }

    public int getRemainderCnt() {
        return RemainderCnt;
    }

    public void setRemainderCnt(int remainderCnt) {
        RemainderCnt = remainderCnt;
    }

    public long getCommission() {
        return Commission;
    }

    /**
     * This uses the same double-then-divide-by-100 conversion as getBalanceDouble, so 250 gives
     * 2.5.
     */
    public double getCommissionDouble() {
        return (double) Commission / 100;
    }

    public void setCommission(long commission) {
        Commission = commission;
    }

    public String getTips() {
        return Tips;
    }

    public void setTips(String tips) {
        Tips = tips;
    }



    public int getMaxCnt() {
        return MaxCnt;
    }

    public void setMaxCnt(int maxCnt) {
        MaxCnt = maxCnt;
    }


}
