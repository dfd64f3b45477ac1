package com.evrinor.dh.dialog;

import android.content.Context;
import android.widget.TextView;

import com.evrinor.web.R;

/**
 * Loading dialog that can end by showing that the work succeeded or failed.
 */
public class LoadingDialog extends com.evrinor.web.widget.LoadingDialog {

    public LoadingDialog(Context context) {
        super(context, R.layout.dialog_loading);
    }

    /**
     * Only the tip text changes. The dialog stays shown until the caller dismisses it.
     */
    public void showSuccess() {
        ((TextView) findViewById(R.id.tipTextView)).setText(R.string.load_success);
    }

    public void showFailure() {
        ((TextView) findViewById(R.id.tipTextView)).setText(R.string.load_failure);
    }
}
