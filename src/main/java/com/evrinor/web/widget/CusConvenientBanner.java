/*
 * Extends ConvenientBanner with a canOP flag, read through getCanOP, and overrides
 * requestDisallowInterceptTouchEvent only to pass the request on to the parent class.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.bigkoo.convenientbanner.ConvenientBanner;

public class CusConvenientBanner extends ConvenientBanner {

    /**
     * Starts true, and nothing in this class changes it.
     */
    private boolean canOP=true;

    public CusConvenientBanner(Context context) {
        super(context);
    }

    public CusConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusConvenientBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    /**
     * Returns the primitive flag boxed as a Boolean.
     */
    public Boolean getCanOP() {
        return canOP;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }
}
