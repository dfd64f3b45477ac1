package com.evrinor.web.widget.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Small menu shown at an anchor; it can dim the screen behind it while open.
 */
public class PopupMenuWindow extends PopupWindow {
    private final Activity activity;
    private boolean dimBackground;

    public PopupMenuWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The window alpha is reset on every dismissal, whether or not the menu dimmed it.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    public void setContent(View view) {
        setContentView(view);
    }

    public void setDimBackground(boolean dimBackground) {
        this.dimBackground = dimBackground;
    }

    /** A touch outside the menu (or Back) closes it. */
    public void setOutsideDismiss(boolean outsideDismiss) {
        // Focusable lets Back close the menu. The non-null background is what lets outside touches
        // dismiss it on older platform versions.
        setFocusable(outsideDismiss);
        setOutsideTouchable(outsideDismiss);
        setBackgroundDrawable(outsideDismiss ? new ColorDrawable(Color.TRANSPARENT) : null);
    }

    /** Gravity.BOTTOM drops the menu below the anchor; other gravities place it in the window. */
    public void showAt(View anchor, int gravity, float offsetY) {
        if (dimBackground) {
            // Dims the whole activity window to 60% opacity; the dismiss listener restores it to
            // 1.
            setWindowAlpha(0.6f);
        }
        // This is an exact comparison: BOTTOM combined with other flags goes to showAtLocation
        // instead.
        if (gravity == Gravity.BOTTOM) {
            showAsDropDown(anchor, 0, (int) offsetY);
        } else {
            showAtLocation(anchor, gravity, 0, (int) offsetY);
        }
    }

    /**
     * The attributes belong to the activity's window, so the whole screen behind the popup
     * changes.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}
