/*
 * Carries one shop-relation record: a log entry with its remark and status, two shop ids, the
 * related shop's name and logo, and a user's name, phone and area, all as plain properties filled
 * by setters. Extending BaseSearch<FriendInfo>, it adds only getTelleNorString, which hands back
 * the shop name, so the text this override supplies changes whenever ShopName does.
 */
package com.evrinor.web.model.ResponseModel.Friends;

import com.tellenor.search.BaseSearch;

import java.io.Serializable;

public class FriendInfo extends BaseSearch<FriendInfo> implements Serializable {
    private String LogId;
    private String LogRemark;
    /**
     * Status is a bare int with no named values here, so its meaning rests with whoever sets it; a
     * record that was never given one reports 0.
     */
    private int Status;
    /**
     * OwnerShopId and ShopId are two independent ints; nothing here checks that they differ or
     * that either was set.
     */
    private int OwnerShopId;
    private int ShopId;
    private String ShopName;
    private String ShopLogo;
    /**
     * AddTime is kept as text, so no parsing or time-zone handling happens in this class.
     */
    private String AddTime;
    private String ShopNameRemark;
    /// <summary>
    /// 是否已加好友子集商家
    /// </summary>
    private int IsFriend;
    /**
     * CredentialsStatus, like IsFriend, is a plain int flag with no range check; any int can be
     * stored.
     */
    private int CredentialsStatus;

    /**
     * The user fields below and their remark counterparts are independent strings; setting
     * UserName leaves UserNameRemark untouched, and the reverse.
     */
    private String UserName;
    private String Mobile;
    private String UserNameRemark;
    private String AreaName;

    /// <summary>
    /// 日志id
    /// </summary>
    public String getLogId() {
        return LogId;
    }

    public void setLogId(String value) {
        this.LogId = value;
    }

    /// <summary>
    /// 备注内容
    /// </summary>
    public String getLogRemark() {
        return LogRemark;
    }

    public void setLogRemark(String value) {
        this.LogRemark = value;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int value) {
        this.Status = value;
    }


    /// <summary>
    /// 主商家ID
    /// </summary>
    public int getOwnerShopId() {
        return OwnerShopId;
    }

    public void setOwnerShopId(int value) {
        this.OwnerShopId = value;
    }

    /// <summary>
    /// 商家ID
    /// </summary>
    public int getShopId() {
        return ShopId;
    }

    public void setShopId(int value) {
        this.ShopId = value;
    }

    /// <summary>
    /// 商家名称
    /// </summary>
    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String value) {
        this.ShopName = value;
    }

    /// <summary>
    /// 商家Logo
    /// </summary>
    public String getShopLogo() {
        return ShopLogo;
    }

    public void setShopLogo(String value) {
        this.ShopLogo = value;
    }

    /// <summary>
    /// 申请时间
    /// </summary>
    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String value) {
        this.AddTime = value;
    }


    /// <summary>
    /// 备注商家名称
    /// </summary>
    public String getShopNameRemark() {
        return ShopNameRemark;
    }

    public void setShopNameRemark(String value) {
        ShopNameRemark = value;
    }

    /// <summary>
    /// 是否已加好友子集商家
    /// </summary>
    public int getIsFriend() {
        return IsFriend;
    }

    public void setIsFriend(int value) {
        IsFriend = value;
    }

    /// <summary>
    /// 是否商家
    /// </summary>
    public int getCredentialsStatus() {
        return CredentialsStatus;
    }

    public void setCredentialsStatus(int value) {
        CredentialsStatus = value;
    }

    /// <summary>
    /// 真实名称
    /// </summary>
    public String getUserName() {
        return UserName;
    }

    public void setUserName(String value) {
        UserName = value;
    }

    /// <summary>
    /// 手机号码
    /// </summary>
    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String value) {
        Mobile = value;
    }

    /// <summary>
    /// 备注真实名称
    /// </summary>
    public String getUserNameRemark() {
        return UserNameRemark;
    }

    public void setUserNameRemark(String value) {
        UserNameRemark = value;
    }


    /// <summary>
    /// 省市
    /// </summary>
    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String value) {
        AreaName = value;
    }

    /**
     * Returns the current shop name with no fallback, so a record whose ShopName was never set
     * yields null here even if ShopNameRemark is filled.
     */
    @Override
    public String getTelleNorString() {
        return this.getShopName();
    }
}
