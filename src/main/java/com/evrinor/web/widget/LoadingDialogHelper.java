/*
 * Static helpers that build a full-width, centered loading dialog with an optional tip message,
 * and dismiss it again. showLoadingDialog only builds and returns the Dialog. The caller must call
 * show() on it and later pass it to dismissDialog.
 */
package com.evrinor.web.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrinor.web.R;

public class LoadingDialogHelper {
    /**
     * 获取默认LoadingDialog
     */
    public static Dialog showLoadingDialog(Context context, String message) {
        // Defaults to cancelable, so the back key can close the dialog.
        return showLoadingDialog(context, message, true);
    }

    /**
     * 获取特殊的LoadingDialog
     */
    public static Dialog showLoadingDialog(Context context, String message, Boolean cancelable) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_loading_view);
        TextView tipTextView = (TextView) view.findViewById(R.id.tipTextView);
        // A null or empty message leaves the tip view at whatever visibility the layout gives it.
        if (message != null && !message.equals("")){
            tipTextView.setVisibility(View.VISIBLE);
            tipTextView.setText(message);
        }
        Dialog loadingDialog = new Dialog(context, R.style.MyDialogStyle);
        loadingDialog.setCancelable(cancelable);
        // Outside touches never close it, even when cancelable is true.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window dialogWindow = loadingDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;   // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.PopWindowAnimStyle);
        return loadingDialog;
    }

    /**
     * 取消dialog提示
     */
    public static void dismissDialog(Dialog dialog) {
        // Ignores null and dialogs that are not showing, so it can be called more than once.
        if (null != dialog && dialog.isShowing()){
            dialog.dismiss();
        }
    }
}
