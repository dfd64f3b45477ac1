/*
 * Serializable data object for a receipt card. It holds identity, shop, title, address and contact
 * fields, integer status and type codes, a JSON text of picture entries and a list of attached
 * TableCardInfo entries. Besides plain accessors, getPictureArrs parses the picture JSON on each
 * call, and addTableCardToList grows the table card list, creating it on first use. Because
 * TableCardInfo is also Serializable, the whole object and its list can pass through Java
 * serialization.
 */
package com.evrinor.web.model.receiptcard;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class ReceiptCardInfo implements Serializable {
    /**
     * If this class is mapped with Gson's default field naming, these capitalised names are the
     * JSON keys, so renaming one changes what it binds to.
     */
    private String Id;
    private String ShopId;
    private String Title;
    private String Url;
    private String TableCardId;
    /**
     * Int fields like this one read as 0 when never set, which cannot be told apart from a real 0.
     */
    private int CommissionType;
    private String TableCardNo;
    private String AreaIds;
    private String AreaName;
    private String Address;
    private String Phone;
    private int Status;
    private int CardType;
    private String CardGuid;
    private String Reason;
    private String Pictures;//图片素材（JSON）
    private boolean isChecked;
    private ArrayList<TableCardInfo> TableCards;

    public String getAreaIds() {
        return AreaIds;
    }

    public void setAreaIds(String areaIds) {
        AreaIds = areaIds;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    /**
     * Parses Pictures as a JSON array of strings into a new list on every call, so edits to the
     * returned list leave Pictures unchanged; e.g. Pictures ["a.jpg","b.jpg"] gives a two-element
     * list. Returns null when Pictures is null, and text that is not a JSON string array makes
     * Gson throw JsonSyntaxException.
     */
    public ArrayList<String> getPictureArrs() {
        if (Pictures != null) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic type ArrayList<String>, which a
            // plain class literal would lose to erasure.
            Type listType = new TypeToken<ArrayList<String>>() {
            }.getType();
            return gson.fromJson(Pictures, listType);
        } else {
            return null;
        }
    }

    public String getPictures() {
        return Pictures;
    }

    public void setPictures(String pictures) {
        Pictures = pictures;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public String getCardGuid() {
        return CardGuid;
    }

    public void setCardGuid(String cardGuid) {
        CardGuid = cardGuid;
    }

    public int getCardType() {
        return CardType;
    }

    public void setCardType(int cardType) {
        CardType = cardType;
    }

    public ArrayList<TableCardInfo> getTableCards() {
        return TableCards;
    }

    public void setTableCards(ArrayList<TableCardInfo> tableCards) {
        TableCards = tableCards;
    }

    /**
     * Appends to the list, creating it on first use; a null argument is ignored and duplicates are
     * kept. Returns the live list itself, which is still null if the first call passes null.
     */
    public ArrayList<TableCardInfo> addTableCardToList(TableCardInfo tableCardInfo)
    {
        if (tableCardInfo != null)
        {
            if (TableCards == null)
            {
                TableCards = new ArrayList<>();
            }
            TableCards.add(tableCardInfo);
        }
        return getTableCards();
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Declared apart from the other fields; as an int it is 0 until set.
     */
    private int IsDefault;

    public int getIsDefault() {
        return IsDefault;
    }

    public void setIsDefault(int isDefault) {
        IsDefault = isDefault;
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

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public int getCommissionType() {
        return CommissionType;
    }

    public void setCommissionType(int commissionType) {
        CommissionType = commissionType;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getTableCardId() {
        return TableCardId;
    }

    public void setTableCardId(String tableCardId) {
        TableCardId = tableCardId;
    }

    public String getTableCardNo() {
        return TableCardNo;
    }

    public void setTableCardNo(String tableCardNo) {
        TableCardNo = tableCardNo;
    }
}
