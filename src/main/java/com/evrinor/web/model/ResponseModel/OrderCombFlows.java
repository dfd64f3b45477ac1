/*
 * Holds one flow entry of an order as a flow number, a type name and an amount, all strings, so
 * callers must parse the amount before any sum.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * 微店 订单消费详情 微店流水信息
 */
public class OrderCombFlows implements Serializable {
    private String FlowNo;
    private String FlowTypeName;
    private String Amount;

    public String getFlowNo() {
        return FlowNo;
    }

    public void setFlowNo(String flowNo) {
        FlowNo = flowNo;
    }

    public String getFlowTypeName() {
        return FlowTypeName;
    }

    public void setFlowTypeName(String flowTypeName) {
        FlowTypeName = flowTypeName;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }
}
