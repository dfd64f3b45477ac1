/*
 * Extends ShopUserInfo with a shop's logo name, a message, a long RedDotCount and two int codes,
 * MerchantType and IsBoss. As a subclass it also takes ShopUserInfo's Serializable support and its
 * shop and user fields, which it reaches only through the inherited accessors.
 */
package com.evrinor.web.model.ResponseModel.user;

public class CenterShopInfo extends ShopUserInfo {
    private String LogoName;
    /**
     * Held as a long, so counts beyond the int range are kept.
     */
    private long RedDotCount;
    private String Message;
    private int MerchantType;
    private int IsBoss;

    public String getLogoName() {
        return LogoName;
    }

    public void setLogoName(String logoName) {
        LogoName = logoName;
    }

    public long getRedDotCount() {
        return RedDotCount;
    }

    public void setRedDotCount(long redDotCount) {
        RedDotCount = redDotCount;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public int getMerchantType() {
        return MerchantType;
    }

    public void setMerchantType(int merchantType) {
        MerchantType = merchantType;
    }

    public int getIsBoss() {
        return IsBoss;
    }

    public void setIsBoss(int isBoss) {
        IsBoss = isBoss;
    }
}
