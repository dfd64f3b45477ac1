/*
 * Holds a float balance and a commission rate kept as text, with a toString that prints both.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

public class CommissionInfo implements Serializable {
    private float Balance;
    private String CommissionRate;

    public float getBalance() {
        return Balance;
    }

    public void setBalance(float balance) {
        Balance = balance;
    }

    public String getCommissionRate() {
        return CommissionRate;
    }

    public void setCommissionRate(String commissionRate) {
        CommissionRate = commissionRate;
    }

    @Override
    public String toString() {
        // Prints Balance bare and CommissionRate in single quotes, so an unset rate shows as
        // 'null'.
        return "CommissionInfo{" +
                "Balance=" + Balance +
                ", CommissionRate='" + CommissionRate + '\'' +
                '}';
    }
}
