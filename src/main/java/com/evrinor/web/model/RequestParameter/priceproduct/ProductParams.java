/*
 * Serializable set of product fields with plain accessors: several text fields, the ints State and
 * SortNo, and PriceJson kept as one unparsed string.
 */
package com.evrinor.web.model.RequestParameter.priceproduct;

import java.io.Serializable;

public class ProductParams implements Serializable {

    private String Name;
    private String Describe;
    /**
     * Both ints default to 0 when unset, and no range is enforced for State or SortNo.
     */
    private int State;
    private String Cover;
    private String Content;
    private int SortNo;
    private String Unit;
    private String Preview;
    /**
     * Held as a String, unlike SaveSkuInfoParams, which keeps its PriceJson as a list of
     * PriceJsonParams. Nothing here parses or checks the text, so callers must convert between the
     * two forms.
     */
    private String PriceJson;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDescribe() {
        return Describe;
    }

    public void setDescribe(String describe) {
        Describe = describe;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getCover() {
        return Cover;
    }

    public void setCover(String cover) {
        Cover = cover;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public int getSortNo() {
        return SortNo;
    }

    public void setSortNo(int sortNo) {
        SortNo = sortNo;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    public String getPreview() {
        return Preview;
    }

    public void setPreview(String preview) {
        Preview = preview;
    }

    public String getPriceJson() {
        return PriceJson;
    }

    /**
     * Stores the string as given, so null or malformed text stays in place until someone reads it.
     */
    public void setPriceJson(String priceJson) {
        PriceJson = priceJson;
    }
}
