/*
 * Holds one view log entry for an order: the order id, the operator's OpenId, type, name and
 * avatar, a remark, the time as a String, and two ignore-push values. All members are plain
 * accessors. SellerOrderInfo holds one of these as its ViewLog.
 */
package com.evrinor.web.model.ResponseModel.order.v2;

import java.io.Serializable;

public class ViewLogInfo implements Serializable {
    private String OrderId;
    private String OperatorOpenId;
    /**
     * OperatorType is a bare int with no mapping here; when unset it reads 0.
     */
    private int OperatorType;
    private String OperatorName;
    private String OperatorAvatar;
    private String Remark;
    private String ATime;
    /**
     * IgnorePushId and IgnorePushStatus are separate ints, and nothing here keeps them consistent.
     * Both read 0 when unset, so 0 cannot be told apart from a zero that was set.
     */
    private int IgnorePushId;
    private int IgnorePushStatus;

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getOperatorOpenId() {
        return OperatorOpenId;
    }

    public void setOperatorOpenId(String operatorOpenId) {
        OperatorOpenId = operatorOpenId;
    }

    public int getOperatorType() {
        return OperatorType;
    }

    public void setOperatorType(int operatorType) {
        OperatorType = operatorType;
    }

    public String getOperatorName() {
        return OperatorName;
    }

    public void setOperatorName(String operatorName) {
        OperatorName = operatorName;
    }

    public String getOperatorAvatar() {
        return OperatorAvatar;
    }

    public void setOperatorAvatar(String operatorAvatar) {
        OperatorAvatar = operatorAvatar;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getATime() {
        return ATime;
    }

    public void setATime(String aTime) {
        ATime = aTime;
    }

    public int getIgnorePushId() {
        return IgnorePushId;
    }

    public void setIgnorePushId(int ignorePushId) {
        IgnorePushId = ignorePushId;
    }

    public int getIgnorePushStatus() {
        return IgnorePushStatus;
    }

    public void setIgnorePushStatus(int ignorePushStatus) {
        IgnorePushStatus = ignorePushStatus;
    }
}
