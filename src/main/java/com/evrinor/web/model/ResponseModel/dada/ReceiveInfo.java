/*
 * Holds one receiver's delivery details: the shop and friend it is linked to, the city code,
 * contact name, address, phone, coordinates, door number and street, plus status and time fields.
 * All fields are private and only reached through plain getter/setter pairs, and no method checks
 * or converts a value. Implementing Serializable lets instances pass through Java object
 * serialization as they are.
 */
package com.evrinor.web.model.ResponseModel.dada;

import java.io.Serializable;

public class ReceiveInfo implements Serializable {
    /**
     * Fields are capitalised, so each setter assigns with no this prefix. JavaBeans property names
     * still come from the accessors (id, shopId and so on), not from the field names.
     */
    private String Id;

    private String ShopId;

    private String FriendId;

    private String CityCode;

    private String ReceiverName;

    private String ReceiverAddress;

    private String ReceiverPhone;

    /**
     * Longitude and latitude are primitive doubles, so an unset coordinate reads 0.0 rather than
     * null.
     */
    private double ReceiverLng;

    private double ReceiverLat;

    /**
     * Both times are kept as plain strings, and the class never parses or checks their format.
     */
    private String UpdateTime;

    private String UseTime;

    /**
     * Primitive int, so it defaults to 0. No status values are defined or checked here.
     */
    private int Status;

    private String Door;//门牌

    private String Street;//街道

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

    public String getFriendId() {
        return FriendId;
    }

    public void setFriendId(String friendId) {
        FriendId = friendId;
    }

    public String getCityCode() {
        return CityCode;
    }

    public void setCityCode(String cityCode) {
        CityCode = cityCode;
    }

    public String getReceiverName() {
        return ReceiverName;
    }

    public void setReceiverName(String receiverName) {
        ReceiverName = receiverName;
    }

    public String getReceiverAddress() {
        return ReceiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        ReceiverAddress = receiverAddress;
    }

    public String getReceiverPhone() {
        return ReceiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        ReceiverPhone = receiverPhone;
    }

    public double getReceiverLng() {
        return ReceiverLng;
    }

    public void setReceiverLng(double receiverLng) {
        ReceiverLng = receiverLng;
    }

    public double getReceiverLat() {
        return ReceiverLat;
    }

    public void setReceiverLat(double receiverLat) {
        ReceiverLat = receiverLat;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(String updateTime) {
        UpdateTime = updateTime;
    }

    public String getUseTime() {
        return UseTime;
    }

    public void setUseTime(String useTime) {
        UseTime = useTime;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getDoor() {
        return Door;
    }

    public void setDoor(String door) {
        Door = door;
    }

    public String getStreet() {
        return Street;
    }

    public void setStreet(String street) {
        Street = street;
    }
}
