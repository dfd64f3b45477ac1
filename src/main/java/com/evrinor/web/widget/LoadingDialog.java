/*
 * A Dialog that uses an inflated layout as its content and cannot be dismissed by tapping outside
 * it.
 */
package com.evrinor.web.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.evrinor.web.R;

public class LoadingDialog extends Dialog {
    private View contentView;

    public LoadingDialog(Context context, int layoutResId) {
        // Falls back to LoadingDialogStyle as the theme when the caller gives none.
        this(context, R.style.LoadingDialogStyle, layoutResId);
    }

    public LoadingDialog(Context context, int themeResId, int contentView) {
        super(context, themeResId);
        this.contentView = getLayoutInflater().inflate(contentView, null);
        setContentView(this.contentView);
        setCanceledOnTouchOutside(false);
    }
}
