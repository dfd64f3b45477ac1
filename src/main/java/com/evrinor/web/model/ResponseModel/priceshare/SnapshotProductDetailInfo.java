/*
 * Holds one product's detail record, with Content and Parameters kept as JSON text that the helper
 * methods parse with Gson on every call rather than caching. getParametersList and
 * getProductContentList turn that text into lists, and both give null when the field is null,
 * empty or fails to parse. getProductTextContent and getProductImageContent both start from
 * getProductContentList and pick entries by type code, 1 for text and 2 for images. getCover swaps
 * in the fixed DEFAULT_PRODICT_COVER address whenever Cover is empty.
 */
package com.evrinor.web.model.ResponseModel.priceshare;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.model.ResponseModel.UpImage;
import com.evrinor.web.model.ResponseModel.priceproduct.ContentInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.ProductContent;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class SnapshotProductDetailInfo implements Serializable {

    private int Id;

    private String Name;

    private String Guid;

    private String CGuid;

    private String CDescribe;

    private String Category;

    private String Describe;

    private String Cover;

    private String Preview;

    private String Video;

    private String Content;

    private int ShopId;

    private String Parameters;

    private ArrayList<SnapshotPriceInfo> Prices;

    /**
     * Parses Parameters as a JSON array of ContentInfo; a null or "" field, or any parse exception
     * (which is swallowed), leaves array as null, so callers must null-check.
     */
    public ArrayList<ContentInfo> getParametersList() {
        ArrayList<ContentInfo> array = null;
        if (this.Parameters != null && !this.Parameters.equals("")) {
            // The anonymous TypeToken subclass captures the full generic type, letting Gson build
            // ContentInfo elements instead of untyped maps.
            Type listType = new TypeToken<ArrayList<ContentInfo>>() {
            }.getType();
            try {
                Gson gson = new Gson();
                array = gson.fromJson(this.Parameters, listType);
            } catch (Exception e) {

            }
        }
        return array;
    }

    /**
     * Same parsing as getParametersList but for Content; here the try wraps the whole body, and
     * every failure path falls through to return null.
     */
    public ArrayList<ProductContent> getProductContentList() {
        try {
            if (this.Content != null && !this.Content.equals("")) {
                Type listType = new TypeToken<ArrayList<ProductContent>>() {
                }.getType();
                Gson gson = new Gson();
                return gson.fromJson(this.Content, listType);
            }
        } catch (Exception e) {

        }
        return null;
    }

    // 获取商品文本描述（类型1为文本）
    public String getProductTextContent() {
        // Returns the content of the first entry with type 1 only, e.g. types [2, 1, 1] give the
        // second entry's text; no match or no list gives "".
        ArrayList<ProductContent> contentList = getProductContentList();
        if (contentList != null && contentList.size() > 0) {
            for (ProductContent content : contentList) {
                if (content.getType() == 1) {
                    return content.getContent();
                }
            }
        }
        return "";
    }

    // 获取商品图片描述（类型2为图片）
    public ArrayList<UpImage> getProductImageContent() {
        // A parsed non-empty list always yields a list, possibly empty when no entry has type 2,
        // while a missing or unparsable Content yields null, so callers must handle both.
        ArrayList<ProductContent> contentList = getProductContentList();
        if (contentList != null && contentList.size() > 0) {
            ArrayList<UpImage> imgArrayList = new ArrayList<>();
            for (ProductContent content : contentList) {
                if (content.getType() == 2) {
                    UpImage img = new UpImage();
                    // Each type-2 entry's content text is used as the image's server URL, e.g.
                    // types [1, 2, 2] give two UpImage objects.
                    img.setServerUrl(content.getContent());
                    imgArrayList.add(img);
                }
            }
            return imgArrayList;
        }
        return null;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        this.Id = id;
    }

    public String getGuid() {
        return Guid;
    }

    public void setGuid(String guid) {
        this.Guid = guid;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getCGuid() {
        return CGuid;
    }

    public void setCGuid(String CGuid) {
        this.CGuid = CGuid;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getCDescribe() {
        return CDescribe;
    }

    public void setCDescribe(String CDescribe) {
        this.CDescribe = CDescribe;
    }

    public String getDescribe() {
        return Describe;
    }

    public void setDescribe(String describe) {
        this.Describe = describe;
    }

    public String getCover() {
        // TextUtils.isEmpty treats null and "" alike, so after setCover(null) this still returns
        // the default rather than null.
        return TextUtils.isEmpty(Cover)?DEFAULT_PRODICT_COVER:Cover;
    }

    public void setCover(String cover) {
        this.Cover = cover;
    }

    public String getPreview() {
        return Preview;
    }

    public void setPreview(String preview) {
        Preview = preview;
    }

    public String getVideo() {
        return Video;
    }

    public void setVideo(String video) {
        Video = video;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public int getShopId() {
        return ShopId;
    }

    public void setShopId(int shopId) {
        ShopId = shopId;
    }

    public String getParameters() {
        return Parameters;
    }

    public void setParameters(String parameters) {
        Parameters = parameters;
    }

    public ArrayList<SnapshotPriceInfo> getPrices() {
        return Prices;
    }

    public void setPrices(ArrayList<SnapshotPriceInfo> prices) {
        Prices = prices;
    }


    /**
     * Fallback cover returned by getCover; changing it changes what every coverless product shows.
     */
    public static final String DEFAULT_PRODICT_COVER = "http://static.example:6612/StaticFilesFolder/temp_content//MP/pronoimg640.png";

}
