/*
 * Holds one card's support flag together with its AmountLimits and NumberLimits objects, which are
 * stored and returned by reference with no copying. IsSupported is a plain int that reads 0 until
 * set, and nothing here checks it against the limits.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

// 每张银行卡 支付限额

/**
 * 限额bean
 */
public class PayQuota implements Serializable {

    private AmountLimits AmountLimits;

    private int IsSupported;

    private NumberLimits NumberLimits;

    public AmountLimits getAmountLimits() {
        return AmountLimits;
    }

    public int getIsSupported() {
        return IsSupported;
    }

    public NumberLimits getNumberLimits() {
        return NumberLimits;
    }

    public void setAmountLimits(AmountLimits amountLimits) {
        AmountLimits = amountLimits;
    }

    public void setIsSupported(int isSupported) {
        IsSupported = isSupported;
    }

    public void setNumberLimits(NumberLimits numberLimits) {
        NumberLimits = numberLimits;
    }
}
