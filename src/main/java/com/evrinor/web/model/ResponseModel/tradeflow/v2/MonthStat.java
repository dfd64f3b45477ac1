/*
 * Pairs a String key with a float value. As a float, the value keeps only about seven significant
 * digits.
 */
package com.evrinor.web.model.ResponseModel.tradeflow.v2;

import java.io.Serializable;

public class MonthStat implements Serializable {
    private String Key;
    private float Value;

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public float getValue() {
        return Value;
    }

    public void setValue(float value) {
        Value = value;
    }
}
