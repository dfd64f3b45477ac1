/*
 * Fills a MessageDialog through setButtons with the CVV string resources and a listener that only
 * dismisses it; null is passed as the last argument.
 */
package com.evrinor.dh.dialog;

import android.content.Context;
import android.view.View;

import com.evrinor.web.R;

/**
 * Tells where the card security code is printed.
 */
public class CvvHelpDialog extends MessageDialog {

    public CvvHelpDialog(Context context) {
        super(context);
        setButtons(context.getString(R.string.cvv), context.getString(R.string.cvv_help), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }, null);
    }
}
