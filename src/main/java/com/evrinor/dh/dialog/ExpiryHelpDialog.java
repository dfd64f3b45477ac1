/*
 * Fills a MessageDialog through setButtons with the expiry string resources and a listener that
 * only dismisses it; null is passed as the last argument.
 */
package com.evrinor.dh.dialog;

import android.content.Context;
import android.view.View;

import com.evrinor.web.R;

/**
 * Tells where the card validity date is printed.
 */
public class ExpiryHelpDialog extends MessageDialog {

    public ExpiryHelpDialog(Context context) {
        super(context);
        setButtons(context.getString(R.string.expiry), context.getString(R.string.expiry_help), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }, null);
    }
}
