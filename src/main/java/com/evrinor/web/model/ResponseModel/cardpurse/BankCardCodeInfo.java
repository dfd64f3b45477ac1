/*
 * Base bean for a stored card or payment code: identifiers (Id, ShopId, UserId), bank details
 * (CardNo, BankName, BankCode, OpeningBank), display fields (Brand, Logo, Title, MerchantName), a
 * SortNo and a Type code. CardCodeDetail and CardCodeListItem extend it and inherit its
 * CardPurseType and Serializable implementations. Unlike BonusInfo, ShopId here is an int.
 */
package com.evrinor.web.model.ResponseModel.cardpurse;

import com.evrinor.web.model.RequestParameter.cardpurse.CardPurseType;

import java.io.Serializable;

public class BankCardCodeInfo implements CardPurseType,Serializable {
    private int Id;

    private int ShopId;

    private int UserId;

    /**
     * CardNo is a String, which keeps leading zeros and allows numbers longer than a long can
     * hold.
     */
    private String CardNo;

    private String BankName;

    private String BankCode;

    private String OpeningBank;

    /**
     * SortNo is stored as given; nothing here sorts by it, so ordering is applied by whoever
     * builds or shows the list.
     */
    private int SortNo;

    private String Brand;

    private String Logo;

    private String Title;

    /**
     * Type is protected rather than private so subclasses can read it directly;
     * CardCodeListItem.getTypeString switches on this field without calling getType.
     */
    protected int Type;

    private String MerchantName;


    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }

    public String getMerchantName() {
        return MerchantName;
    }

    public void setMerchantName(String merchantName) {
        MerchantName = merchantName;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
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

    public String getCardNo() {
        return CardNo;
    }

    public void setCardNo(String cardNo) {
        CardNo = cardNo;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getBankCode() {
        return BankCode;
    }

    public void setBankCode(String bankCode) {
        BankCode = bankCode;
    }

    public String getOpeningBank() {
        return OpeningBank;
    }

    public void setOpeningBank(String openingBank) {
        OpeningBank = openingBank;
    }

    public int getSortNo() {
        return SortNo;
    }

    public void setSortNo(int sortNo) {
        SortNo = sortNo;
    }
}
