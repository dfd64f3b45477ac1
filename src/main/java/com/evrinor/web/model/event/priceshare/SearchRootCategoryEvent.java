/*
 * Mutable holder for one root CategoryInfo, set and read through plain accessors and null until
 * set.
 */
package com.evrinor.web.model.event.priceshare;

import com.evrinor.web.model.ResponseModel.priceproduct.CategoryInfo;

public class SearchRootCategoryEvent {
    private CategoryInfo rootCategory;

    public CategoryInfo getRootCategory() {
        return rootCategory;
    }

    public void setRootCategory(CategoryInfo rootCategory) {
        this.rootCategory = rootCategory;
    }
}
