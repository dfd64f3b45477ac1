/*
 * Groups one shop's id, name and logo with its licence details, kept as a list of
 * ShopBusinessLicense name/value entries, so any number of licence fields can be carried without a
 * fixed layout. Nothing here fills or checks the values; callers set each property and read it
 * back.
 */
package com.evrinor.web.model.ResponseModel.Friends;

import java.io.Serializable;
import java.util.ArrayList;

public class FriendBusinessLicense implements Serializable {
    private int ShopId;
    private String ShopName;
    private String ShopLogo;
    private ArrayList<ShopBusinessLicense> BusinessLicense;
    /**
     * 商家id
     *
     * @return
     */
    public int getShopId() {
        return ShopId;
    }

    public void setShopId(int value) {
        this.ShopId = value;
    }

    /**
     * 商家名称
     *
     * @return
     */
    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String value) {
        this.ShopName = value;
    }

    /**
     * 商家logo
     *
     * @return
     */
    public String getShopLogo() {
        return ShopLogo;
    }

    public void setShopLogo(String value) {
        this.ShopLogo = value;
    }
    /**
     * 商家营业执照执照信息
     *
     * @return
     */
    public ArrayList<ShopBusinessLicense> getBusinessLicense() {
        // Returns the stored list itself, so edits made through it change this object; it stays
        // null until setBusinessLicense is called.
        return BusinessLicense;
    }

    public void setBusinessLicense(ArrayList<ShopBusinessLicense> value) {
        this.BusinessLicense = value;
    }
}
