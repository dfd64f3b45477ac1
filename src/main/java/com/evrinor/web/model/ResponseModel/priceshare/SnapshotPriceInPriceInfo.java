/*
 * Serializable single price within a sku snapshot, holding an id, a name, a float price, and the
 * tag name and tag GUID it belongs to. SnapshotPriceInfo keeps a list of these for each sku, and
 * Price is 0 until set.
 */
package com.evrinor.web.model.ResponseModel.priceshare;

import java.io.Serializable;

public class SnapshotPriceInPriceInfo implements Serializable {
    private String Id;
    private String Name;
    private float Price;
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

    public float getPrice() {
        return Price;
    }

    public void setPrice(float price) {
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
