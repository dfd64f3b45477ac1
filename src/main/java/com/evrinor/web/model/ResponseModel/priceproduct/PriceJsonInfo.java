/*
 * Represents one price entry, decoded from a PriceJson array by PriceInfo.getPriceJsonObj or
 * SkuInfo.getPriceJsonObj and also held in SkuInfo.Prices. Every value except State is kept as a
 * string, Price included, so any arithmetic needs the caller to parse it first. Tags stays raw
 * JSON and is turned into a list only when getTagsList is called.
 */
package com.evrinor.web.model.ResponseModel.priceproduct;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class PriceJsonInfo implements Serializable {

    public int getState() {
        return State;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setState(int state) {
        State = state;
    }

    private int State;
    private String Id;

    /**
     * Differs from PriceInfo and SkuInfo: a null or empty Tags gives a new empty list rather than
     * null, so callers can iterate without a null check.
     */
    public java.util.ArrayList<String> getTagsList(){
        java.util.ArrayList<String> info = null;
        if(Tags != null && !Tags.equals("")){
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<String>>(){}.getType();
            info = gson.fromJson(Tags,type);
        }else{
            // A fresh list on each call; adding to it does not change Tags.
            info = new java.util.ArrayList<>();
        }
        return info;
    }

    public String getTags() {
        return Tags;
    }

    public void setTags(String tags) {
        Tags = tags;
    }

    /**
     * A JSON array of strings such as ["x","y"], parsed by getTagsList into two entries.
     */
    private String Tags;
    private String ShowName;
    private String PriceTypeId;
    private String PriceTypeName;
    private String PriceTag;
    private String PriceTagGuid;
    private String PGuid;
    private String Properties;
    /**
     * Kept as text; callers needing a number must convert it, so "9.90" and "9.9" stay different
     * strings here.
     */
    private String Price;
    private String SkuNo;

    public String getShowName() {
        return ShowName;
    }

    public void setShowName(String showName) {
        ShowName = showName;
    }

    public String getPriceTypeId() {
        return PriceTypeId;
    }

    public void setPriceTypeId(String priceTypeId) {
        PriceTypeId = priceTypeId;
    }

    public String getPriceTypeName() {
        return PriceTypeName;
    }

    public void setPriceTypeName(String priceTypeName) {
        PriceTypeName = priceTypeName;
    }

    public String getPriceTag() {
        return PriceTag;
    }

    public void setPriceTag(String priceTag) {
        PriceTag = priceTag;
    }

    public String getPriceTagGuid() {
        return PriceTagGuid;
    }

    public void setPriceTagGuid(String priceTagGuid) {
        PriceTagGuid = priceTagGuid;
    }

    public String getPGuid() {
        return PGuid;
    }

    public void setPGuid(String PGuid) {
        this.PGuid = PGuid;
    }

    public String getProperties() {
        return Properties;
    }

    public void setProperties(String properties) {
        Properties = properties;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getSkuNo() {
        return SkuNo;
    }

    public void setSkuNo(String skuNo) {
        SkuNo = skuNo;
    }


}
