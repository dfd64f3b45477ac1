/*
 * Represents a price tag group: identity fields plus the TagValue choices held in Values. It is
 * plain data with no logic, filled by setters or by Gson through the capitalized field names.
 */
package com.evrinor.web.model.ResponseModel.priceproduct;

import java.io.Serializable;
import java.util.ArrayList;

public class PriceTagInfo implements Serializable {

    private int Id;
    private String Guid;
    private String Name;
    private String CGuid;
    /**
     * A String, so a caller sorting by it must parse it first; compared as text, "10" comes before
     * "9".
     */
    private String SortNo;

    /**
     * May be null when absent from the source; unlike the category getters, no getter here
     * substitutes a default list.
     */
    private ArrayList<TagValue> Values;

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getGuid() {
        return Guid;
    }

    public void setGuid(String Guid) {
        this.Guid = Guid;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getCGuid() {
        return CGuid;
    }

    public void setCGuid(String CGuid) {
        this.CGuid = CGuid;
    }

    public String getSortNo() {
        return SortNo;
    }

    public void setSortNo(String SortNo) {
        this.SortNo = SortNo;
    }

    public ArrayList<TagValue> getValues() {
        return Values;
    }

    public void setValues(ArrayList<TagValue> Values) {
        this.Values = Values;
    }


}
