/*
 * Hosts the category selection menu inside a bottom picker dialog: the constructor inflates the
 * menu layout into the picker's content container, and callers then pass the current selection
 * down to the embedded menu view.
 */
package com.evrinor.web.widget.priceproduct;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;

import com.evrinor.web.R;

import com.evrinor.web.model.event.PriceProductCategorySelDateEvent;

public class PriceProductCategoryPickerView extends com.bigkoo.pickerview.view.BasePickerView {
    private SelectPriceProductCategoryMenuView categoryMenu;

    public PriceProductCategoryPickerView(Activity content) {
        super(content);
        init(content);
    }


    /**
     * Works only after construction, because categoryMenu is found in init. The menu applies the
     * value only once its categories have loaded.
     */
    public void setCategorySelection(PriceProductCategorySelDateEvent defaultData) {
        categoryMenu.setDefaultData(defaultData);
    }

    public void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.pick_priceproduct_categorymenu, contentContainer);
        categoryMenu = (SelectPriceProductCategoryMenuView) findViewById(R.id.selectMenuView);
    }

    /** Closes the category menu. */
    public void hide() {
        dismiss();
    }
}
