/*
 * Serializable holder of a minimum and maximum sale amount and an error text; it compares nothing
 * itself.
 */
package com.evrinor.web.model.ResponseModel.order;

import java.io.Serializable;

public class SaleAmountLimit implements Serializable {

    private double MinAmount;
    private double MaxAmount;
    private String ErrorText;

    public double getMinAmount() {
        return MinAmount;
    }

    public void setMinAmount(double minAmount) {
        MinAmount = minAmount;
    }

    public double getMaxAmount() {
        return MaxAmount;
    }

    public void setMaxAmount(double maxAmount) {
        MaxAmount = maxAmount;
    }

    /**
     * Float overload: setMaxAmount(5) picks this one, since float is more specific than double. So
     * 16777217 becomes the float 16777216.0 before being widened and stored.
     */
    public void setMaxAmount(float maxAmount) {
        MaxAmount = maxAmount;
    }

    public String getErrorText() {
        return ErrorText;
    }

    public void setErrorText(String errorText) {
        ErrorText = errorText;
    }
}
