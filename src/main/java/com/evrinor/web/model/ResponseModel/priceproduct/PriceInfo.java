/*
 * Represents a product price row that keeps Tags and PriceJson as raw JSON strings and turns them
 * into lists with Gson when asked. Nothing is cached, so each getter call parses again and returns
 * a new list. ProductDetailInfo holds a list of these in Prices.
 */
package com.evrinor.web.model.ResponseModel.priceproduct;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class PriceInfo implements Serializable {

    private int Id;

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    private int State;



    /**
     * Returns null, not an empty list, when Tags is null or empty; otherwise Tags must be a JSON
     * array of strings, so ["a","b"] gives a two-item list.
     */
    public ArrayList<String> getTagsList(){
        ArrayList<String> info = null;
        if(Tags != null && !Tags.equals("")){
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type that erasure would
            // otherwise lose, so Gson builds String elements.
            Type type = new TypeToken<ArrayList<String>>(){}.getType();
            info = gson.fromJson(Tags,type);
        }
        return info;
    }
    private String Tags;

    public String getTags() {
        return Tags;
    }

    public void setTags(String tags) {
        Tags = tags;
    }

    private String SkuNo;
    private String Properties;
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

    public void setSkuNo(String skuNo) {
        SkuNo = skuNo;
    }

    public String getProperties() {
        return Properties;
    }

    public void setProperties(String Properties) {
        this.Properties = Properties;
    }

    public String getText() {
        return Text;
    }

    public void setText(String Text) {
        this.Text = Text;
    }

    private String PriceJson;


    public void setPriceJson(String priceJson) {
        PriceJson = priceJson;
    }

    public String getPriceJson(){
        return PriceJson;
    }

    /**
     * 获取属性列表对象
     */
    public ArrayList<PriceJsonInfo> getPriceJsonObj(){
        // Unlike getTagsList there is no empty check; PriceJson must be a JSON array of objects
        // whose keys match PriceJsonInfo's field names, such as [{"Price":"9.9","SkuNo":"A1"}],
        // which yields one entry.
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<PriceJsonInfo>>(){}.getType();
        return gson.fromJson(PriceJson,type);
    }


}
