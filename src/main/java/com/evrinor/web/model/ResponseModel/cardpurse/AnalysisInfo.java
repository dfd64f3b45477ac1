/*
 * Groups the text, merchant name, brand, logo, template, type code, short code and short URL of
 * one card-purse entry, with plain accessors only. Implementing CardPurseType lets it be passed
 * wherever that interface is expected, as BankCardCodeInfo and MergeCardCodeInfo can be.
 */
package com.evrinor.web.model.ResponseModel.cardpurse;

import com.evrinor.web.model.RequestParameter.cardpurse.CardPurseType;

import java.io.Serializable;

public class AnalysisInfo implements CardPurseType,Serializable {

    private String Text;

    private String MerchantName;

    private String Brand;

    private String Logo;

    private String Template;

    /**
     * Type is a plain int; CardCodeListItem labels the codes 1, 2, 3, 11 and 12, but nothing here
     * limits this field to them.
     */
    private int Type;

    private String ShortCode;

    private String ShortUrl;

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public String getMerchantName() {
        return MerchantName;
    }

    public void setMerchantName(String merchantName) {
        MerchantName = merchantName;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    public String getTemplate() {
        return Template;
    }

    public void setTemplate(String template) {
        Template = template;
    }

    public String getShortCode() {
        return ShortCode;
    }

    public void setShortCode(String shortCode) {
        ShortCode = shortCode;
    }

    public String getShortUrl() {
        return ShortUrl;
    }

    public void setShortUrl(String shortUrl) {
        ShortUrl = shortUrl;
    }
}
