/*
 * Sets this frame layout's background to two nested HoleDrawable layers and gives them paths built
 * from a chosen child view. setHoleAreaView records the view and its offsets, and each onLayout
 * rebuilds the paths from that view's current bounds, so the paths follow the view when it moves.
 * A rounded rectangle goes to the inner layer, and an optional thin vertical bar below it goes to
 * the outer layer.
 */
package com.evrinor.web.widget.drawable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class CustomLayout extends FrameLayout {

    /**
     * getLeft() and the other edge getters are relative to the view's own parent, so the path
     * lines up with this layout only when that parent is this layout.
     */
    View holeView;
    /**
     * Kept in dp and converted to pixels on every path update, unlike the four offsets, which are
     * converted once when they are set.
     */
    int holeCornerRadius;
    float holeLeftOffset;
    float holeTopOffset;
    float holeRightOffset;
    float holeBottomOffset;
    private HoleDrawable maskDrawable;
    private HoleDrawable lineDrawable;
    Boolean showVerticalLine = false;
    private Context context;

    public CustomLayout(Context context) {
        super(context);
        this.context = context;
        initDrawables(context, null, 0);
    }

    public CustomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initDrawables(context, attrs, 0);
    }

    public CustomLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initDrawables(context, attrs, defStyle);
    }


    @SuppressLint("NewApi")
    private void initDrawables(Context context, AttributeSet attrs, int defStyle) {
        // getBackground() returns whatever background the superclass constructor applied, or none.
        // The mask wraps it and the line drawable wraps the mask, so lineDrawable is the outermost
        // layer.
        maskDrawable = new HoleDrawable(getBackground());
        lineDrawable = new HoleDrawable(maskDrawable);
        setBackground(lineDrawable);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after the children are placed, so the path uses the hole view's final bounds.
        // Changes made through setHoleAreaView take effect only at the next layout or an explicit
        // updateHolePath call.
        updateHolePath();
    }


    /**
     * Offsets and the corner radius are given in dp. For example, 4dp at density 2.625 becomes
     * 10.5 + 0.5 = 11 px here.
     */
    public void setHoleAreaView(View view, float holeLeftOffset, float holeTopOffset, float holeRightOffset, float holeBottomOffset, int holeCornerRadius) {
        holeView = view;
        this.holeLeftOffset = dpToPx(context, holeLeftOffset);
        this.holeTopOffset = dpToPx(context, holeTopOffset);
        this.holeRightOffset = dpToPx(context, holeRightOffset);
        this.holeBottomOffset = dpToPx(context, holeBottomOffset);
        this.holeCornerRadius = holeCornerRadius;
    }

    public void setShowVerticalLineWithHoleAreaView(Boolean b) {
        showVerticalLine = b;
    }


    @SuppressLint("NewApi")
    public void updateHolePath() {
        View v = holeView;
        Path holePath = null;
        if (v != null) {
            holePath = new Path();
            // Each offset is added to its edge, so a negative left or top and a positive right or
            // bottom make the rectangle larger than the view.
            holePath.addRoundRect(v.getLeft() + holeLeftOffset, v.getTop() + holeTopOffset, v.getRight() +
                    holeRightOffset, v.getBottom() + holeBottomOffset, dpToPx(context, holeCornerRadius),
                    dpToPx(context, holeCornerRadius), Path.Direction.CW);
        }

        if (holePath != null) {
            maskDrawable.setHolePath(holePath);
        }

        // When the flag is false, this block is skipped and lineDrawable keeps whichever path it
        // last received.
        if (showVerticalLine) {
            // 2dp wide, 50dp high line starting at the bottom center of the hole
            if (holeView != null) {
                holePath = new Path();
                // The cast applies to the summed edges before the integer division. With left 100,
                // right 301 and zero offsets, 401 / 2 gives x = 200, and the bar extends 2dp to
                // the right of that point.
                int startX = (int) (v.getLeft() + holeLeftOffset + v.getRight() + holeRightOffset) / 2;
                int startY = (int) (v.getBottom() + holeBottomOffset);
                holePath.addRect(startX, startY, startX + dpToPx(context, 2), startY + dpToPx(context, 50), Path.Direction.CW);
            }

            if (holePath != null) {
                lineDrawable.setHolePath(holePath);
            }
        }
    }

    /**
     * Rounds half up for positive values. For example, 10dp at density 2.625 is 26.25 + 0.5 =
     * 26.75, which truncates to 26.
     */
    public int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
