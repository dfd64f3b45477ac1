/*
 * Extends BankCardCodeInfo with ShortCode, ShortUrl, ImgUrl and Text, each with a plain getter and
 * setter. All bank, display and Type fields come from the parent, and no logic is added beyond
 * accessors.
 */
package com.evrinor.web.model.ResponseModel.cardpurse;

public class CardCodeDetail extends BankCardCodeInfo {

    private String ShortCode;

    private String ShortUrl;

    private String ImgUrl;

    private String Text;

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

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }
}
