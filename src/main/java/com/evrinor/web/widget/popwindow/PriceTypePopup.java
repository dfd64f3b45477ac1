/*
 * Puts a SelPriceTypeView into a focusable popup that matches its parent's width and wraps its
 * height. It ties the popup's life to the picker's visibility: the picker hides itself, and the
 * popup follows.
 */
package com.evrinor.web.widget.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.pricetype.PriceTypeInfo;
import com.evrinor.web.widget.inputview.SelPriceTypeView;
import com.evrinor.web.widget.ptrlistview.inputview.InputViewSelPriceTypeListView;

/**
 * The keyboard's price type picker (SelPriceTypeView) over the keyboard; it closes when the picker
 * hides itself (cancel or confirm).
 */
public class PriceTypePopup extends PopupWindow {

    private final SelPriceTypeView selPriceTypeView;

    public PriceTypePopup(Context context) {
        // The last argument makes the popup focusable, so the picker gets key and touch input.
        super(new SelPriceTypeView(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        selPriceTypeView = (SelPriceTypeView) getContentView();
        // Checked after every layout pass: once the picker has gone GONE while the popup shows,
        // the popup is dismissed.
        selPriceTypeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (selPriceTypeView.getVisibility() == View.GONE && isShowing()) {
                    dismiss();
                }
            }
        });
    }

    public void setRecordSelItem(Boolean recordSelItem) {
        selPriceTypeView.setRecordSelItem(recordSelItem);
    }

    /** The type shown as chosen when the list opens. */
    public void setPriceTypeInfo(PriceTypeInfo priceTypeInfo) {
        ((InputViewSelPriceTypeListView) selPriceTypeView.findViewById(R.id.priceTypeListView)).setDefaultPriceType(priceTypeInfo);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The picker stays GONE after it last hid itself, so without this reset the first layout
        // after showing would dismiss the popup at once.
        selPriceTypeView.setVisibility(View.VISIBLE);
        super.showAtLocation(parent, gravity, x, y);
    }
}
