/*
 * Carries one picked CategoryInfo from sender to receiver; the setter stores the reference as
 * given, with no copy or check.
 */
package com.evrinor.web.model.event.priceproduct;

import com.evrinor.web.model.ResponseModel.priceproduct.CategoryInfo;

/**
 * Price product category picked on the keyboard.
 */
public class SelPriceProductCategoryEvent {

    private CategoryInfo categoryInfo;

    public CategoryInfo getCategoryInfo() {
        return categoryInfo;
    }

    public void setCategoryInfo(CategoryInfo categoryInfo) {
        this.categoryInfo = categoryInfo;
    }
}
