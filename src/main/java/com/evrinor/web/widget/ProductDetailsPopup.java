/*
 * Shows a bottom-sheet menu of three product actions and reports the tapped one as an int code
 * through ProductActionListener. onClick maps the edit-price row to 0, the edit-info row to 1 and
 * the delete row to 2, and closes the sheet after any tap.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;

public class ProductDetailsPopup extends com.bigkoo.pickerview.view.BasePickerView implements View.OnClickListener {
    private Context context;

    private TextView editInfoView, editPriceView, deleteView;

    private View cancelButton;

    private ProductActionListener listener;

    public ProductDetailsPopup(Context context) {
        super(context);
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.selpriceproductdetailsopview, contentContainer);
        editPriceView = (TextView) findViewById(R.id.editpriceView);
        editInfoView = (TextView) findViewById(R.id.editinfoView);
        deleteView = (TextView) findViewById(R.id.deleteView);

        editPriceView.setOnClickListener(this);
        editInfoView.setOnClickListener(this);
        deleteView.setOnClickListener(this);

        cancelButton = findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click, cancel included, falls through to dismiss; with no listener set, the rows
        // only close the sheet.
        if (v.getId() == R.id.editpriceView && listener != null) {
            listener.onActionSelected(0);
        }
        if (v.getId() == R.id.editinfoView && listener != null) {
            listener.onActionSelected(1);
        }
        if (v.getId() == R.id.deleteView && listener != null) {
            listener.onActionSelected(2);
        }
        dismiss();
    }

    public void setOnActionListener(ProductActionListener listener) {
        this.listener = listener;
    }

    /**
     * Codes are plain ints, so listeners must keep to the same mapping that onClick uses.
     */
    public interface ProductActionListener {
        //act: 0 编辑报价， 1 编辑产品，2 删除
        void onActionSelected(int act);
    }
}
