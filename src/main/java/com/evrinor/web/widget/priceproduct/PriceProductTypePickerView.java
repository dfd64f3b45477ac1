/*
 * Wraps the price type menu in a bottom picker dialog. init inflates the menu layout into the
 * picker's content container and keeps the embedded menu, which loads its own types and posts
 * selections itself.
 */
package com.evrinor.web.widget.priceproduct;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;

import com.evrinor.web.R;

public class PriceProductTypePickerView extends com.bigkoo.pickerview.view.BasePickerView {
    private SelectPriceProductTypeMenuView typeMenu;

    public PriceProductTypePickerView(Activity content) {
        super(content);
        init(content);
    }

    /**
     * Called from the constructor. The embedded menu view starts its own type load as soon as it
     * is inflated.
     */
    public void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.pick_priceproduct_typemenu, contentContainer);
        typeMenu = (SelectPriceProductTypeMenuView) findViewById(R.id.selectMenuView);
    }

    /** Shows the price type menu. */
    public void showPopup() {
        show();
    }

    /** Closes the price type menu. */
    public void hidePopup() {
        dismiss();
    }
}
