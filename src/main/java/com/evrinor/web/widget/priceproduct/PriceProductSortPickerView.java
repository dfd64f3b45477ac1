/*
 * Offers a small picker dialog with two sort rows and a cancel button. A tap on a sort row becomes
 * an integer direction, goes to the registered listener, and then the dialog closes.
 */
package com.evrinor.web.widget.priceproduct;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.evrinor.web.R;

public class PriceProductSortPickerView extends com.bigkoo.pickerview.view.BasePickerView implements View.OnClickListener {
    private Context context;

    private View cancelView;
    private View sortBeginView;
    private View sortEndView;

    OnSortSelectedListener listener;

    public PriceProductSortPickerView(Activity activity) {
        super(activity);
        context = activity;

        LayoutInflater.from(activity).inflate(R.layout.selpriceproductsortview, contentContainer);

        cancelView = findViewById(R.id.cancelBtn);
        sortBeginView = findViewById(R.id.sortBeginLayout);
        sortEndView = findViewById(R.id.sortEndLayout);

        if (activity instanceof Activity) {
            sortBeginView.setOnClickListener(this);
            sortEndView.setOnClickListener(this);
            cancelView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancelBtn) {
            dismiss();
            return;
        }

        // Direction code: the begin row gives 1 and the end row gives -1. 0 is left only for a
        // view id that matches neither row.
        int sort = 0;
        if (v.getId() == R.id.sortBeginLayout) {
            sort = 1;
        }
        if (v.getId() == R.id.sortEndLayout) {
            sort = -1;
        }
        // With no listener set, a sort tap is ignored and the dialog stays open. The dismiss
        // happens only after the listener has run.
        if (listener != null) {
            listener.onSortSelected(sort);
            dismiss();
        }
    }

    public void setListener(OnSortSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnSortSelectedListener {
        void onSortSelected(int sort);
    }
}
