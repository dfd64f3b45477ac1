/*
 * Represents one SKU of a product, as listed in ProductInfo.Skus. It holds both a parsed Prices
 * list and the raw PriceJson string; neither field is derived from the other, so getPriceJsonObj
 * parses PriceJson afresh instead of returning Prices. Tags is likewise raw JSON decoded by
 * getTagsList, and getText rewrites commas in Text on every read.
 */
package com.evrinor.web.model.ResponseModel.priceproduct;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class SkuInfo implements Serializable {


    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    private int State;

    /**
     * Returns null for a null or empty Tags, unlike PriceJsonInfo.getTagsList, which returns an
     * empty list in that case.
     */
    public ArrayList<String> getTagsList(){
        ArrayList<String> info = null;
        if(Tags != null && !Tags.equals("")){
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<String>>() {}.getType();
            info = gson.fromJson(Tags,type);
        }
        return info;
    }

    public String getTags() {
        return Tags;
    }

    public void setTags(String tags) {
        Tags = tags;
    }

    private String Tags;


    public String getPriceTag() {
        return PriceTag;
    }

    public void setPriceTag(String priceTag) {
        PriceTag = priceTag;
    }

    private String PriceTag;

    public ArrayList<PriceJsonInfo> getPrices() {
        return Prices;
    }

    public void setPrices(ArrayList<PriceJsonInfo> prices) {
        Prices = prices;
    }

    /**
     * Set by setPrices or by Gson; it is never filled from PriceJson.
     */
    private ArrayList<PriceJsonInfo> Prices;

    private int Id;
    private String SkuNo;
    private String Name;
    private String ShopId;
    private String PGuid;
    /**
     * 该字段说明了该对象的所属属性
     */
    private String Properties;
    private String PriceJson;
    private String Text;

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getSkuNo() {
        return SkuNo;
    }

    public void setSkuNo(String SkuNo) {
        this.SkuNo = SkuNo;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getShopId() {
        return ShopId;
    }

    public void setShopId(String ShopId) {
        this.ShopId = ShopId;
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

    public void setProperties(String Properties) {
        this.Properties = Properties;
    }

    public String getPriceJson() {
        return PriceJson;
    }

    public void setPriceJson(String priceJson) {
        PriceJson = priceJson;
    }

    /**
     * There is no empty check; each call returns a new list decoded from PriceJson, separate from
     * Prices.
     */
    public ArrayList<PriceJsonInfo> getPriceJsonObj(){
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<PriceJsonInfo>>(){}.getType();
        return gson.fromJson(PriceJson,type);
    }

    public String getText() {
        return Text.replace(",", " \u0c79 ");
    }

    public void setText(String Text) {
        this.Text = Text;
    }
}
