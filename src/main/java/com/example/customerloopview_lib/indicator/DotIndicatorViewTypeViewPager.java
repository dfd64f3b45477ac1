/*
 * Dot-indicator pager whose items are ready-made View objects. Each item is returned unchanged as
 * its own page, and looping is switched off whatever the caller requests.
 */
package com.example.customerloopview_lib.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class DotIndicatorViewTypeViewPager extends DotIndicatorViewPager<View> {

    public DotIndicatorViewTypeViewPager(Context context) {
        super(context);
    }

    public DotIndicatorViewTypeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DotIndicatorViewTypeViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public void setSourceDatas(ArrayList<View> datas,Boolean canLoop) {
        // canLoop is ignored; false is always passed to the base class.
        super.setSourceDatas(datas, false);
    }
    @Override
    protected View createPageView(int position,View resouList) {
        // The supplied View itself becomes the page, so the position argument is not used.
        return resouList;
    }
}
