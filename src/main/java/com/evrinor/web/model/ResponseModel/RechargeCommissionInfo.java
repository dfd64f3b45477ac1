/*
 * Holds one commission record for a recharge: its type as text, its amount as a double and a
 * remark. It can be built with all three values at once, or built empty and filled through
 * setters. toString prints all three values.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * 充值返佣类
 */

public class RechargeCommissionInfo implements Serializable {
    private  String RefundType;     //返佣类型
    private  double Commission;      //返佣金额
    private  String Remark;         //备注描述

    /**
     * The three arguments are assigned as given, so a zero, negative or null value is stored
     * unchanged.
     */
    public RechargeCommissionInfo(String refundType, double commission, String remark) {
        RefundType = refundType;
        Commission = commission;
        Remark = remark;
    }

    public RechargeCommissionInfo() {
    }

    public String getRefundType() {
        return RefundType;
    }

    public void setRefundType(String refundType) {
        RefundType = refundType;
    }

    public double getCommission() {
        return Commission;
    }

    public void setCommission(double commission) {
        Commission = commission;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    @Override
    public String toString() {
        return "RechargeCommissionInfo{" +
                "RefundType='" + RefundType + '\'' +
                ", Commission=" + Commission +
                ", Remark='" + Remark + '\'' +
                '}';
    }
}
