package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A node of the province/city/district tree; its children are under SubArea.
 */
public class CityAreas implements Serializable {
    private String AreaCode;
    private String AreaName;
    private String ShortName;
    private String ParentCode;
    /**
     * The same type nests for each level. It may be null where a node has no children.
     */
    private ArrayList<CityAreas> SubArea;

    /**
     * Only ShortName and SubArea have getters. The other fields can't be read from outside.
     */
    public String getShortName() {
        return ShortName;
    }

    public ArrayList<CityAreas> getSubArea() {
        return SubArea;
    }
}
