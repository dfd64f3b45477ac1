/*
 * Represents a named item with an id, a Guid and a raw Values string; this package uses it both
 * for product categories and for specs. getSecondCategory is its only derived value.
 */
package com.evrinor.web.model.ResponseModel.priceproduct;

import java.io.Serializable;

public class SpecInfo implements Serializable{


    private int Id;
    private String Guid;
    private String Name;
    /**
     * Kept as one undivided string; nothing here splits or parses it.
     */
    private String Values;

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

    /**
     * The second-level part of a category name "first/second"; a name with no "/" is returned whole.
     */
    public String getSecondCategory() {
        // Takes the element after the first slash: "Home/Chairs" gives "Chairs", and "A/B/C" gives
        // "B"; a null Name returns null.
        if (Name != null && Name.contains("/")) {
            return Name.split("/")[1];
        }
        return Name;
    }

    public String getValues(){
        return Values;
    }

    public void setValues(String Values) {
        this.Values = Values;
    }
}
