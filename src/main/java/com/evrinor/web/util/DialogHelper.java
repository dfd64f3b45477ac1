/*
 * Builds and shows MessageDialog prompts titled 提示, using the Activity, button texts and listeners
 * fixed at construction for every dialog. Button clicks are wrapped so the dialog is dismissed
 * before the caller's listener runs.
 */
package com.evrinor.web.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.evrinor.dh.dialog.MessageDialog;

/**
 * Description: 提示对话框<br>
 */
public class DialogHelper {
    private Activity activity;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    private String confirmText;
    private String cancelText;

    public DialogHelper(Activity activity) {
        this(activity, null, null);
    }

    /**
     * Falls back to 确定 and 取消 as the button texts.
     */
    public DialogHelper(Activity activity, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        this(activity, "确定", "取消", confirmListener, cancelListener);
    }

    public DialogHelper(Activity activity, String confirmText, String cancelText, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        this.activity = activity;

        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;

        this.confirmText = confirmText;
        this.cancelText = cancelText;

    }

    public MessageDialog showDialog(String text) {
        final MessageDialog dialog = new MessageDialog(activity);
        // The confirm wrapper is always passed, so the confirm button dismisses the dialog even
        // when no listener was given. The cancel wrapper is passed only when a cancel listener
        // exists; otherwise null goes to setData.
        dialog.setData("提示", text, confirmText, cancelText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        }, cancelListener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * The dismiss listener is attached after showDialog(String) has already shown the dialog.
     */
    public MessageDialog showDialog(String text, DialogInterface.OnDismissListener dismissListener) {
        MessageDialog dialog = showDialog(text);
        dialog.setOnDismissListener(dismissListener);
        return dialog;
    }

    /**
     * Here a confirm click only dismisses, and the confirm listener is not used. cancelListener is
     * passed as is, without the dismissing wrapper.
     */
    public void showMessage(int messageId) {
        final MessageDialog dialog = new MessageDialog(activity);
        dialog.setButtons("提示", activity.getResources().getString(messageId), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, cancelListener);
        dialog.show();
    }
}
