package com.evrinor.web.widget.popwindow;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * Menu that drops down below an anchor; below the menu a mask of the given colour covers the rest
 * of the screen, and a touch on the mask closes the menu.
 */
public class DropDownPopupWindow extends PopupWindow {
    private final FrameLayout container;
    private final View content;
    private int maskColor;

    public DropDownPopupWindow(View content, int width, int height) {
        super(new FrameLayout(content.getContext()), width, height);
        this.content = content;
        container = (FrameLayout) getContentView();
        // The content wraps its height at the top of the container. The rest of the container's
        // area is the mask.
        container.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Taps that the content does not consume reach the container and close the menu. That
        // covers the mask and any part of the content that is not clickable.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * This only stores the colour; it takes effect when applyMask is called.
     */
    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    /** Shows the mask colour around the menu. */
    public void applyMask() {
        container.setBackgroundColor(maskColor);
    }

    public void setContentBackground(int color) {
        content.setBackgroundColor(color);
    }

    public void setLayoutHeight(int height) {
        setHeight(height);
    }

    public void setPopupWidth(int width) {
        setWidth(width);
    }

    /** Makes the popup reach from the anchor's bottom edge to the bottom of the screen. */
    public void fitBelow(View anchor) {
        Rect visible = new Rect();
        anchor.getWindowVisibleDisplayFrame(visible);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Example: a visible bottom of 1920 with the anchor's top at 200 and a height of 100 gives
        // a popup height of 1620.
        int height = visible.bottom - (location[1] + anchor.getHeight());
        // If the anchor ends at or below the visible bottom, for example with the soft keyboard
        // up, the earlier height is kept.
        if (height > 0) {
            setHeight(height);
        }
    }
}
