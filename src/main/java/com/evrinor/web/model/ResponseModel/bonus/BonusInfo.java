/*
 * Describes one bonus record: an event type, its own Id, the shop ids and payee shop name it
 * refers to, the order and payment numbers, three time stamps, an amount, a status, a read flag
 * and a remark. All times are strings and no method parses or compares them, so checks such as
 * expiry are left to the caller. UnReadBonusInfo reuses this class for its Last field.
 */
package com.evrinor.web.model.ResponseModel.bonus;

import java.io.Serializable;

public class BonusInfo implements Serializable {

    private int EventType;

    /**
     * Id is a String here, unlike the int ids of the other beans, so two ids must be compared with
     * equals rather than ==.
     */
    private String Id;

    private String ShopId;

    private String PayeeShopId;

    private String PayeeShopName;

    private String OrderId;

    private String PayNo;

    private String GetTime;

    private String ExpiryTime;

    private String DrawTime;

    /**
     * Amount is a binary double, so values such as 0.1 are not held exactly and sums of many
     * bonuses can differ in the last decimal places.
     */
    private double Amount;

    private int Status;

    /**
     * Read is an int flag rather than a boolean; an object built without calling setRead reads 0.
     */
    private int Read;

    private String Remark;

    public int getEventType() {
        return EventType;
    }

    public void setEventType(int eventType) {
        EventType = eventType;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getShopId() {
        return ShopId;
    }

    public void setShopId(String shopId) {
        ShopId = shopId;
    }

    public String getPayeeShopId() {
        return PayeeShopId;
    }

    public void setPayeeShopId(String payeeShopId) {
        PayeeShopId = payeeShopId;
    }

    public String getPayeeShopName() {
        return PayeeShopName;
    }

    public void setPayeeShopName(String payeeShopName) {
        PayeeShopName = payeeShopName;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getPayNo() {
        return PayNo;
    }

    public void setPayNo(String payNo) {
        PayNo = payNo;
    }

    public String getGetTime() {
        return GetTime;
    }

    public void setGetTime(String getTime) {
        GetTime = getTime;
    }

    public String getExpiryTime() {
        return ExpiryTime;
    }

    public void setExpiryTime(String expiryTime) {
        ExpiryTime = expiryTime;
    }

    public String getDrawTime() {
        return DrawTime;
    }

    public void setDrawTime(String drawTime) {
        DrawTime = drawTime;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getRead() {
        return Read;
    }

    public void setRead(int read) {
        Read = read;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }
}
