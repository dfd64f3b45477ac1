/*
 * Serializable profile of a user within a shop: ids, names, contact, shop identity, several int
 * status flags, a permission-code list and an open id. Most accessors read or write their field
 * directly. Two behave differently: getUserName returns the same Name as getName, and
 * getMerchantType can override the stored merchant type from IsBoss and MarketPromotion.
 */
package com.evrinor.web.model.ResponseModel.user;

import java.io.Serializable;
import java.util.ArrayList;

public class UserDetailInfo implements Serializable {
    private int UserId;
    private int AccountId;
    private String Avatar;
    private String Name;
    private String QrCode;
    private String Mobile;
    private String ShopName;

    private int ShopId;
    private String SId;
    private String IDName;
    private int IDStatus;
    private int IsBoss;
    private int MerchantType;//商家类型
    /**
     * SafeInsurance, IsAgent, IsBindBankCard and PayPwdStatus are plain ints; no value range is
     * enforced here.
     */
    private int SafeInsurance;
    private String ShareName;
    private int MarketPromotion;//营销推广权益码开关
    private int IsAgent;
    private String InviteCode;
    /**
     * The numeric ShopLevel and the ShopLevelText string are set separately; the text is not
     * derived from the number.
     */
    private int ShopLevel;
    private String ShopLevelText;
    private String LogoName;
    private int IsBindBankCard;
    private int PayPwdStatus;
    /**
     * setPermissionCodes stores the caller's list reference itself, so the caller and this object
     * share one list.
     */
    private ArrayList<Integer> PermissionCodes;
    private String OpenId;

    public ArrayList<Integer> getPermissionCodes() {
        return PermissionCodes;
    }

    public void setPermissionCodes(ArrayList<Integer> permissionCodes) {
        PermissionCodes = permissionCodes;
    }

    public String getLogoName() {
        return LogoName;
    }

    public void setLogoName(String logoName) {
        LogoName = logoName;
    }

    public String getSId() {
        return SId;
    }

    public void setSId(String SId) {
        this.SId = SId;
    }

    public int getSafeInsurance() {
        return SafeInsurance;
    }

    public void setSafeInsurance(int safeInsurance) {
        SafeInsurance = safeInsurance;
    }

    public int getMarketPromotion() {
        return MarketPromotion;
    }

    public void setMarketPromotion(int marketPromotion) {
        MarketPromotion = marketPromotion;
    }

    public String getShareName() {
        return ShareName;
    }

    public void setShareName(String shareName) {
        ShareName = shareName;
    }

    public int getIsAgent() {
        return IsAgent;
    }

    public void setIsAgent(int isAgent) {
        IsAgent = isAgent;
    }

    public int getIsBindBankCard() {
        return IsBindBankCard;
    }

    public void setIsBindBankCard(int isBindBankCard) {
        IsBindBankCard = isBindBankCard;
    }

    public int getPayPwdStatus() {
        return PayPwdStatus;
    }

    public void setPayPwdStatus(int payPwdStatus) {
        PayPwdStatus = payPwdStatus;
    }

    public String getInviteCode() {
        return InviteCode;
    }

    public void setInviteCode(String inviteCode) {
        InviteCode = inviteCode;
    }

    public int getShopLevel() {
        return ShopLevel;
    }

    public void setShopLevel(int shopLevel) {
        ShopLevel = shopLevel;
    }

    public String getShopLevelText() {
        return ShopLevelText;
    }

    public void setShopLevelText(String shopLevelText) {
        ShopLevelText = shopLevelText;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    /** The WeChat open id of the account, which the shops it subscribed to are listed by. */
    public String getOpenId() {
        return OpenId;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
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

    /** The user's name, as the pay-code screens call it. */
    public String getUserName() {
        // Reads the same Name field as getName, so setName changes the result of both methods.
        return Name;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getAccountId() {
        return AccountId;
    }

    public void setAccountId(int accountId) {
        AccountId = accountId;
    }

    public String getIDName() {
        return IDName;
    }

    public void setIDName(String IDName) {
        this.IDName = IDName;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public int getIDStatus() {
        return IDStatus;
    }

    public void setIDStatus(int IDStatus) {
        this.IDStatus = IDStatus;
    }

    public int getIsBoss() {
        return IsBoss;
    }

    public void setIsBoss(int isBoss) {
        IsBoss = isBoss;
    }

    /**
     * The override uses both flags. With IsBoss 0, MarketPromotion 1 and a stored MerchantType of
     * 1, it returns 2. With IsBoss 1, or with MarketPromotion 0, it returns the stored 1
     * unchanged.
     */
    public int getMerchantType() {
        //非老板且营销推广权益码开关MarketPromotion为1时，商家类型按2返回
        return (getIsBoss()==0&&getMarketPromotion()==1)?2:MerchantType;
    }

    /**
     * Writes the raw value only; getMerchantType may still return 2 in its place, as traced above.
     */
    public void setMerchantType(int merchantType) {
        MerchantType = merchantType;
    }

    /** The address the user's own pay code shows. */
    public String getQrCode() {
        return QrCode;
    }
}
