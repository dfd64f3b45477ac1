/*
 * Pairs a time and a message text, both kept as unparsed strings, so the time's format is whatever
 * the caller supplies.
 */
package com.evrinor.web.model.ResponseModel.invite;

import java.io.Serializable;

public class MessageInfo implements Serializable {
    private String Time;
    private String Message;

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
