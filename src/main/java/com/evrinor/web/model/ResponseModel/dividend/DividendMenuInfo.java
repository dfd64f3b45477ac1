/*
 * Holds one key/value pair of strings, with plain accessors and no defaults or checks, so both
 * values may be null.
 */
package com.evrinor.web.model.ResponseModel.dividend;

import java.io.Serializable;

public class DividendMenuInfo implements Serializable {
    private String Key;
    private String Value;

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }
}
