/*
 * Shop details used for sharing through a QR code: its name, status and logo, and the title, text,
 * thumbnail and link shown when the shop is shared. Every field except the integer status is a
 * plain string, and nothing here validates any of them.
 */
package com.evrinor.web.model.ResponseModel.qrcode;

import java.io.Serializable;

/**
 * 网店二维码 信息   用于分享
 */

public class ShopQrCodeInfo implements Serializable {
    //网店名称
    private String ShopName;
    //店铺状态
    private int ShopStatus;
    //店铺Logo
    private String ShopLogo;
    //分享标题
    private String ShareTitle;
    //分享内容
    private String ShareContent;
    //分享缩略图
    private String ShareLogo;
    //网店地址
    private String ShareUrl;

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    /**
     * Returns the raw int; the shown code gives it no named values, and it is 0 when never set.
     */
    public int getShopStatus() {
        return ShopStatus;
    }

    public void setShopStatus(int shopStatus) {
        ShopStatus = shopStatus;
    }

    public String getShopLogo() {
        return ShopLogo;
    }

    public void setShopLogo(String shopLogo) {
        ShopLogo = shopLogo;
    }

    public String getShareTitle() {
        return ShareTitle;
    }

    public void setShareTitle(String shareTitle) {
        ShareTitle = shareTitle;
    }

    public String getShareContent() {
        return ShareContent;
    }

    public void setShareContent(String shareContent) {
        ShareContent = shareContent;
    }

    public String getShareLogo() {
        return ShareLogo;
    }

    public void setShareLogo(String shareLogo) {
        ShareLogo = shareLogo;
    }

    /**
     * Returned exactly as stored, with no check that it is a well-formed address.
     */
    public String getShareUrl() {
        return ShareUrl;
    }

    public void setShareUrl(String shareUrl) {
        ShareUrl = shareUrl;
    }
}
