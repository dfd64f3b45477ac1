/*
 * Caps a GridView's measured height at a maximum read from the maxHeight attribute of the
 * ConstraintHeightListView styleable. The default is 100 when that attribute is absent. The
 * constructor reads the value once, and onMeasure rewrites the height spec on every measure pass.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.evrinor.web.R;

public class ConstraintHeightGridView extends GridView {
    /**
     * Compared with MeasureSpec sizes, which are in pixels, the same unit getDimension returns.
     */
    private float maxHeight = 100;

    public ConstraintHeightGridView(Context context) {
        this(context, null);
    }

    public ConstraintHeightGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstraintHeightGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ConstraintHeightListView, 0, defStyle);
        final int attributeCount = a.getIndexCount();
        for (int i = 0; i < attributeCount; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.ConstraintHeightListView_maxHeight) {
                maxHeight = a.getDimension(attr, -1);
            }
        }

        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int newHeightMeasureSpec = heightMeasureSpec;

        // Cap the height only when a valid max height fits inside the offered size
        if (maxHeight > -1 && maxHeight <= specSize) {
            // The offered mode is replaced with AT_MOST, and intValue truncates the fraction. With
            // maxHeight 300.7 and an offered size of 800, the spec becomes AT_MOST 300. With an
            // offered size of 200, the original spec passes through unchanged.
            newHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Float.valueOf(maxHeight).intValue(), View.MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }
}
