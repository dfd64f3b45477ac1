/*
 * Holds a shop's credential record: a person's name, ID card number, business licence,
 * verification state and rejection reason. These are tied to a credential id and a supplier shop
 * id. Plain getters and setters only, with int fields defaulting to 0 and Strings to null.
 */
package com.evrinor.web.model.ResponseModel.priceshop;

import java.io.Serializable;

public class PriceCredentialInfo implements Serializable {

    //证件id
    private int Id;

    /**
     * Returns 0 for a record whose id was never set.
     */
    public int getId() {
        return Id;
    }

    public void setId(int id) {
        this.Id = id;
    }

    //供应商店铺Id
    private  int ShopId;

    public int getShopId() {
        return ShopId;
    }

    public void setShopId(int shopId) {
        this.ShopId = shopId;
    }

    //姓名
    private String Name;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    //身份证号
    private String IDCard;

    /**
     * The ID card number is kept as a String, so any letters and leading zeros are stored exactly
     * as given.
     */
    public String getIDCard() {
        return IDCard;
    }

    public void setIDCard(String iDCard) {
        this.IDCard = iDCard;
    }

    //营业执照
    private  String License;

    public String getLicense() {
        return License;
    }

    public void setLicense(String license) {
        this.License = license;
    }

    //状态 0未认证，1认证中，2认证通过，3认证拒绝
    private int State;

    /**
     * Returns the raw state code. A fresh object reads 0, which matches the listed "not verified"
     * code, and values outside 0 to 3 are not rejected.
     */
    public int getState() {
        return State;
    }

    public void setState(int state) {
        this.State = state;
    }

    //认证拒绝原因
    private String Reason;

    /**
     * The reason is stored independently of State, so it may be filled even when State is not 3.
     */
    public String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        this.Reason = reason;
    }
}
