/*
 * Holds the callback that the category dialog uses to report the category it confirmed.
 */
package cn.com.talrolor.common.ui.adapter;

import com.evrinor.web.model.ResponseModel.priceproduct.CategoryInfo;

/**
 * Listeners of the category select dialog.
 */
public class CategoryDialogListeners {

    public interface OnCategoryConfirmListener {
        void onConfirm(CategoryInfo category, int position, Boolean isRoot);
    }
}
