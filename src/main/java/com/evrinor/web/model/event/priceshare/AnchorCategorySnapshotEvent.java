package com.evrinor.web.model.event.priceshare;

import com.evrinor.web.model.ResponseModel.priceproduct.CategoryInfo;

/**
 * Asks the snapshot list to scroll to the given category.
 */
public class AnchorCategorySnapshotEvent {

    /**
     * Null until set; the setter keeps the reference it is given, not a copy.
     */
    private CategoryInfo categoryInfo;

    public CategoryInfo getCategoryInfo() {
        return categoryInfo;
    }

    public void setCategoryInfo(CategoryInfo categoryInfo) {
        this.categoryInfo = categoryInfo;
    }
}
