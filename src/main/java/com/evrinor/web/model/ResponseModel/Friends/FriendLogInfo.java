/*
 * Carries one shop-relation log entry with the related shop, a user, a bound account, and the
 * confirming user and time. All values are plain properties set and read one by one, with no
 * checks or derived fields. Extending BaseSearch<FriendLogInfo>, it supplies the shop name as the
 * text its getTelleNorString override returns.
 */
package com.evrinor.web.model.ResponseModel.Friends;

import com.tellenor.search.BaseSearch;

import java.io.Serializable;

public class FriendLogInfo extends BaseSearch<FriendLogInfo> implements Serializable {
    /**
     * RemarkShopName is stored apart from ShopName; nothing here prefers one over the other, and
     * getTelleNorString reads only ShopName.
     */
    private String RemarkShopName;
    private String BindNickName;
    private String BindOpenId;
    private String BindLogo;

    private String Mobile;
    /**
     * UserId is an int while ConfirmUserId is text, so comparing a user against the confirmer
     * needs a conversion first.
     */
    private int UserId;
    /**
     * MerchantType and Status have no named values in this class; an unset one reads as 0.
     */
    private int MerchantType;
    /// <summary>
    /// 日志id
    /// </summary>
    private String LogId;
    /// <summary>
    /// 备注内容
    /// </summary>
    private String Remark;
    /**
     * Status is independent of ConfirmTime and ConfirmUserId; setting one leaves the others
     * unchanged, so a record can hold a status without a confirmer.
     */
    private int Status;
    /// <summary>
    /// 通过时间
    /// </summary>
    private String ConfirmTime;
    /// <summary>
    /// 通过人
    /// </summary>
    private String ConfirmUserId;
    /// <summary>
    /// 审核人姓名
    /// </summary>
    private String ConfirmUserName;
    /// <summary>
    /// 主商家ID
    /// </summary>
    private int OwnerShopId;
    /// <summary>
    /// 商家ID
    /// </summary>
    private int ShopId;
    /// <summary>
    /// 商家名称
    /// </summary>
    private String ShopName;
    /// <summary>
    /// 商家Logo
    /// </summary>
    private String ShopLogo;
    /// <summary>
    /// 申请时间
    /// </summary>
    private String AddTime;
    /// <summary>
    /// 是否商家
    /// </summary>
    private int CredentialsStatus;
    /// <summary>
    /// 真实名称
    /// </summary>
    private String UserName;

    public String getRemarkShopName() {
        return RemarkShopName;
    }

    public void setRemarkShopName(String value) {
        this.RemarkShopName = value;
    }

    public String getBindNickName() {
        return BindNickName;
    }

    public void setBindNickName(String value) {
        this.BindNickName = value;
    }

    /**
     * BindOpenId, BindNickName and BindLogo are separate strings; none is derived from another.
     */
    public String getBindOpenId() {
        return BindOpenId;
    }

    public void setBindOpenId(String value) {
        this.BindOpenId = value;
    }

    public String getBindLogo() {
        return BindLogo;
    }

    public void setBindLogo(String value) {
        this.BindLogo = value;
    }

    /// <summary>
    /// 手机号码
    /// </summary>
    public String getMobile() {
        // Mobile is stored as text, so leading zeros and a '+' prefix survive.
        return Mobile;
    }

    public void setMobile(String value) {
        this.Mobile = value;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int value) {
        this.UserId = value;
    }

    /// <summary>
    /// 商家类型
    /// </summary>
    public int getMerchantType() {
        return MerchantType;
    }

    public void setMerchantType(int value) {
        this.MerchantType = value;
    }

    /// <summary>
    /// 通过时间
    /// </summary>
    public String getConfirmTime() {
        return ConfirmTime;
    }

    public void setConfirmTime(String value) {
        ConfirmTime = value;
    }

    /// <summary>
    /// 通过人
    /// </summary>
    public String getConfirmUserId() {
        return ConfirmUserId;
    }

    public void setConfirmUserId(String value) {
        ConfirmUserId = value;
    }

    /// <summary>
    /// 审核人姓名
    /// </summary>
    public String getConfirmUserName() {
        return ConfirmUserName;
    }

    public void setConfirmUserName(String value) {
        ConfirmUserName = value;
    }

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
    public String getRemark() {
        return Remark;
    }

    public void setRemark(String value) {
        this.Remark = value;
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
        // OwnerShopId and ShopId are both ints set separately; nothing here checks that they
        // differ.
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
        // AddTime and ConfirmTime are both text, so any ordering between them must be checked by
        // callers after parsing.
        return AddTime;
    }

    public void setAddTime(String value) {
        this.AddTime = value;
    }

    /// <summary>
    /// 是否商家
    /// </summary>
    public int getCredentialsStatus() {
        // CredentialsStatus holds any int; the class adds no range check.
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
        this.UserName = value;
    }

    @Override
    public String getTelleNorString() {
        // Returns ShopName alone, so a record that only has RemarkShopName or UserName set gives
        // null here.
        return this.getShopName();
    }
}
