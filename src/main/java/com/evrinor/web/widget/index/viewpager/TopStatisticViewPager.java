/*
 * Adds no behaviour of its own: each constructor passes straight through to
 * DotIndicatorViewTypeViewPager, which gives the statistics pager its own type for layouts.
 */
package com.evrinor.web.widget.index.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import com.example.customerloopview_lib.indicator.DotIndicatorViewTypeViewPager;

public class TopStatisticViewPager extends DotIndicatorViewTypeViewPager {
    public TopStatisticViewPager(Context context) {
        super(context);
    }

    public TopStatisticViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopStatisticViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
