/*
 * Holds a product's parameter block, whose Content is a JSON array of sections that getContentList
 * decodes into ContentInfo objects, each holding ContentItemInfo items. Decoding runs on every
 * call and the result is not kept.
 */
package com.evrinor.web.model.ResponseModel.priceproduct;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class ProductParameters implements Serializable{


    private int Id;

    /**
     * 店铺id
     */
    private int ShopId;

    public int getShopId() {
        return ShopId;
    }

    public void setShopId(int shopId) {
        ShopId = shopId;
    }

    /**
     * 产品guid
     */
    private String PGuid;

    public String getPGuid() {
        return PGuid;
    }

    public void setPGuid(String PGuid) {
        this.PGuid = PGuid;
    }

    /**
     * Sharing the name Type with the imported java.lang.reflect.Type compiles, because Java reads
     * the name as a type in getContentList's declaration.
     */
    private int Type;

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }



    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    private String Content;


    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public ArrayList<ContentInfo> getContentList(){
        ArrayList<ContentInfo> info = null;
        // Returns null for a null or empty Content; any parse failure is caught and also gives
        // null, so callers cannot tell bad JSON from no content.
        // [{"Section":"Size","Items":[{"Name":"Width","Text":"40cm","SortNo":1}]}] yields one
        // section with one item.
        if(Content != null && !Content.equals("")){
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<ContentInfo>>() {}.getType();
            try {
                info = gson.fromJson(Content, type);
            }catch (Exception e){

            }
        }
        return info;
    }


}
