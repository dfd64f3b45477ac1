/*
 * Holds a total Balance as a long next to BalanceDetail, a list of maps from String keys to
 * BalanceInfo values, with plain accessors and no check that the two agree.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class SysBalanceInfo implements Serializable {


    /**
     * The getter hands back this list itself, so edits made through it change this object. It is
     * null until setBalanceDetail is called.
     */
    private ArrayList<HashMap<String, BalanceInfo>> BalanceDetail;

    private long Balance;

    public ArrayList<HashMap<String, BalanceInfo>> getBalanceDetail() {
        return BalanceDetail;
    }

    public void setBalanceDetail(ArrayList<HashMap<String, BalanceInfo>> balanceDetail) {
        BalanceDetail = balanceDetail;
    }

    public long getBalance() {
        return Balance;
    }

    public void setBalance(long balance) {
        Balance = balance;
    }
}
