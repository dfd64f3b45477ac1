/*
 * Area record with code, name, short name and parent code, plus a list of CityChilder records
 * under it. Its fields use capitalised names, unlike the usual Java style.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A province (or a city taken from one) with its cities under SubArea.
 */
public class City implements Serializable {
    private String AreaCode;
    private String AreaName;
    private String ShortName;
    private String ParentCode;
    /**
     * SubArea has a getter but no setter, so code that uses only setters cannot fill it. Callers
     * should allow for null as well as for an empty list.
     */
    private ArrayList<CityChilder> SubArea;

    public String getAreaCode() {
        return AreaCode;
    }

    public void setAreaCode(String areaCode) {
        AreaCode = areaCode;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public String getShortName() {
        return ShortName;
    }

    public void setShortName(String shortName) {
        ShortName = shortName;
    }

    public String getParentCode() {
        return ParentCode;
    }

    public void setParentCode(String parentCode) {
        ParentCode = parentCode;
    }

    public ArrayList<CityChilder> getSubArea() {
        return SubArea;
    }
}
