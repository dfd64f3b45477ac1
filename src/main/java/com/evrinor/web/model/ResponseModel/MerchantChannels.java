/*
 * Describes one channel as a type string, display text and an int status, each stored and returned
 * unchanged; Status reads 0 until set.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

public class MerchantChannels implements Serializable {
    private String Type;
    private String Text;
    private int Status;

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }
}
