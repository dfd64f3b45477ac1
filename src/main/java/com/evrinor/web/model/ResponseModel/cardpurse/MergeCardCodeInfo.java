/*
 * Holds a compact card-code entry: ids for the record, shop and user, plus Brand, MerchantName,
 * ShortCode, Title and Type. It has no bank account fields, unlike BankCardCodeInfo. It implements
 * CardPurseType like the other card-purse beans, so it can be handled wherever that interface is
 * expected.
 */
package com.evrinor.web.model.ResponseModel.cardpurse;

import com.evrinor.web.model.RequestParameter.cardpurse.CardPurseType;

import java.io.Serializable;

public class MergeCardCodeInfo implements CardPurseType,Serializable {

    private int Id;

    private int ShopId;

    private int UserId;

    private String Brand;

    private String MerchantName;

    private String ShortCode;

    private String Title;

    private int Type;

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

    public String getShortCode() {
        return ShortCode;
    }

    public void setShortCode(String shortCode) {
        ShortCode = shortCode;
    }
}
