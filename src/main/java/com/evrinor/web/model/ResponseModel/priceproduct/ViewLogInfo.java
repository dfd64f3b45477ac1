/*
 * Holds one product-view log entry as a serializable bean: the log id, the product and its
 * category, who viewed it, when, on which platform and through which entry path, plus the viewer's
 * friend request, group, opening account and shop. It has only plain getters and setters, with no
 * validation, conversion or derived values. Each field keeps its Java default until set: null for
 * the String fields and 0 for the int fields. Callers therefore cannot tell an unset int from a
 * real 0.
 */
package com.evrinor.web.model.ResponseModel.priceproduct;

import java.io.Serializable;

public class ViewLogInfo implements Serializable {

    /**
     * These display names pair with the FriendId, ViewerOpenId and ViewerShopId fields declared
     * further down. Setting a name never sets its id, and setting an id never sets its name, so a
     * caller must fill both.
     */
    private String FriendName;
    private String ViewerOpenName;
    private String ViewerShopName;

    public String getFriendName() {
        return FriendName;
    }

    public void setFriendName(String friendName) {
        FriendName = friendName;
    }

    public String getViewerOpenName() {
        return ViewerOpenName;
    }

    public void setViewerOpenName(String viewerOpenName) {
        ViewerOpenName = viewerOpenName;
    }

    public String getViewerShopName() {
        return ViewerShopName;
    }

    public void setViewerShopName(String viewerShopName) {
        ViewerShopName = viewerShopName;
    }

    /// 浏览记录Id
    private int LogId;

    /// 产品guid
    private String  ProGuid;

    /// 产品名
    private String ProName;

    /// 浏览者账号
    private int ViewerAccountId;

    /**
     * Unlike its neighbours, this field has no description. It sits between the viewer's account
     * id and avatar and is a plain String.
     */
    private String ViewerName;

    /// 浏览者头像
    private String ViewerAvatar;

    /// 浏览平台
    private int ViewPlatform;

    /// 浏览时间
    private String ViewTime;

    /// 类型(0：直接打开或从朋友分享打开，3. 从店铺浏览打开，4.从名片分享浏览打开，5.从报价单打开，6.从图片打开)
    private int Type;
    /// 类别GUID
    private String CateGuid;
    /// 分类名称
    private String CateName;
    ///  浏览人的好友申请id
    private String FriendId;
    ///  浏览人的分组id
    private String GroupGUID;
    ///  浏览人的分组名称
    private String GroupName;
    ///  浏览人的开户id
    private String ViewerOpenId;
    ///  浏览人的开户店铺id
    private String ViewerShopId;

    /**
     * The log id is an int that defaults to 0, so an entry built without setLogId reads back 0.
     */
    public int getLogId() {
        return LogId;
    }

    public void setLogId(int logId) {
        LogId = logId;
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

    /**
     * The account id is an int, unlike the String ids for friend, group, opening account and shop
     * below. An unset value reads back 0.
     */
    public int getViewerAccountId() {
        return ViewerAccountId;
    }

    public void setViewerAccountId(int viewerAccountId) {
        ViewerAccountId = viewerAccountId;
    }

    public String getViewerName() {
        return ViewerName;
    }

    public void setViewerName(String viewerName) {
        ViewerName = viewerName;
    }

    public String getViewerAvatar() {
        return ViewerAvatar;
    }

    public void setViewerAvatar(String viewerAvatar) {
        ViewerAvatar = viewerAvatar;
    }

    /**
     * The platform is stored as a raw int. This class defines no code list for it and does no
     * range check.
     */
    public int getViewPlatform() {
        return ViewPlatform;
    }

    public void setViewPlatform(int viewPlatform) {
        ViewPlatform = viewPlatform;
    }

    /**
     * The view time is kept as a String and returned exactly as set, with no parsing or time zone
     * handling.
     */
    public String getViewTime() {
        return ViewTime;
    }

    public void setViewTime(String viewTime) {
        ViewTime = viewTime;
    }

    /**
     * Returns the raw entry-path code from the field comment. Code 0 covers both direct opening
     * and opening from a friend's share, so those two cases cannot be told apart from this value
     * alone.
     */
    public int getType() {
        return Type;
    }

    /**
     * Stores any int without checking it against the listed codes. Values such as 1, 2 or 7 pass
     * through unchanged.
     */
    public void setType(int type) {
        Type = type;
    }

    public String getCateGuid() {
        return CateGuid;
    }

    public void setCateGuid(String cateGuid) {
        CateGuid = cateGuid;
    }

    public String getCateName() {
        return CateName;
    }

    public void setCateName(String cateName) {
        CateName = cateName;
    }

    public String getFriendId() {
        return FriendId;
    }

    public void setFriendId(String friendId) {
        FriendId = friendId;
    }

    /**
     * The group GUID and group name are independent Strings, and nothing here keeps them
     * consistent with each other.
     */
    public String getGroupGUID() {
        return GroupGUID;
    }

    public void setGroupGUID(String groupGUID) {
        GroupGUID = groupGUID;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public String getViewerOpenId() {
        return ViewerOpenId;
    }

    public void setViewerOpenId(String viewerOpenId) {
        ViewerOpenId = viewerOpenId;
    }

    public String getViewerShopId() {
        return ViewerShopId;
    }

    public void setViewerShopId(String viewerShopId) {
        ViewerShopId = viewerShopId;
    }
}
