package com.evrinor.web.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrinor.web.R;

/**
 * Loading indicators that need no Activity window (the keyboard shows them over its own view).
 */
public class LoadingDialogFactory {

    /** The loading layout with the message, as a popup the caller shows and dismisses. */
    public static PopupWindow createLoadingPopup(Context context, String message) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        TextView tipTextView = (TextView) view.findViewById(R.id.tipTextView);
        // With a null or empty message, the tip keeps the visibility the layout gives it.
        if (message != null && !message.equals("")) {
            tipTextView.setVisibility(View.VISIBLE);
            tipTextView.setText(message);
        }
        // Not focusable, so input stays with the view underneath while the popup shows.
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // Transparent, so only the layout's own drawing is visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return popupWindow;
    }
}
