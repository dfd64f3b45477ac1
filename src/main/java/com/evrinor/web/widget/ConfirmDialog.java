package com.evrinor.web.widget;

import android.app.Activity;
import android.view.View;

import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.R;

/**
 * Confirm dialog telling the merchant that the POS application has to be submitted again. The
 * confirm listener may be null, in which case confirming closes the dialog.
 */
public class ConfirmDialog extends MessageDialog {

    private Activity activity;
    private View.OnClickListener okListener;

    public ConfirmDialog(Activity activity, View.OnClickListener okListener) {
        super(activity);
        this.activity = activity;
        this.okListener = okListener;
    }

    public void showDialog() {
        setButtons("提示", activity.getString(R.string.x4_pos_reapply_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (okListener != null) {
                    okListener.onClick(v);
                }
            }
        }, null);
        show();
    }
}
