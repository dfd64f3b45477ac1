/*
 * Serializable holder of one entry's type code, text, short code, brand, merchant name and image
 * URL.
 */
package com.evrinor.web.model.RequestParameter.cardpurse;

import java.io.Serializable;

/**
 * Implementing CardPurseType lets code name its codes, such as ALIPAY (3), through Model or
 * unqualified inside it. Nothing checks that Type matches one of them.
 */
public class Model implements CardPurseType,Serializable{

 /**
  * As a primitive int, an unset Type reads 0, which none of the CardPurseType codes uses.
  */
 private int Type;
 private String Text;
 private String ShortCode;
 private String Brand;
 private String MerchantName;
 private String ImgUrl;

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public String getShortCode() {
        return ShortCode;
    }

    public void setShortCode(String shortCode) {
        ShortCode = shortCode;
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

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }
}
