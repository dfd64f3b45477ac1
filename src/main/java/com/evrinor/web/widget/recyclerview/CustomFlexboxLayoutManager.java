/*
 * Wraps FlexboxLayoutManager so that both scroll-direction queries answer false instead of passing
 * on any Exception the library throws; the constructors only forward their arguments.
 */
package com.evrinor.web.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.flexbox.FlexboxLayoutManager;

public class CustomFlexboxLayoutManager extends FlexboxLayoutManager {
    public CustomFlexboxLayoutManager(Context context) {
        super(context);
    }

    public CustomFlexboxLayoutManager(Context context, int flexDirection) {
        super(context, flexDirection);
    }

    public CustomFlexboxLayoutManager(Context context, int flexDirection, int flexWrap) {
        super(context, flexDirection, flexWrap);
    }

    public CustomFlexboxLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Any Exception from the library check is swallowed and reported as "cannot scroll
     * horizontally", so the caller gets false instead of a crash.
     */
    @Override
    public boolean canScrollHorizontally() {
        try {
            return super.canScrollHorizontally();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same guard for the vertical direction: an exception means false.
     */
    @Override
    public boolean canScrollVertically() {
        try {
            return super.canScrollVertically();
        } catch (Exception e) {
            return false;
        }
    }
}
