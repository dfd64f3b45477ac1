/*
 * Caps the height of a list: the constructors read an optional maxHeight dimension from the layout
 * attributes, and onMeasure swaps the parent's height spec for an AT_MOST spec of that size
 * whenever the parent offers at least that much room.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import com.evrinor.web.R;

/**
 *
 * 自定义的 控制高度的listview
 */
public class ConstraintHeightListView extends ListView {

    /**
     * Cap in pixels used when the layout sets no maxHeight attribute; a value of -1 or less turns
     * the cap off.
     */
    private float maxHeight = 100f;

    public ConstraintHeightListView(Context context) {
        this(context, null);
    }

    public ConstraintHeightListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstraintHeightListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.ConstraintHeightListView, 0, defStyleAttr);
        int count = t.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = t.getIndex(i);
            if (attr == R.styleable.ConstraintHeightListView_maxHeight) {
                // getDimension returns pixels, so a value written in dp is scaled by the screen
                // density.
                maxHeight = t.getDimension(attr, -1f);
            }
        }
        t.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(heightMeasureSpec);
        // With maxHeight 300 and 800 offered, the spec becomes AT_MOST 300; with only 200 offered,
        // the parent's spec is kept unchanged.
        if (maxHeight <= size && maxHeight > -1f) {
            // intValue truncates, so 250.7 becomes 250.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    Float.valueOf(maxHeight).intValue(),
                    MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
