/*
 * Serializable pair of name and number strings. Each setter's parameter shares its field's name,
 * so the this. prefix is what makes the assignment reach the field.
 */
package com.evrinor.web.model.event;

import java.io.Serializable;

/**
 * @ Describe 实名制信息传递
 */

public class IDNumberInfo implements Serializable{
    private String IDName;
    private String IDNumber;

    public String getIDName() {
        return IDName;
    }

    public void setIDName(String IDName) {
        this.IDName = IDName;
    }

    public String getIDNumber() {
        return IDNumber;
    }

    public void setIDNumber(String IDNumber) {
        this.IDNumber = IDNumber;
    }
}
