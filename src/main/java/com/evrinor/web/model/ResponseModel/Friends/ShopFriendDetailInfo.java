/*
 * Carries the detail of one related shop: bound account and group, remark and phone, creation
 * data, log id and status, shop identity and type, plus a list of PropItemInfo entries for extra
 * display rows. It is a plain serializable holder, not a BaseSearch subclass, so it has no search
 * text or sort key; every value is set and read on its own, with no checks or derived fields.
 */
package com.evrinor.web.model.ResponseModel.Friends;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopFriendDetailInfo implements Serializable {
    private String BindNickName;
    private String BindLogo;
    private String GroupGUID;
    private String GroupName;
    private int BindFrom;
    private String BindUserName;
    private String Remark;
    private String Mobile;
    private String CreateTime;
    private String CreateUserName;
    private String FriendId;
    /**
     * OwnerShopId is an int while ShopId below is text, so comparing the two needs a conversion
     * such as Integer.parseInt, which throws on a non-numeric value.
     */
    private int OwnerShopId;
    private String LogId;
    /**
     * LogStatus and LogId are set separately; a status can be present with a null LogId.
     */
    private int LogStatus;
    private String ShopId;
    /**
     * InternalId is a second identifier kept beside ShopId; neither is derived from the other.
     */
    private String InternalId;
    /**
     * IsFriend, CredentialsStatus and MerchantType are ints with no named values here; each reads
     * 0 until set.
     */
    private int IsFriend;
    private String ShopLogo;
    private String ShopName;
    private int CredentialsStatus;
    private int MerchantType;
    /**
     * RemarkName is kept apart from BindUserName and ShopName; setting it does not change either.
     */
    private String RemarkName;


    /**
     * Properties stays null until setProperties is called, so callers reading it must allow for
     * null as well as an empty list.
     */
    private ArrayList<PropItemInfo> Properties;


    /**
     * U8昵称
     * @return
     */
    public String getBindNickName() {
        return BindNickName;
    }

    public void setBindNickName(String value) {
        this.BindNickName = value;
    }

    /**
     * U8头像
     * @return
     */
    public String getBindLogo() {
        return BindLogo;
    }

    public void setBindLogo(String value) {
        this.BindLogo = value;
    }

    /**
     * 跟单组Guid
     * @return
     */
    public String getGroupGUID() {
        return GroupGUID;
    }

    public void setGroupGUID(String value) {
        this.GroupGUID = value;
    }

    /**
     * 跟单组名称
     * @return
     */
    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String value) {
        this.GroupName = value;
    }

    /**
     * 绑定方式
     * @return
     */
    public int getBindFrom() {
        // BindFrom is an int whose values are not named here; an unset one reads as 0, the same as
        // a caller-set 0.
        return BindFrom;
    }

    public void setBindFrom(int value) {
        this.BindFrom = value;
    }

    /**
     * 真实名称
     * @return
     */
    public String getBindUserName() {
        return BindUserName;
    }

    public void setBindUserName(String value) {
        this.BindUserName = value;
    }

    /**
     * 备注信息
     * @return
     */
    public String getRemark() {
        return Remark;
    }

    public void setRemark(String value) {
        this.Remark = value;
    }

    /**
     * 手机号码
     * @return
     */
    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String value) {
        this.Mobile = value;
    }

    /**
     * 关联时间
     * @return
     */
    public String getCreateTime() {
        // CreateTime is text, so any date handling happens outside this class.
        return CreateTime;
    }

    public void setCreateTime(String value) {
        this.CreateTime = value;
    }

    /**
     * 操作人
     * @return
     */
    public String getCreateUserName() {
        return CreateUserName;
    }

    public void setCreateUserName(String value) {
        this.CreateUserName = value;
    }

    /**
     * 跟单ID
     * @return
     */
    public String getFriendId() {
        // FriendId is text, like the FriendId that FriendItem compares in its equals.
        return FriendId;
    }

    public void setFriendId(String value) {
        this.FriendId = value;
    }

    /**
     * 当前商家Id
     * @return
     */
    public int getOwnerShopId() {
        return OwnerShopId;
    }

    public void setOwnerShopId(int value) {
        this.OwnerShopId = value;
    }

    /**
     * 关联跟单日志Id
     * @return
     */
    public String getLogId() {
        return LogId;
    }

    public void setLogId(String value) {
        this.LogId = value;
    }

    /**
     * 关联跟单日志状态
     * @return
     */
    public int getLogStatus() {
        return LogStatus;
    }

    public void setLogStatus(int value) {
        this.LogStatus = value;
    }


    /**
     * 关联商家ID
     * @return
     */
    public String getShopId() {
        // Returns the text id as stored, which can hold leading zeros or spaces that an int id
        // would not.
        return ShopId;
    }

    public void setShopId(String value) {
        this.ShopId = value;
    }

    /**
     * 关联商家id内部标识
     * @return
     */
    public String getInternalId() {
        return InternalId;
    }

    public void setInternalId(String value) {
        this.InternalId = value;
    }

    /**
     * 是否已加为好友关系
     * @return
     */
    public int getIsFriend() {
        return IsFriend;
    }

    public void setIsFriend(int value) {
        this.IsFriend = value;
    }

    /**
     * 商家Logo
     * @return
     */
    public String getShopLogo() {
        return ShopLogo;
    }

    public void setShopLogo(String value) {
        this.ShopLogo = value;
    }

    /**
     * 商家名称
     * @return
     */
    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String value) {
        this.ShopName = value;
    }

    /**
     * 认证状态
     * @return
     */
    public int getCredentialsStatus() {
        return CredentialsStatus;
    }

    public void setCredentialsStatus(int value) {
        this.CredentialsStatus = value;
    }

    /**
     * 商家类型
     * @return
     */
    public int getMerchantType() {
        return MerchantType;
    }

    public void setMerchantType(int value) {
        this.MerchantType = value;
    }

    /**
     * 备注真实名称
     * @return
     */
    public String getRemarkName() {
        return RemarkName;
    }

    public void setRemarkName(String value) {
        this.RemarkName = value;
    }


    public ArrayList<PropItemInfo> getProperties() {
        // Returns the stored list itself, so adding to it changes this object's properties.
        return Properties;
    }

    public void setProperties(ArrayList<PropItemInfo> value) {
        this.Properties = value;
    }
}
