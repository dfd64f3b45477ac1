/*
 * Represents a product summary that keeps Preview and Content as raw JSON strings and decodes them
 * with Gson when asked. The derived getters build on each other: getPreviewUpImageList on
 * getPreviewList, and getProductTextContent and getProductImageContent on getProductContentList.
 * No results are cached, so each call parses again. getCategorys inserts a placeholder category on
 * its first read, and getTelleNorString supplies Name to BaseSearch.
 */
package com.evrinor.web.model.ResponseModel.priceproduct;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tellenor.search.BaseSearch;
import com.evrinor.web.model.ResponseModel.UpImage;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

public class ProductInfo extends BaseSearch<ProductInfo> implements Serializable {

    /**
     * Protected; ProductDetailInfo reads this field directly, bypassing the placeholder logic in
     * getCategorys.
     */
    protected ArrayList<SpecInfo> Categorys;

    private String CategoryName;
    //产品的描述
    private String Describe;

    /**
     * 上架时间
     */
    private String AddTime;

    private String SortNo;

    public String getSortNo() {
        return SortNo;
    }

    public void setSortNo(String sortNo) {
        SortNo = sortNo;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public ArrayList<SpecInfo> getCategorys() {
        if (Categorys == null) {
            Categorys = new ArrayList<>();
        }
        // Never returns null or empty: the first read of an empty list stores a SpecInfo named
        // "未分类" with Guid "-1" in the field, so later reads and ProductDetailInfo's direct field
        // access see it too.
        if (Categorys.size() == 0) {
            SpecInfo info = new SpecInfo();
            info.setName("未分类");
            info.setGuid("-1");
            Categorys.add(info);
        }
        return Categorys;
    }

    public void setCategorys(ArrayList<SpecInfo> Categorys) {
        this.Categorys = Categorys;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public String getDescribe() {
        return Describe;
    }

    public void setDescribe(String describe) {
        Describe = describe;
    }

    /**
     * 商品的sku（单品sku）
     */
    private ArrayList<SkuInfo> Skus;

    public ArrayList<SkuInfo> getSkus() {
        return Skus;
    }

    public void setSkus(ArrayList<SkuInfo> skus) {
        Skus = skus;
    }

    private String PriceTag;

    public String getPriceTag() {
        return PriceTag;
    }

    public void setPriceTag(String priceTag) {
        PriceTag = priceTag;
    }

    private int Id;
    private String Guid;
    private String Name;
    private String ShopId;
    private int State;
    private String Cover;
    /**
     * 预览图列表 json
     * 字符串数组
     */
    private String Preview;

    public String getCover() {
        return Cover;
    }

    public void setCover(String cover) {
        Cover = cover;
    }

    public String getPreview() {
        return Preview;
    }

    /**
     * Returns null for a null or empty Preview; otherwise Preview must be a JSON string array, so
     * ["a.jpg","b.jpg"] gives two paths.
     */
    public ArrayList<String> getPreviewList() {
        ArrayList<String> info = null;
        if (Preview != null && !Preview.equals("")) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            info = gson.fromJson(Preview, type);
        }
        return info;
    }


    /**
     * 将返回的全路径转成UpImage对象数组
     */
    public ArrayList<UpImage> getPreviewUpImageList(){
        // Returns null, not an empty list, when there are no preview paths; each path becomes a
        // new UpImage with only its server URL set, in the same order.
        ArrayList<UpImage> info = null;
        ArrayList<String> list = getPreviewList();
        if(list != null && list.size() > 0){
            info = new ArrayList<>();
            for(String filePath:list){
                UpImage image = new UpImage();
                image.setServerUrl(filePath);
                info.add(image);
            }
        }
        return info;
    }




    public void setPreview(String preview) {
        Preview = preview;
    }

    /**
     * json格式
     * type = 1 文本 2 图片
     */
    private String Content;

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    /**
     * Returns null for a null or empty Content; a new list is parsed on every call, so edits to it
     * do not reach Content.
     */
    public ArrayList<ProductContent> getProductContentList(){
        ArrayList<ProductContent> info = null;
        if(Content != null && !Content.equals("")){
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<ProductContent>>() {}.getType();
            info = gson.fromJson(Content, type);
        }
        return info;
    }

    /**
     * 获取类型为1的产品文字内容
     */
    public String getProductTextContent(){
        // Returns the first type 1 entry's content, or an empty string when Content is empty or
        // holds no type 1 entry; for entries of types 2, 1, 1 the first type 1 text is returned
        // and the second is ignored.
        ArrayList<ProductContent> list = getProductContentList();
        if(list != null && list.size() > 0){
            Iterator<ProductContent> iterator = list.iterator();
            while(iterator.hasNext()){
                ProductContent content = iterator.next();
                if(content.getType() == 1)
                    return content.getContent();
            }
        }
        return "";
    }

    /**
     * 获取类型为2的产品图片内容
     */
    public ArrayList<UpImage> getProductImageContent(){
        // Returns null when Content is empty, but an empty list when Content parses to entries
        // with no type 2 among them; each type 2 entry becomes one UpImage, keeping order.
        ArrayList<UpImage> info = null;
        ArrayList<ProductContent> list = getProductContentList();
        if(list != null && list.size() > 0){
            info = new ArrayList<>();
            for(ProductContent content:list){
                if(content.getType() == 2) {
                    UpImage image = new UpImage();
                    image.setServerUrl(content.getContent());
                    info.add(image);
                }
            }
        }
        return info;
    }


    /**
     * Set from outside; nothing in this class derives MinPrice or MaxPrice from Skus or their
     * prices.
     */
    private float MinPrice;

    public float getMinPrice() {
        return MinPrice;
    }

    public void setMinPrice(float minPrice) {
        MinPrice = minPrice;
    }

    private float MaxPrice;

    public float getMaxPrice() {
        return MaxPrice;
    }

    public void setMaxPrice(float maxPrice) {
        MaxPrice = maxPrice;
    }

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getGuid() {
        return Guid;
    }

    public void setGuid(String Guid) {
        this.Guid = Guid;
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

    public int getState() {
        return State;
    }

    public void setState(int State) {
        this.State = State;
    }


    @Override
    public String getTelleNorString() {
        return Name;
    }
}
