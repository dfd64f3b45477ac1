/*
 * Wraps a single int HelpId with a getter and setter; an unset id reads as 0.
 */
package com.evrinor.web.model.ResponseModel.assistincredential;

import java.io.Serializable;

public class HelpInfo implements Serializable {
    private int HelpId;

    public int getHelpId() {
        return HelpId;
    }

    public void setHelpId(int helpId) {
        HelpId = helpId;
    }
}
