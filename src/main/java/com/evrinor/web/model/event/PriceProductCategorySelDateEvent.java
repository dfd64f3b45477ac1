/*
 * Serializable holder of a picked category: setters fill it, and the getters return the guid and
 * name unchanged.
 */
package com.evrinor.web.model.event;

/**
 * Price product category chosen in a category picker.
 */
public class PriceProductCategorySelDateEvent implements java.io.Serializable {

    /**
     * Guid and name are separate strings, and nothing checks that they belong to the same
     * category.
     */
    private String categoryGuid;
    private String categoryName;
    private String describe;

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

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
