/*
 * Serializable holder of a price product filter, filled by setters and read back by getters with
 * no checking or conversion. Category, root category and price type are each stored as an id
 * string beside a name string, and nothing keeps the two of a pair in step.
 */
package com.evrinor.web.model.event;

/**
 * Price product filter chosen in the filter drawer: category, tags, price range, price type and state.
 */
public class PriceProductSelDateEvent implements java.io.Serializable {

    private String categoryGuid;
    private String categoryName;
    private String rootCGuid;
    private String rootCName;
    /**
     * Tags are one string, not a list; how several tags are joined is up to the code that sets it.
     */
    private String tags;
    /**
     * Price bounds stay strings, so an empty or non-numeric bound is stored as given.
     */
    private String minPrice;
    private String maxPrice;
    private String priceType;
    private String priceTypeName;
    /**
     * State is a primitive int, so an unset filter reads back 0 rather than null.
     */
    private int state;

    public String getCategoryGuid() {
        return categoryGuid;
    }

    public void setCategoryGuid(String categoryGuid) {
        this.categoryGuid = categoryGuid;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getRootCGuid() {
        return rootCGuid;
    }

    public void setRootCGuid(String rootCGuid) {
        this.rootCGuid = rootCGuid;
    }

    public void setRootCName(String rootCName) {
        this.rootCName = rootCName;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public String getPriceType() {
        return priceType;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    public String getPriceTypeName() {
        return priceTypeName;
    }

    public void setPriceTypeName(String priceTypeName) {
        this.priceTypeName = priceTypeName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
