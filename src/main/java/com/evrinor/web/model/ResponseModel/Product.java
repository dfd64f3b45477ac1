/*
 * Holds one product entry: its text, cover and carousel images, display order, price and
 * identifiers, with a getter and setter for each field. All getters come before all setters. Each
 * field starts as null, 0 or 0.0f until its setter is called.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品类
 */

public class Product implements Serializable {
    private String ATime;   //活动创建时间

    private String Context; //产品介绍
    private String CoverImg;    //封面图

    /**
     * setImgList keeps the caller's list reference rather than a copy, so later changes to that
     * list also show through getImgList.
     */
    private ArrayList<String> ImgList;  //轮播图

    /**
     * Num stays 0 when it is never set, so unset entries share the same display position.
     */
    private int Num;    //展示序号

    private String OrderId; //流水号

    /**
     * Price is a float, so a price such as 19.99 is held only approximately; round it when
     * displaying or comparing.
     */
    private float Price;    //产品价格

    private String ProGuid; //商品唯一标识

    private String ProName; //商品名称

    private int ShopId;

    private int Version;

    public String getATime() {
        return ATime;
    }

    public String getContext() {
        return Context;
    }

    public String getCoverImg() {
        return CoverImg;
    }

    public ArrayList<String> getImgList() {
        return ImgList;
    }

    public int getNum() {
        return Num;
    }

    public String getOrderId() {
        return OrderId;
    }

    public float getPrice() {
        return Price;
    }

    public String getProGuid() {
        return ProGuid;
    }

    public String getProName() {
        return ProName;
    }

    public int getShopId() {
        return ShopId;
    }

    public int getVersion() {
        return Version;
    }

    public void setATime(String ATime) {
        this.ATime = ATime;
    }

    public void setContext(String context) {
        Context = context;
    }

    public void setCoverImg(String coverImg) {
        CoverImg = coverImg;
    }

    public void setImgList(ArrayList<String> imgList) {
        ImgList = imgList;
    }

    public void setNum(int num) {
        Num = num;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public void setPrice(float price) {
        Price = price;
    }

    public void setProGuid(String proGuid) {
        ProGuid = proGuid;
    }

    public void setProName(String proName) {
        ProName = proName;
    }

    public void setShopId(int shopId) {
        ShopId = shopId;
    }

    public void setVersion(int version) {
        Version = version;
    }
}
