/*
 * Holds one group row of a day's statistics: a group id and name, an activity, a commission rate,
 * a bill count, money totals and an arrival type, plus an account holder name, a bank name and a
 * card number. Apart from plain accessors, getStarAccountName builds a masked form of AccountName
 * for display and leaves the stored value unchanged.
 */
package com.evrinor.web.model.ResponseModel.tradeflow;

import java.io.Serializable;

public class DayStatDetailInfo implements Serializable {
    private String GroupId;
    private String GroupName;
    private String Activity;
    private String CommissionRate;
    /**
     * BillCount is an int and defaults to 0, while the rate and money fields are Strings holding
     * text exactly as set.
     */
    private int BillCount;
    private String TotalAmount;
    private String Commission;
    private String GetAmount;
    private String ArriveType;

    public String getArriveType() {
        return ArriveType;
    }

    public void setArriveType(String arriveType) {
        ArriveType = arriveType;
    }

    public String getActivity() {
        return Activity;
    }

    public void setActivity(String activity) {
        Activity = activity;
    }

    public String getCommissionRate() {
        return CommissionRate;
    }

    public void setCommissionRate(String commissionRate) {
        CommissionRate = commissionRate;
    }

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

    public int getBillCount() {
        return BillCount;
    }

    public void setBillCount(int billCount) {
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

    private String AccountName;

    public String getAccountName() {
        return AccountName;
    }

    public void setAccountName(String accountName) {
        AccountName = accountName;
    }

    /**
     * Keeps the first character of AccountName and replaces every later one with an asterisk, so
     * the result is as long as the input; for example "abcd" becomes "a***".
     */
    public String getStarAccountName(){
        // Null, empty and one-character names come back unchanged, which also keeps substring from
        // being called on a null reference.
        if(AccountName == null || AccountName.length() <=1){
            return AccountName;
        }
        // The builder starts with the first character, so the loop from index 1 adds one asterisk
        // for each remaining character.
        StringBuilder starAccountName = new StringBuilder(AccountName.substring(0, 1));
        for(int i = 1;i < AccountName.length();i++){
            starAccountName.append("*");
        }
        return starAccountName.toString();
    }

    private String BankName;
    private String CardNo;

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getCardNo() {
        return CardNo;
    }

    public void setCardNo(String cardNo) {
        CardNo = cardNo;
    }
}
