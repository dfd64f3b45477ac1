/*
 * Serializable record of one staff member of a shop: ids, name, avatar, contact and join data,
 * WeChat identity strings, several int permission flags and a checked flag. All accessors read or
 * write their own field with no validation or conversion. Ints such as Sex, Status and
 * Jurisdiction carry whatever value is set, and the time strings are not parsed here.
 */
package com.evrinor.web.model.ResponseModel.user;

import java.io.Serializable;

public class EmployeeInfo implements Serializable {
    /**
     * UserId and AccountId are two separate ints; nothing here derives one from the other or
     * checks them against ShopId.
     */
    private int UserId;
    private int AccountId;
    private String Name;
    private String Avatar;
    private int Sex;
    private int IsBoss;
    private String Mobile;
    /**
     * JoinTime and ATime are kept as raw strings; this class assumes and checks no date format.
     */
    private String JoinTime;
    private int Status;
    private String ATime;
    private int ShopId;

    /**
     * The WeChat nickname and avatar are stored apart from Name and Avatar, and no getter falls
     * back from one pair to the other.
     */
    private String WechatNickname;
    private String WechatAvatar;
    private String OpenId;
    private String UnionId;

    /**
     * Plain int; the class gives its values no meaning and no range.
     */
    private int Jurisdiction;
    private int HasPayeeStatement;//0无收款报表权限1有收款报表权限
    private int HasPayStatement;//0无付款报表权限1有付款报表权限
    private int HasAllFriendShop;//0无好友店铺报表权限1有好友店铺报表
    /**
     * Starts false; it is read through isChecked and changed through setChecked, whose names drop
     * the field's Is prefix.
     */
    private boolean IsChecked;

    public String getOpenId() {
        return OpenId;
    }

    public void setOpenId(String openId) {
        OpenId = openId;
    }

    public String getUnionId() {
        return UnionId;
    }

    public void setUnionId(String unionId) {
        UnionId = unionId;
    }

    public String getWechatNickname() {
        return WechatNickname;
    }

    public void setWechatNickname(String wechatNickname) {
        WechatNickname = wechatNickname;
    }

    public String getWechatAvatar() {
        return WechatAvatar;
    }

    public void setWechatAvatar(String wechatAvatar) {
        WechatAvatar = wechatAvatar;
    }

    public boolean isChecked() {
        return IsChecked;
    }

    public void setChecked(boolean checked) {
        IsChecked = checked;
    }

    public int getHasAllFriendShop() {
        return HasAllFriendShop;
    }

    public void setHasAllFriendShop(int hasAllFriendShop) {
        HasAllFriendShop = hasAllFriendShop;
    }

    public int getHasPayeeStatement() {
        return HasPayeeStatement;
    }

    public void setHasPayeeStatement(int hasPayeeStatement) {
        HasPayeeStatement = hasPayeeStatement;
    }

    public int getHasPayStatement() {
        return HasPayStatement;
    }

    public void setHasPayStatement(int hasPayStatement) {
        HasPayStatement = hasPayStatement;
    }

    public int getJurisdiction() {
        return Jurisdiction;
    }

    public void setJurisdiction(int jurisdiction) {
        Jurisdiction = jurisdiction;
    }

    public int getShopId() {
        return ShopId;
    }

    public void setShopId(int shopId) {
        ShopId = shopId;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public int getAccountId() {
        return AccountId;
    }

    public void setAccountId(int accountId) {
        AccountId = accountId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public int getIsBoss() {
        return IsBoss;
    }

    public void setIsBoss(int isBoss) {
        IsBoss = isBoss;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getJoinTime() {
        return JoinTime;
    }

    public void setJoinTime(String joinTime) {
        JoinTime = joinTime;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getATime() {
        return ATime;
    }

    public void setATime(String ATime) {
        this.ATime = ATime;
    }
}
