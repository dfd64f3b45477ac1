/*
 * Serializable name/value pair, one entry of a business license list, with both parts stored as
 * plain strings and not validated.
 */
package com.evrinor.web.model.ResponseModel.credentials;

import java.io.Serializable;

public class BusinessLicenseItemInfo implements Serializable {
    private String Name;
    private String Value;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }
}
