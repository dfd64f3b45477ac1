/*
 * Represents one province, city or district entry from the server. It is linked to its parent area
 * through ParentCode and ordered by OrderNum. It extends BaseSearch with itself as the type
 * argument and supplies its search text through getTelleNorString.
 */
package com.evrinor.web.model.ResponseModel;

import com.tellenor.search.BaseSearch;

import java.io.Serializable;

/**
 * 获取服务端省市联数据类
 */

public class ServerCityAreas extends BaseSearch<ServerCityAreas> implements Serializable {

    /**
     * AreaName is the text used for pinyin search, as returned by getTelleNorString.
     */
    private String AreaName; //名称
    private String ShortName; //简称
    private String AreaCode; //区域编号
    private String ParentCode; //父级ID
    /**
     * OrderNum is an int and starts at 0 when never set, so unset entries share the first position
     * in any ordering by this value.
     */
    private int OrderNum; //排序号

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

    public String getAreaCode() {
        return AreaCode;
    }

    public void setAreaCode(String areaCode) {
        AreaCode = areaCode;
    }

    public String getParentCode() {
        return ParentCode;
    }

    public void setParentCode(String parentCode) {
        ParentCode = parentCode;
    }

    public int getOrderNum() {
        return OrderNum;
    }

    public void setOrderNum(int orderNum) {
        OrderNum = orderNum;
    }

    /**
     * Returns the full AreaName rather than ShortName; if AreaName was never set, this returns
     * null.
     */
    @Override
    public String getTelleNorString() {
        return AreaName;
    }
}
