/*
 * Red packet totals held as three strings: balance, total and used. No relation between them is
 * computed or enforced here, so Used plus Balance need not equal Total.
 */
package com.evrinor.web.model.ResponseModel.redpacket;

import java.io.Serializable;

public class StatInfo implements Serializable {
    private String Balance;
    private String Total;
    private String Used;

    public String getBalance() {
        return Balance;
    }

    public void setBalance(String balance) {
        Balance = balance;
    }

    public String getTotal() {
        return Total;
    }

    public void setTotal(String total) {
        Total = total;
    }

    public String getUsed() {
        return Used;
    }

    public void setUsed(String used) {
        Used = used;
    }
}
