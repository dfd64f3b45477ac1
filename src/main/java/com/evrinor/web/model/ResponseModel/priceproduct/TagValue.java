/*
 * Represents one selectable value of a price tag, held in PriceTagInfo.Values and
 * ProductDetailInfo's Tags, with text, name, Guid, TGuid and a checked flag; it has no logic.
 */
package com.evrinor.web.model.ResponseModel.priceproduct;

import java.io.Serializable;

public class TagValue implements Serializable{

    private String Text;
    private String Name;
    private String Guid;
    private String TGuid;

    /**
     * Starts false on a new object; only setChecked changes it, and it plays no part in identity
     * since no equals is defined here.
     */
    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getGuid() {
        return Guid;
    }

    public void setGuid(String Guid) {
        this.Guid = Guid;
    }

    public String getText() {
        return Text;
    }

    public void setText(String Text) {
        this.Text = Text;
    }

    public String getTGuid() {
        return TGuid;
    }

    public void setTGuid(String TGuid) {
        this.TGuid = TGuid;
    }


}
