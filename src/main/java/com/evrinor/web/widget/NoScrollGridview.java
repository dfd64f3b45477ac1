/*
 * Lets a grid grow to the full height of all its rows instead of scrolling itself. It can also
 * paint one-pixel divider lines over the laid-out cells after the children are drawn. The line
 * colour is read once at construction, and setShowLine switches the dividers and requests a
 * redraw.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.evrinor.web.R;

/**
 * GridView placed inside a scroll view: it measures all its rows. With showLine it draws thin
 * lines between the cells.
 */
public class NoScrollGridview extends GridView {
    private boolean showLine;
    private final Paint linePaint = new Paint();

    public NoScrollGridview(Context context) {
        super(context);
        init();
    }

    public NoScrollGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoScrollGridview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        linePaint.setColor(getResources().getColor(R.color.line_color));
        linePaint.setStrokeWidth(1);
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs keep the mode in the top two bits, so Integer.MAX_VALUE >> 2 is the
        // largest size that fits. AT_MOST with that size lets the grid take the height of every
        // row, whatever the parent offers.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!showLine || getChildCount() == 0) {
            return;
        }
        // Keeps the modulo below from seeing a zero or negative column count. With 3 columns,
        // cells 0 and 1 of each row get a right-hand line and cell 2 does not, while every cell
        // gets a bottom line.
        int columns = Math.max(getNumColumns(), 1);
        for (int i = 0; i < getChildCount(); i++) {
            View cell = getChildAt(i);
            if ((i + 1) % columns != 0) {
                canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), linePaint);
            }
            canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(), linePaint);
        }
    }
}
