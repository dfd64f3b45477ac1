/*
 * Holds one friend's totals for a statistics view: name and id, a count, amounts and overdue
 * figures, each set separately with no calculation between them.
 */
package com.evrinor.web.model.ResponseModel.Friends;

import java.io.Serializable;

public class FriendStatisticInfo implements Serializable {
    private String FriendName;
    private String FriendId;
    /// <summary>
    /// 条数
    /// </summary>
    private int Count;
    /// <summary>
    /// 金额
    /// </summary>
    private double Amount;

    /// <summary>
    /// 货款合计
    /// </summary>
    private double TotalAmount;

    /// <summary>
    /// 已回合计
    /// </summary>
    private double TotalPaidAmount;

    /// <summary>
    /// 已回款
    /// </summary>
    private String PaidAmount;

    /// <summary>
    /// 待回款
    /// </summary>
    private float UnpaidAmount;

    /// <summary>
    /// 未回款比例
    /// </summary>
    private String UnpaidRatio;

    /// <summary>
    /// 逾期天数
    /// </summary>
    private int OverdueDays;


    public String getFriendId() {
        return FriendId;
    }
    public void setFriendId(String value) {
        FriendId = value;
    }


    public String getFriendName() {
        return FriendName;
    }
    public void setFriendName(String value) {
        FriendName = value;
    }

    public int getCount() {
        return Count;
    }
    public void setCount(int value) {
        Count = value;
    }

    /**
     * Amount, TotalAmount and TotalPaidAmount are doubles set independently; nothing keeps
     * TotalPaidAmount within TotalAmount or ties Amount to either.
     */
    public double getAmount() {
        return Amount;
    }
    public void setAmount(double value) {
        Amount = value;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }
    public void setTotalAmount(double value) {
        TotalAmount = value;
    }

    public double getTotalPaidAmount() { return TotalPaidAmount; }
    public void setTotalPaidAmount(double value) {
        TotalPaidAmount = value;
    }

    /**
     * PaidAmount is text while UnpaidAmount is a float, unlike the double totals, so mixing them
     * in one sum needs a parse and a widening step; float rounding shows past about seven digits,
     * e.g. 12345678.9f reads back as 1.2345679E7.
     */
    public String getPaidAmount() {
        return PaidAmount;
    }
    public void setPaidAmount(String value) {
        PaidAmount = value;
    }

    public float getUnpaidAmount() {
        return UnpaidAmount;
    }
    public void setUnpaidAmount(float value) {
        UnpaidAmount = value;
    }

    /**
     * UnpaidRatio is text, so it is not recomputed from UnpaidAmount and TotalAmount when either
     * changes.
     */
    public String getUnpaidRatio() {
        return UnpaidRatio;
    }
    public void setUnpaidRatio(String value) {
        UnpaidRatio = value;
    }

    public int getOverdueDays() {
        return OverdueDays;
    }
    public void setOverdueDays(int value) {
        OverdueDays = value;
    }
}
