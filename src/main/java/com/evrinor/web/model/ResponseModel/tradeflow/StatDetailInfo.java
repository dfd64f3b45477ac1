/*
 * Holds one row of grouped statistics: a group id and name, a date, and count and money values.
 * StatInfo reuses this single row type for its Days, Months and Staffs lists.
 */
package com.evrinor.web.model.ResponseModel.tradeflow;

import java.io.Serializable;

public class StatDetailInfo implements Serializable {
    private String GroupId;
    private String GroupName;
    /**
     * Date is a plain String, with no parsing or format check here.
     */
    private String Date;
    /**
     * BillCount is a String here, unlike the int BillCount in ChannelStatInfo and
     * DayStatDetailInfo, so code that moves values between these types must convert it.
     */
    private String BillCount;
    private String TotalAmount;
    private String Commission;
    private String GetAmount;

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String groupId) {
        GroupId = groupId;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getBillCount() {
        return BillCount;
    }

    public void setBillCount(String billCount) {
        BillCount = billCount;
    }

    public String getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        TotalAmount = totalAmount;
    }

    public String getCommission() {
        return Commission;
    }

    public void setCommission(String commission) {
        Commission = commission;
    }

    public String getGetAmount() {
        return GetAmount;
    }

    public void setGetAmount(String getAmount) {
        GetAmount = getAmount;
    }
}
