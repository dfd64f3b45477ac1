/*
 * Carries one merchant's details as a serializable bean: code and id, category id, name,
 * description, images, popularity, score, use time and two int fields for collect and buy state.
 * Every accessor reads or writes its field directly with no checks or conversion. An instance that
 * is never filled in reads null for each String and for the image list, and 0 for each int field.
 */
package com.evrinor.web.model.ResponseModel.businessshop;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商家信息
 */
public class BusinessShopInfo implements Serializable {
    private String BCode;// 商家编号
    private int BusinessCategory;// 商家分类ID
    private String BusinessName;// 商家名称
    private String Desc;// 商家的描述
    /**
     * The getter hands back this same list and the setter keeps the caller's list, so changing
     * either list afterwards changes this object too.
     */
    private ArrayList<String> DetailImgList;// 商家详细的描述图片列表
    private int Id;//  商家编号，唯一标识
    private int IsCollect;// 是否已收藏
    private String MCCCode;// MCC编号
    private int Popularity;// 商家人气
    /**
     * Kept as a String, so a caller has to parse it before comparing or sorting scores as numbers.
     */
    private String ServiceScore;// 服务评分
    private String ShopImg;// 商家图片
    private String UseTime;
    /**
     * Named in lower camel case, unlike its neighbours, so any code that maps fields by name sees
     * isCanBuy rather than IsCanBuy; its accessors sit after the others.
     */
    private int isCanBuy;

    public String getBCode() {
        return BCode;
    }

    public int getBusinessCategory() {
        return BusinessCategory;
    }

    public String getBusinessName() {
        return BusinessName;
    }

    public String getDesc() {
        return Desc;
    }

    /**
     * Returns the stored reference itself, which is null until setDetailImgList is called.
     */
    public ArrayList<String> getDetailImgList() {
        return DetailImgList;
    }

    public int getId() {
        return Id;
    }

    public int getIsCollect() {
        return IsCollect;
    }

    public String getMCCCode() {
        return MCCCode;
    }

    public int getPopularity() {
        return Popularity;
    }

    public String getServiceScore() {
        return ServiceScore;
    }

    public String getShopImg() {
        return ShopImg;
    }

    public String getUseTime() {
        return UseTime;
    }

    public void setBCode(String BCode) {
        this.BCode = BCode;
    }

    public void setBusinessCategory(int businessCategory) {
        BusinessCategory = businessCategory;
    }

    public void setBusinessName(String businessName) {
        BusinessName = businessName;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public void setDetailImgList(ArrayList<String> detailImgList) {
        DetailImgList = detailImgList;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setIsCollect(int isCollect) {
        IsCollect = isCollect;
    }

    public void setMCCCode(String MCCCode) {
        this.MCCCode = MCCCode;
    }

    public void setPopularity(int popularity) {
        Popularity = popularity;
    }

    public void setServiceScore(String serviceScore) {
        ServiceScore = serviceScore;
    }

    public void setShopImg(String shopImg) {
        ShopImg = shopImg;
    }

    public void setUseTime(String useTime) {
        UseTime = useTime;
    }

    public int getIsCanBuy() {
        return isCanBuy;
    }

    public void setIsCanBuy(int isCanBuy) {
        this.isCanBuy = isCanBuy;
    }
}
