/*
 * Serializable record of string and int fields with plain accessors. Unlike BalanceInfo, the
 * amount here is a String, so nothing in this class parses, scales or checks it. The time and the
 * card number are likewise stored exactly as given.
 */
package com.evrinor.web.model.ResponseModel.withdraw.d0;

import java.io.Serializable;

public class WithDrawOrderInfo implements Serializable{
    private String CardNo;//提现银行卡
    private String FlowType;
    private String FlowTime;//申请时间
    private String FlowAmount;//提现金额
    /**
     * FlowStatus and FlowStatusTxt are independent fields. Setting one never updates the other, so
     * callers must keep them in step.
     */
    private int FlowStatus;
    private String FlowStatusTxt;

    public String getCardNo() {
        return CardNo;
    }

    public void setCardNo(String cardNo) {
        CardNo = cardNo;
    }

    public String getFlowType() {
        return FlowType;
    }

    public void setFlowType(String flowType) {
        FlowType = flowType;
    }

    public String getFlowTime() {
        return FlowTime;
    }

    public void setFlowTime(String flowTime) {
        FlowTime = flowTime;
    }

    public String getFlowAmount() {
        return FlowAmount;
    }

    public void setFlowAmount(String flowAmount) {
        FlowAmount = flowAmount;
    }

    public int getFlowStatus() {
        return FlowStatus;
    }

    public void setFlowStatus(int flowStatus) {
        FlowStatus = flowStatus;
    }

    public String getFlowStatusTxt() {
        return FlowStatusTxt;
    }

    public void setFlowStatusTxt(String flowStatusTxt) {
        FlowStatusTxt = flowStatusTxt;
    }
}
