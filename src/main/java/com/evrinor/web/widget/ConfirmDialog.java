package com.evrinor.web.widget;

import android.app.Activity;
import android.view.View;

import com.evrinor.dh.dialog.MessageDialog;

/**
 * Confirm dialog with one OK button. The confirm listener may be null, in which case confirming
 * only closes the dialog.
 */
public class ConfirmDialog extends MessageDialog {

    private View.OnClickListener okListener;

    public ConfirmDialog(Activity activity, View.OnClickListener okListener) {
        super(activity);
        this.okListener = okListener;
    }

    public void showDialog() {
        setButtons("", "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs, so the listener can show another
                // dialog.
                dismiss();
                if (okListener != null) {
                    okListener.onClick(v);
                }
            }
        }, null);
        show();
    }
}
