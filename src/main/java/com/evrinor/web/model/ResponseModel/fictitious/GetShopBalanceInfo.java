/*
 * Carries two shop balances as long values, with plain accessors and no conversion.
 */
package com.evrinor.web.model.ResponseModel.fictitious;

import java.io.Serializable;

public class GetShopBalanceInfo implements Serializable {
    /**
     * Both balances are whole-number longs that default to 0. Unlike the price classes, this class
     * offers no divided-by-100 accessor.
     */
    private long DadaBalance;
    private long FormalityBalance;

    public long getDadaBalance() {
        return DadaBalance;
    }

    public void setDadaBalance(long dadaBalance) {
        DadaBalance = dadaBalance;
    }

    public long getFormalityBalance() {
        return FormalityBalance;
    }

    public void setFormalityBalance(long formalityBalance) {
        FormalityBalance = formalityBalance;
    }
}
