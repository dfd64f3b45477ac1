/*
 * Describes one price type tag: an id, guid, shop id, text and sort number, all Strings, plus a
 * checked flag for selection. It has only plain accessors.
 */
package com.evrinor.web.model.ResponseModel.pricetype;

import java.io.Serializable;

public class PriceTypeTagInfo implements Serializable {

    /**
     * The ids and sort number are Strings here, unlike the int Id in PriceTypeInfo, so they
     * compare as text.
     */
    private String Id;
    private String Guid;
    private String ShopId;
    private String Text;
    private String SortNo;

    /**
     * The Boolean wrapper starts as false, so getChecked returns false rather than null. It
     * returns null only after a caller passes null to setChecked.
     */
    private Boolean isChecked = false;

    public Boolean getChecked() {
        return isChecked;
    }

    public void setChecked(Boolean checked) {
        this.isChecked = checked;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getGuid() {
        return Guid;
    }

    public void setGuid(String guid) {
        Guid = guid;
    }

    public String getShopId() {
        return ShopId;
    }

    public void setShopId(String shopId) {
        ShopId = shopId;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public String getSortNo() {
        return SortNo;
    }

    public void setSortNo(String sortNo) {
        SortNo = sortNo;
    }
}
