/*
 * Adds no behaviour of its own. Each constructor forwards to the dot-indicator view-type pager it
 * extends, so the class can be named in layouts or built in code.
 */
package com.evrinor.web.widget.inputview.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import com.example.customerloopview_lib.indicator.DotIndicatorViewTypeViewPager;

/**
 * 输入法ViewPager
 */
public class InputViewPager extends DotIndicatorViewTypeViewPager {
    public InputViewPager(Context context) {
        super(context);
    }

    public InputViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
