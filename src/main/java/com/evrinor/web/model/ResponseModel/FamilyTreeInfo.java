/*
 * Holds nine long counters and amounts for a tree of child records, each read and written on its
 * own with no logic linking them. Totals such as ChildrenTotalCount and ChildrenTotalAmount are
 * stored as given and are not summed from the per-level fields. A caller that changes one field
 * must therefore set the related totals itself if the values are meant to agree.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

public class FamilyTreeInfo implements Serializable {
    /**
     * All fields are primitive longs, so an unset value reads 0 and cannot be told apart from a
     * real zero.
     */
    private long ChildrenCount_1;
    private long ChildrenCount_1_1;
    private long ChildrenCount_2;
    private long ChildrenCount_2_1;
    private long CredentialsChildrenCount;
    /**
     * Amounts are whole longs, and nothing here fixes a unit or scale, so callers must agree on
     * one.
     */
    private long TotalAmount;
    private long ChildrenTotalAmount;
    private long ChildrenAmount_1;
    private long ChildrenTotalCount;

    public long getChildrenTotalCount() {
        return ChildrenTotalCount;
    }

    public void setChildrenTotalCount(long childrenTotalCount) {
        ChildrenTotalCount = childrenTotalCount;
    }

    public long getChildrenCount_1() {
        return ChildrenCount_1;
    }

    public void setChildrenCount_1(long childrenCount_1) {
        ChildrenCount_1 = childrenCount_1;
    }

    public long getChildrenCount_1_1() {
        return ChildrenCount_1_1;
    }

    public void setChildrenCount_1_1(long childrenCount_1_1) {
        ChildrenCount_1_1 = childrenCount_1_1;
    }

    public long getChildrenCount_2() {
        return ChildrenCount_2;
    }

    public void setChildrenCount_2(long childrenCount_2) {
        ChildrenCount_2 = childrenCount_2;
    }

    public long getChildrenCount_2_1() {
        return ChildrenCount_2_1;
    }

    public void setChildrenCount_2_1(long childrenCount_2_1) {
        ChildrenCount_2_1 = childrenCount_2_1;
    }

    public long getCredentialsChildrenCount() {
        return CredentialsChildrenCount;
    }

    public void setCredentialsChildrenCount(long credentialsChildrenCount) {
        CredentialsChildrenCount = credentialsChildrenCount;
    }

    public long getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(long totalAmount) {
        TotalAmount = totalAmount;
    }

    public long getChildrenTotalAmount() {
        return ChildrenTotalAmount;
    }

    public void setChildrenTotalAmount(long childrenTotalAmount) {
        ChildrenTotalAmount = childrenTotalAmount;
    }

    public long getChildrenAmount_1() {
        return ChildrenAmount_1;
    }

    public void setChildrenAmount_1(long childrenAmount_1) {
        ChildrenAmount_1 = childrenAmount_1;
    }
}
