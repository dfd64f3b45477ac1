/*
 * Describes the person behind a view log: the friend request they made, their opening-account name
 * and avatar, their own nickname and avatar, their group, shop name and mobile number. It overlaps
 * the viewer fields of ViewLogInfo but carries no log id, product or view time. All fields are
 * Strings behind plain accessors, defaulting to null.
 */
package com.evrinor.web.model.ResponseModel.priceproduct;

import java.io.Serializable;

public class ViewLogWithViewerInfo implements Serializable {

    ///浏览人申请的好友姓名
    private String FriendName;

    ///浏览人申请的好友编号
    private String FriendId;

    //浏览人店铺名
    public String getShopName() {
        // ShopName is declared below these accessors, which Java allows because a method body can
        // refer to a field declared later in the class.
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    private String ShopName;


    ///浏览人申请的好友头像
    private String FriendLogo;

    ///浏览人开户的名称
    private String OpenNickname;

    ///浏览人开户的头像
    private String OpenAvatar;

    ///浏览人昵称
    private String ViewerName;

    ///浏览人头像
    private String ViewerAvatar;

    ///浏览人所在分组
    private String GroupGUID;
    /**
     * The group name has no description and is kept separately from GroupGUID, so both must be set
     * for a complete group.
     */
    private String GroupName;
    /**
     * The mobile number is a String, so leading zeros and symbols such as a plus sign are kept
     * exactly as given.
     */
    private String Mobile;

    public String getFriendId() {
        return FriendId;
    }

    public void setFriendId(String friendId) {
        FriendId = friendId;
    }

    public String getFriendName() {
        return FriendName;
    }

    public void setFriendName(String friendName) {
        FriendName = friendName;
    }

    public String getFriendLogo() {
        return FriendLogo;
    }

    public void setFriendLogo(String friendLogo) {
        FriendLogo = friendLogo;
    }

    public String getOpenNickname() {
        return OpenNickname;
    }

    public void setOpenNickname(String openNickname) {
        OpenNickname = openNickname;
    }

    public String getOpenAvatar() {
        return OpenAvatar;
    }

    public void setOpenAvatar(String openAvatar) {
        OpenAvatar = openAvatar;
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

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }
}
