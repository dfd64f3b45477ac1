/*
 * Serializable holder of one order voucher: its id, order id and type, who added it and when,
 * where it was added from, and its list of images. Every field type is serializable, so the whole
 * voucher, images included, can go through Java serialization together.
 */
package com.evrinor.web.model.ResponseModel.offlinepay;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderVoucherInfo implements Serializable{
    private String Id;
    private String OrderId;
    private String OrderType;
    private String AddTime;
    private String AddUser;
    private String AddUserId;
    private int AddFrom;
    /**
     * Images stays null until set; callers must check before iterating.
     */
    private ArrayList<VoucherImageInfo> Images;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getOrderType() {
        return OrderType;
    }

    public void setOrderType(String orderType) {
        OrderType = orderType;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public String getAddUser() {
        return AddUser;
    }

    public void setAddUser(String addUser) {
        AddUser = addUser;
    }

    public String getAddUserId() {
        return AddUserId;
    }

    public void setAddUserId(String addUserId) {
        AddUserId = addUserId;
    }

    public int getAddFrom() {
        return AddFrom;
    }

    public void setAddFrom(int addFrom) {
        AddFrom = addFrom;
    }

    /**
     * Maps AddFrom to a label: 1 gives "客户上传", and any other value, including the default 0, gives
     * "上传".
     */
    public String getFromStr(){
        return AddFrom==1?"客户上传":"上传";
    }

    public ArrayList<VoucherImageInfo> getImages() {
        return Images;
    }

    public void setImages(ArrayList<VoucherImageInfo> images) {
        Images = images;
    }
}
