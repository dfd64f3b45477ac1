/*
 * Groups three shop counts into one serializable bean; the fields are independent ints defaulting
 * to 0, and nothing here keeps TotalChildrenCount equal to ImmediateCount plus GrandchildrenCount
 * or checks them in any other way.
 */
package com.evrinor.web.model.ResponseModel.invite;

import java.io.Serializable;

public class StatisticCountInfo implements Serializable {
    private int TotalChildrenCount;//所有店铺
    private int ImmediateCount;//直属店铺
    private int GrandchildrenCount;//子门店

    public int getTotalChildrenCount() {
        return TotalChildrenCount;
    }

    public void setTotalChildrenCount(int totalChildrenCount) {
        TotalChildrenCount = totalChildrenCount;
    }

    public int getImmediateCount() {
        return ImmediateCount;
    }

    public void setImmediateCount(int immediateCount) {
        ImmediateCount = immediateCount;
    }

    public int getGrandchildrenCount() {
        return GrandchildrenCount;
    }

    public void setGrandchildrenCount(int grandchildrenCount) {
        GrandchildrenCount = grandchildrenCount;
    }
}
