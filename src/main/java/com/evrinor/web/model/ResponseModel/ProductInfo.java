/*
 * Carries a product's full record: its URL, GUID, name, images, price, content, sale status,
 * version, sort value and shop, plus who created it, who last edited it and who last changed its
 * price, each with a time. It can be built empty and filled through setters, or built in one step
 * by the twenty-argument constructor, which assigns each argument straight to its field. toString
 * prints every field, so it shows the whole state at once. Unlike Product, Price here is a double,
 * and Version, Sort and ShopId are Strings.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;
import java.util.List;

/**
 * 商品实体类
 */

public class ProductInfo implements Serializable {

    private String ProductUrl;    //商品地址
    private String ProGuid;  //商品GUID
    private String ProName;  //商品名称
    /**
     * Both image lists are stored by reference, in the constructor and in the setters, so this
     * object shares the caller's list instead of owning a copy; passing null leaves the field
     * null.
     */
    private List<String> CoverImgs;  //封面
    private List<String> ImgList;    //轮播图
    /**
     * Price is the only numeric field; it is a double and starts at 0.0 when the empty constructor
     * is used.
     */
    private double Price;     //商品单价
    private String Content;  //介绍内容
    /**
     * Status is a String rather than a boolean, so any text the caller stores is kept; nothing
     * here checks it against a fixed set of values.
     */
    private String Status;   //是否在售中
    private String Version;  //版本号
    /**
     * Sort and ShopId are Strings, so if a caller orders entries by Sort as text, "10" comes
     * before "9" unless the value is parsed first.
     */
    private String Sort;         //排序
    private String ShopId;       //门店ID
    private String AUserId;           //创建人UserId
    private String AUserName;           //创建人
    /**
     * The creator, editor and price-editor groups each hold a user id, a user name and a time, all
     * as Strings. No date format is enforced on the times.
     */
    private String ATime;             //创建时间
    private String EUserId;           //修改人UserId
    private String EUserName;           //修改人
    private String ETime;             //修改时间
    private String EPriceUserId;          //修改价格人UserId
    private String EPriceUserName;          //修改价格人
    private String EPriceTime;            //修改价格时间

    /**
     * The no-argument constructor leaves every reference field null and Price at 0.0, for callers
     * that fill the object through setters.
     */
    public ProductInfo() {
    }

    /**
     * Arguments must follow the declared order, and many of them are Strings placed side by side.
     * Swapping two of them, for example sort and shopId, still compiles but stores each value in
     * the other's field. Every argument is assigned directly, with no check and no copy.
     */
    public ProductInfo(String productUrl, String proGuid, String proName, List<String> coverImgs, List<String> imgList, double price, String content, String status, String version, String sort, String shopId, String aUserId, String aUserName, String ATime, String EUserId, String EUserName, String ETime, String EPriceUserId, String EPriceUserName, String EPriceTime) {
        ProductUrl = productUrl;
        ProGuid = proGuid;
        ProName = proName;
        CoverImgs = coverImgs;
        ImgList = imgList;
        Price = price;
        Content = content;
        Status = status;
        Version = version;
        Sort = sort;
        ShopId = shopId;
        AUserId = aUserId;
        AUserName = aUserName;
        this.ATime = ATime;
        this.EUserId = EUserId;
        this.EUserName = EUserName;
        this.ETime = ETime;
        this.EPriceUserId = EPriceUserId;
        this.EPriceUserName = EPriceUserName;
        this.EPriceTime = EPriceTime;
    }

    public String getProductUrl() {
        return ProductUrl;
    }

    public void setProductUrl(String productUrl) {
        ProductUrl = productUrl;
    }

    public String getProGuid() {
        return ProGuid;
    }

    public void setProGuid(String proGuid) {
        ProGuid = proGuid;
    }

    public String getProName() {
        return ProName;
    }

    public void setProName(String proName) {
        ProName = proName;
    }

    public List<String> getCoverImgs() {
        return CoverImgs;
    }

    public void setCoverImgs(List<String> coverImgs) {
        CoverImgs = coverImgs;
    }

    public List<String> getImgList() {
        return ImgList;
    }

    public void setImgList(List<String> imgList) {
        ImgList = imgList;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public String getSort() {
        return Sort;
    }

    public void setSort(String sort) {
        Sort = sort;
    }

    public String getShopId() {
        return ShopId;
    }

    public void setShopId(String shopId) {
        ShopId = shopId;
    }

    public String getAUserId() {
        return AUserId;
    }

    public void setAUserId(String AUserId) {
        this.AUserId = AUserId;
    }

    public String getAUserName() {
        return AUserName;
    }

    public void setAUserName(String AUserName) {
        this.AUserName = AUserName;
    }

    public String getATime() {
        return ATime;
    }

    public void setATime(String ATime) {
        this.ATime = ATime;
    }

    public String getEUserId() {
        return EUserId;
    }

    public void setEUserId(String EUserId) {
        this.EUserId = EUserId;
    }

    public String getEUserName() {
        return EUserName;
    }

    public void setEUserName(String EUserName) {
        this.EUserName = EUserName;
    }

    public String getETime() {
        return ETime;
    }

    public void setETime(String ETime) {
        this.ETime = ETime;
    }

    public String getEPriceUserId() {
        return EPriceUserId;
    }

    public void setEPriceUserId(String EPriceUserId) {
        this.EPriceUserId = EPriceUserId;
    }

    public String getEPriceUserName() {
        return EPriceUserName;
    }

    public void setEPriceUserName(String EPriceUserName) {
        this.EPriceUserName = EPriceUserName;
    }

    public String getEPriceTime() {
        return EPriceTime;
    }

    public void setEPriceTime(String EPriceTime) {
        this.EPriceTime = EPriceTime;
    }

    @Override
    public String toString() {
        // Text fields are printed inside single quotes, while the lists and Price are printed
        // without quotes. On an empty object this gives ProductUrl='null' for text, CoverImgs=null
        // for lists and Price=0.0.
        return "ProductInfo{" +
                "ProductUrl='" + ProductUrl + '\'' +
                ", ProGuid='" + ProGuid + '\'' +
                ", ProName='" + ProName + '\'' +
                ", CoverImgs=" + CoverImgs +
                ", ImgList=" + ImgList +
                ", Price=" + Price +
                ", Content='" + Content + '\'' +
                ", Status='" + Status + '\'' +
                ", Version='" + Version + '\'' +
                ", Sort='" + Sort + '\'' +
                ", ShopId='" + ShopId + '\'' +
                ", AUserId='" + AUserId + '\'' +
                ", AUserName='" + AUserName + '\'' +
                ", ATime='" + ATime + '\'' +
                ", EUserId='" + EUserId + '\'' +
                ", EUserName='" + EUserName + '\'' +
                ", ETime='" + ETime + '\'' +
                ", EPriceUserId='" + EPriceUserId + '\'' +
                ", EPriceUserName='" + EPriceUserName + '\'' +
                ", EPriceTime='" + EPriceTime + '\'' +
                '}';
    }
}
