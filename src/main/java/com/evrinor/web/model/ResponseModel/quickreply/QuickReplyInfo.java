/*
 * Serializable record of one quick-reply phrase or image, with the shop, user and group it belongs
 * to and its usage details. Scene is meant to hold SCENE_RECEIPT or SCENE_QUICKTXT, and Type to
 * hold TYPE_TXT or TYPE_IMAGE. Both are plain ints that start at 0, which matches none of those
 * constants until a value is assigned. Unlike CategoryInfo, ShopId and UserId are strings here.
 */
package com.evrinor.web.model.ResponseModel.quickreply;

import java.io.Serializable;

public class QuickReplyInfo implements Serializable {

    /**
     * Values for Scene: 1 and 2.
     */
    public static final int SCENE_RECEIPT = 1;
    public static final int SCENE_QUICKTXT = 2;

    /**
     * Values for Type: 1 for text, 2 for image.
     */
    public static final int TYPE_TXT = 1;
    public static final int TYPE_IMAGE = 2;

    private int Id;

    /**Guid*/
    private String Guid;

    /**店铺id*/
    private String ShopId;

    /**用户id*/
    private String UserId;

    /**短语内容*/
    private String Content;

    /**短语，图片路径*/
    private String ShowUrl;

    private int Type;

    private int Scene;

    /**分组guid*/
    private String CategoryGuid;

    /**最后使用时间*/
    private String LastUsedTime;

    private int Times;

    private int SortNo;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getShowUrl() {
        return ShowUrl;
    }

    public void setShowUrl(String showUrl) {
        ShowUrl = showUrl;
    }

    public String getGuid() {
        return Guid;
    }

    public void setGuid(String guid) {
        Guid = guid;
    }

    public String getShopId() {
        return ShopId;
    }

    public void setShopId(String shopId) {
        ShopId = shopId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public int getType() {
        return Type;
    }

    /**
     * Accepts any int; nothing limits it to TYPE_TXT or TYPE_IMAGE.
     */
    public void setType(int type) {
        Type = type;
    }

    public int getScene() {
        return Scene;
    }

    public void setScene(int scene) {
        Scene = scene;
    }

    public String getCategoryGuid() {
        return CategoryGuid;
    }

    public void setCategoryGuid(String categoryGuid) {
        CategoryGuid = categoryGuid;
    }

    public String getLastUsedTime() {
        return LastUsedTime;
    }

    public void setLastUsedTime(String lastUsedTime) {
        LastUsedTime = lastUsedTime;
    }

    public int getTimes() {
        return Times;
    }

    public void setTimes(int times) {
        Times = times;
    }

    public int getSortNo() {
        return SortNo;
    }

    public void setSortNo(int sortNo) {
        SortNo = sortNo;
    }
}
