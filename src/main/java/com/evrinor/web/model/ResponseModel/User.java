/*
 * Holds account and shop details as strings and int flags, read and written through accessors, and
 * can travel through Java serialization. Most getters return the field as stored, with two
 * exceptions: getAvatar returns a derived string, and getShopName turns a null name into an empty
 * one. toString builds a summary that masks the password. The image sits in a transient field, so
 * it has to be set again on any instance read back from a serialized stream.
 */
package com.evrinor.web.model.ResponseModel;

import android.graphics.Bitmap;

import java.io.Serializable;

public class User implements Serializable {

    /**
     * An explicit ID keeps the stream version fixed when members change. Fields missing from an
     * older stream are read back as null or 0, and field initializers such as the empty strings
     * below don't run during deserialization.
     */
    private static final long serialVersionUID = 1L;
    /**
     * On a new instance, UserId, ShopName, ShopId, UserName, pwd and Mobile start as empty
     * strings, while the other String fields start null. The setters accept null, so the empty
     * default isn't guaranteed later.
     */
    private String UserId = "";
    private String ShopName = "";
    private String MerchantType;
    /**
     * The int fields, including ShopType, IsBoss and the permission fields, default to 0, so an
     * unset flag and a 0 received for it look the same.
     */
    private int ShopType;
    private int WithdrawPwdStatus;
    private String SId;
    private String ShopId = "";
    private String UserName = "";
    private String pwd = "";
    private String Mobile = "";
    private String Avatar;
    private int IsBoss;
    private int IsAgent;
    private int IsAdministrator;
    private int IsWhiteList;
    private int EmployeeCnt;
    private String AreaName;
    private int PayBankCardCnt;
    private int CredentialsStatus;
    private String QrCode;
    /**
     * Bitmap is not Serializable, so this field is transient and is not kept when a User is
     * serialized.
     */
    private transient Bitmap avaterBitMap;
    private String ProductsUrl;
    private int AllinpayPOSStatus;
    private int PermissionSale;
    private int PermissionMerchant;

    public int getRechargeStatus() {
        return RechargeStatus;
    }

    public void setRechargeStatus(int rechargeStatus) {
        RechargeStatus = rechargeStatus;
    }

    private int RechargeStatus;


    /**
     * Returns null on a User read back from a serialized stream, since the transient field is
     * skipped there and keeps its default.
     */
    public Bitmap getAvaterBitMap() {
        return avaterBitMap;
    }

    public void setAvaterBitMap(Bitmap avaterBitMap) {
        this.avaterBitMap = avaterBitMap;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public int getIsWhiteList() {
        return IsWhiteList;
    }

    private int BusinessCredentialsStatus;

    public int getBusinessCredentialsStatus() {
        return BusinessCredentialsStatus;
    }

    public void setBusinessCredentialsStatus(int businessCredentialsStatus) {
        BusinessCredentialsStatus = businessCredentialsStatus;
    }

    private String ShopTypeName;
    private String ShopTypeIcon;

    public String getShopTypeName() {
        return ShopTypeName;
    }

    public void setShopTypeName(String shopTypeName) {
        ShopTypeName = shopTypeName;
    }

    public String getShopTypeIcon() {
        return ShopTypeIcon;
    }

    public void setShopTypeIcon(String shopTypeIcon) {
        ShopTypeIcon = shopTypeIcon;
    }


    public int getAllinpayPOSStatus() {
        return AllinpayPOSStatus;
    }

    public void setAllinpayPOSStatus(int allinpayPOSStatus) {
        AllinpayPOSStatus = allinpayPOSStatus;
    }

    public String getMerchantType() {
        return MerchantType;
    }

    public void setMerchantType(String merchantType) {
        MerchantType = merchantType;
    }

    public String getProductsUrl() {
        return ProductsUrl;
    }

    public void setProductsUrl(String productsUrl) {
        ProductsUrl = productsUrl;
    }

    public int getPermissionSale() {
        return PermissionSale;
    }

    public void setPermissionSale(int permissionSale) {
        PermissionSale = permissionSale;
    }

    public int getPermissionMerchant() {
        return PermissionMerchant;
    }

    public void setPermissionMerchant(int permissionMerchant) {
        PermissionMerchant = permissionMerchant;
    }

    public int getPermissionProduct() {
        return PermissionProduct;
    }

    public void setPermissionProduct(int permissionProduct) {
        PermissionProduct = permissionProduct;
    }

    private int PermissionProduct;

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public void setIsWhiteList(int isWhiteList) {
        IsWhiteList = isWhiteList;
    }

    public int getShopType() {
        return ShopType;
    }

    public void setShopType(int shopType) {
        ShopType = shopType;
    }

    public int getIsAdministrator() {
        return IsAdministrator;
    }

    public void setIsAdministrator(int isAdministrator) {
        IsAdministrator = isAdministrator;
    }


    public int getPayBankCardCnt() {
        return PayBankCardCnt;
    }

    public void setPayBankCardCnt(int payBankCardCnt) {
        PayBankCardCnt = payBankCardCnt;
    }

    public String getSId() {
        return SId;
    }

    public void setSId(String sId) {
        SId = sId;
    }

    public int getEmployeeCnt() {
        return EmployeeCnt;
    }

    public void setEmployeeCnt(int employeeCnt) {
        EmployeeCnt = employeeCnt;
    }

    public String getQrCode() {
        return QrCode;
    }

    public void setQrCode(String qrCode) {
        QrCode = qrCode;
    }


    public int getCredentialsStatus() {
        return CredentialsStatus;
    }

    public void setCredentialsStatus(int credentialsStatus) {
        CredentialsStatus = credentialsStatus;
    }

    public int getIsAgent() {
        return IsAgent;
    }


    public void setIsAgent(int isAgent) {
        IsAgent = isAgent;
    }


    public int getIsBoss() {
        return IsBoss;
    }


    public void setIsBoss(int isBoss) {
        IsBoss = isBoss;
    }


    /**
     * Builds its result by appending _250x250 to a non-empty Avatar, so a stored value of pic.jpg
     * comes back as pic.jpg_250x250, while null and the empty string are returned unchanged.
     * Passing this result to setAvatar stores the suffix, and the next call appends it a second
     * time.
     */
    public String getAvatar() {
        if (Avatar != null && !Avatar.equals("")) {
            return Avatar + "_250x250";
        }
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    /**
     * Writes an empty string into the field when it finds null, so this getter changes state.
     * Later reads, including toString, then see the empty string instead of null.
     */
    public String getShopName() {
        if (ShopName == null) {
            ShopName = "";
        }
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }


    public int getWithdrawPwdStatus() {
        return WithdrawPwdStatus;
    }

    public void setWithdrawPwdStatus(int withdrawPwdStatus) {
        WithdrawPwdStatus = withdrawPwdStatus;
    }

    public String getShopId() {
        return ShopId;
    }

    public void setShopId(String shopId) {
        ShopId = shopId;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    /**
     * Stored as plain text in this object; toString masks it.
     */
    public String getPwd() {
        return pwd;
    }

    /**
     * There is no check here for null or length; a null pwd makes toString print an empty value.
     */
    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    /**
     * Masks pwd and includes Mobile as it is stored. Leaves out the bitmap, the permission fields and
     * several status fields.
     */
    @Override
    public String toString() {
        // pwd prints as six asterisks whatever its length, or as empty when null or empty, so the
        // output can't show how long a set password is. Avatar is printed straight from the field,
        // without the suffix getAvatar adds.
        return "User{" +
                "UserId='" + UserId + '\'' +
                ", ShopName='" + ShopName + '\'' +
                ", MerchantType='" + MerchantType + '\'' +
                ", ShopType=" + ShopType +
                ", WithdrawPwdStatus=" + WithdrawPwdStatus +
                ", SId='" + SId + '\'' +
                ", ShopId='" + ShopId + '\'' +
                ", UserName='" + UserName + '\'' +
                ", pwd='" + (pwd == null || pwd.isEmpty() ? "" : "******") + '\'' +
                ", Mobile='" + Mobile + '\'' +
                ", Avatar='" + Avatar + '\'' +
                ", IsBoss=" + IsBoss +
                ", IsAgent=" + IsAgent +
                ", IsAdministrator=" + IsAdministrator +
                ", IsWhiteList=" + IsWhiteList +
                ", EmployeeCnt=" + EmployeeCnt +
                ", PayBankCardCnt=" + PayBankCardCnt +
                ", CredentialsStatus=" + CredentialsStatus +
                ", AreaName='" + AreaName + '\'' +
                ", QrCode='" + QrCode + '\'' +
                '}';
    }
}
