/*
 * Read-only area record with code, name, short name and parent code, held in City's SubArea list.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * A city under a province in the city list.
 */
public class CityChilder implements Serializable {
    /**
     * With no setters, these fields can only be filled without plain setter calls; otherwise they
     * stay null.
     */
    private String AreaCode;
    private String AreaName;
    private String ShortName;
    private String ParentCode;

    public String getAreaCode() {
        return AreaCode;
    }

    public String getAreaName() {
        return AreaName;
    }

    public String getShortName() {
        return ShortName;
    }

    public String getParentCode() {
        return ParentCode;
    }
}
