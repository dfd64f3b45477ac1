/*
 * Holds a float Balance and a CommissionText string with plain accessors. The text is not derived
 * from the balance, so the two can disagree.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

public class BalanceInfo implements Serializable {

    private float Balance;
    private String CommissionText;

    public float getBalance() {
        return Balance;
    }

    public void setBalance(float balance) {
        Balance = balance;
    }

    public String getCommissionText() {
        return CommissionText;
    }

    public void setCommissionText(String commissionText) {
        CommissionText = commissionText;
    }
}
