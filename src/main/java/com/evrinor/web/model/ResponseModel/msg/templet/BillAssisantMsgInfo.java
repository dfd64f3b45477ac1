/*
 * Serializable holder of an amount kept as text and an int count, each set and read only through
 * its own getter and setter.
 */
package com.evrinor.web.model.ResponseModel.msg.templet;

import java.io.Serializable;

public class BillAssisantMsgInfo implements Serializable {
    private String Amount;
    private int Count;

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }
}
