/*
 * Serializable holder for one price entry: an Id, a Name, a boxed Float Price, a Tag and a
 * TagGuid.
 */
package com.evrinor.web.model.RequestParameter.priceproduct;

import java.io.Serializable;

public class PriceJsonParams implements Serializable {
    private String Id;
    private String Name;
    /**
     * Starts at 0f, but as a boxed Float it can be set to null. Unboxing that result into a float
     * then throws NullPointerException.
     */
    private Float Price = 0f;
    private String Tag;
    private String TagGuid;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public Float getPrice() {
        return Price;
    }

    public void setPrice(Float price) {
        Price = price;
    }

    public String getTag() {

        return Tag;
    }

    public void setTag(String tag) {
        Tag = tag;
    }

    public String getTagGuid() {
        return TagGuid;
    }

    public void setTagGuid(String tagGuid) {
        TagGuid = tagGuid;
    }
}
