/*
 * Holds an Id string and two int codes, Status and Type, each 0 until set. Plain accessors store
 * any value, and no check limits which codes are accepted.
 */
package com.evrinor.web.model.RequestParameter.push;

import java.io.Serializable;

public class PushSettingParams implements Serializable {

    private String Id;
    private int Status;
    private int Type;

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }
}
