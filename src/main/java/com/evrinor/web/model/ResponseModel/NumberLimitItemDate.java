/*
 * Holds a max and a remainder as ints for one period; both read 0 until set, and nothing ties the
 * remainder to the max.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

public class NumberLimitItemDate implements Serializable {
    private int Max;
    private int Remainder;

    public int getMax() {
        return Max;
    }

    public void setMax(int max) {
        Max = max;
    }

    public int getRemainder() {
        return Remainder;
    }

    public void setRemainder(int remainder) {
        Remainder = remainder;
    }
}
