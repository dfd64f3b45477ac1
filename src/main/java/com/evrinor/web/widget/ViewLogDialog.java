/*
 * Picker-style dialog that lists view logs for a key. Because show() is overridden, every show,
 * including one through onShow, calls loadByOrderNo with the current viewKey, so setViewKey must
 * be called first.
 */
package com.evrinor.web.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.evrinor.web.R;

import com.evrinor.web.widget.ptrlistview.ViewLogPtrListView;

public class ViewLogDialog extends com.bigkoo.pickerview.view.BasePickerView implements View.OnClickListener {

    String viewKey;
    private ViewLogPtrListView logListView;

    public ViewLogDialog(Activity context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.dialog_showviewlog, contentContainer);
        logListView = (ViewLogPtrListView)findViewById(R.id.ptrlistview);
    }

    public void setViewKey(String viewKey) {
        this.viewKey = viewKey;
    }

    @Override
    public void show() {
        super.show();
        logListView.loadByOrderNo(viewKey);
    }

    /**
     * No views are registered with this handler, so clicks do nothing here.
     */
    @Override
    public void onClick(View v) {
    }

    /** Shows the dialog; show() loads the view log. */
    public void onShow() {
        show();
    }
}
