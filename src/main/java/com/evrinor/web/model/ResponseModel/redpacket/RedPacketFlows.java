/*
 * One entry of a red packet ledger: shop, order and payment numbers, an action time, the amount,
 * the balance, an action type and an integer flow type.
 */
package com.evrinor.web.model.ResponseModel.redpacket;

import java.io.Serializable;

public class RedPacketFlows implements Serializable {
    /**
     * The shop id is a String here, unlike the int ShopId in other models, so a value needs
     * converting before it moves between them.
     */
    private String ShopId;
    private String OrderId;
    private String PayNo;
    private String ATime;
    /**
     * Amount and Balance stay strings as received, so any arithmetic needs parsing first, and the
     * decimal format is whatever the source sent.
     */
    private String Amount;
    private String Balance;
    private String ActionType;
    private int FlowType;

    public String getShopId() {
        return ShopId;
    }

    public void setShopId(String shopId) {
        ShopId = shopId;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getPayNo() {
        return PayNo;
    }

    public void setPayNo(String payNo) {
        PayNo = payNo;
    }

    public String getATime() {
        return ATime;
    }

    public void setATime(String ATime) {
        this.ATime = ATime;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getBalance() {
        return Balance;
    }

    public void setBalance(String balance) {
        Balance = balance;
    }

    public String getActionType() {
        return ActionType;
    }

    public void setActionType(String actionType) {
        ActionType = actionType;
    }

    public int getFlowType() {
        return FlowType;
    }

    public void setFlowType(int flowType) {
        FlowType = flowType;
    }
}
