/*
 * Holds one card record: ShopId, UserId and ShortCode as strings, and Status, CardId, ChannelType
 * and CommissionPayer as ints. Each field has a plain getter and setter with no checks.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

public class UserCardInfo implements Serializable {

    /**
     * ShopId and UserId are Strings here, while WeixinMch keeps ShopId as an int, so moving a
     * value between the two needs a conversion.
     */
    private String ShopId;
    private String UserId;
    /**
     * The int fields default to 0, so a CardId or Status that was never set reads the same as a 0,
     * and nothing here gives these numbers meanings.
     */
    private int Status;
    private int CardId;
    private String ShortCode;
    private int ChannelType;
    private int CommissionPayer;

    public String getShopId() {
        return ShopId;
    }

    public void setShopId(String shopId) {
        ShopId = shopId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getCardId() {
        return CardId;
    }

    public void setCardId(int cardId) {
        CardId = cardId;
    }

    public String getShortCode() {
        return ShortCode;
    }

    public void setShortCode(String shortCode) {
        ShortCode = shortCode;
    }

    public int getChannelType() {
        return ChannelType;
    }

    public void setChannelType(int channelType) {
        ChannelType = channelType;
    }

    public int getCommissionPayer() {
        return CommissionPayer;
    }

    public void setCommissionPayer(int commissionPayer) {
        CommissionPayer = commissionPayer;
    }
}
