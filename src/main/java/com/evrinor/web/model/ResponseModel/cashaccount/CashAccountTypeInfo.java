/*
 * Serializable pair of an int Type code and its display Name, with plain getters and setters and
 * no validation of either value.
 */
package com.evrinor.web.model.ResponseModel.cashaccount;

import java.io.Serializable;

//提现账户类型Model
public class CashAccountTypeInfo implements Serializable {

    private int Type;
    private String Name;

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
