/*
 * Serializable pair of a long TypeId and its display Name; the id is a long, unlike the int ids of
 * the cash account models.
 */
package com.evrinor.web.model.ResponseModel.complaint;

import java.io.Serializable;

/**
 * 投诉类型Model
 */
public class ComplaintTypeInfo implements Serializable {

    private long TypeId;
    private String Name;

    public long getTypeId() {
        return TypeId;
    }

    public void setTypeId(long typeId) {
        TypeId = typeId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
