/*
 * Holds one group's id, name, bill count and total amount. ReceivableStat keeps its Staffs and
 * Stores lists as these rows.
 */
package com.evrinor.web.model.ResponseModel.tradeflow.v2;

import java.io.Serializable;

public class FlowStat  implements Serializable{
    private String GroupId;
    private String GroupName;
    private long BillCount;
    /**
     * TotalAmount is a float and holds only about seven significant digits, so large amounts lose
     * their low digits; for example, 16777217 is stored as 16777216.
     */
    private float TotalAmount;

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

    public long getBillCount() {
        return BillCount;
    }

    public void setBillCount(long billCount) {
        BillCount = billCount;
    }

    public float getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(float totalAmount) {
        TotalAmount = totalAmount;
    }
}
