// Stand-in for flexbox's FlexboxLayoutManager for the support RecyclerView (com.google.android.flexbox); the
// served flexbox 3.x is androidx-only. Lays items out in rows that wrap (flex direction row, wrap on), each
// row's spare width shared out by the items' flex grow (LayoutParams setFlexGrow), justified at the start,
// items stretched to the row height (align stretch); the list scrolls vertically.
package com.google.android.flexbox;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlexboxLayoutManager extends RecyclerView.LayoutManager {
    public static final int ALIGN_STRETCH = 4;

    private int flexDirection;
    private int flexWrap = 1;
    private int justifyContent;
    private int alignItems = ALIGN_STRETCH;
    private int scrollOffset;
    private int contentHeight;

    public FlexboxLayoutManager(Context context) {
        this(context, 0, 1);
    }

    public FlexboxLayoutManager(Context context, int flexDirection) {
        this(context, flexDirection, 1);
    }

    public FlexboxLayoutManager(Context context, int flexDirection, int flexWrap) {
        this.flexDirection = flexDirection;
        this.flexWrap = flexWrap;
    }

    /**
     * Unlike the library, which picks the direction from the RecyclerView orientation attributes,
     * this stub ignores attrs and always makes wrapping rows.
     */
    public FlexboxLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, 0, 1);
    }

    /**
     * Stored only: layout always runs left-to-right rows, while the library also lays out reversed
     * rows and columns.
     */
    public void setFlexDirection(int flexDirection) {
        this.flexDirection = flexDirection;
        requestLayout();
    }

    public void setFlexWrap(int flexWrap) {
        this.flexWrap = flexWrap;
        requestLayout();
    }

    /**
     * Stored only: rows always start at the left, unlike the library, which also centres,
     * end-aligns or spaces them.
     */
    public void setJustifyContent(int justifyContent) {
        this.justifyContent = justifyContent;
        requestLayout();
    }

    public void setAlignItems(int alignItems) {
        this.alignItems = alignItems;
        requestLayout();
    }

    /**
     * Only flex grow is kept; the library's params also carry flex shrink, basis, align-self and
     * order.
     */
    public static class LayoutParams extends RecyclerView.LayoutParams {
        float flexGrow;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public void setFlexGrow(float flexGrow) {
            this.flexGrow = flexGrow;
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new LayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    /**
     * Unlike the library, which fills only the visible area and recycles the rest, this binds and
     * lays out every item on each pass.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int y = getPaddingTop();
        List<View> row = new ArrayList<>();
        int rowWidth = 0;
        for (int i = 0; i < count; i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int w = getDecoratedMeasuredWidth(view) + margins(view, true);
            if (!row.isEmpty() && flexWrap != 0 && rowWidth + w > right - left) {
                y += layoutRow(row, rowWidth, left, right, y);
                row.clear();
                rowWidth = 0;
            }
            row.add(view);
            rowWidth += w;
        }
        if (!row.isEmpty()) {
            y += layoutRow(row, rowWidth, left, right, y);
        }
        contentHeight = y + getPaddingBottom();
        int maxScroll = Math.max(0, contentHeight - getHeight());
        scrollOffset = Math.min(scrollOffset, maxScroll);
        offsetChildrenVertical(-scrollOffset);
    }

    /** Places one row at y and gives back its height. */
    private int layoutRow(List<View> row, int rowWidth, int left, int right, int y) {
        float totalGrow = 0;
        int height = 0;
        for (View view : row) {
            totalGrow += ((LayoutParams) view.getLayoutParams()).flexGrow;
            height = Math.max(height, getDecoratedMeasuredHeight(view) + margins(view, false));
        }
        int spare = Math.max(0, right - left - rowWidth);
        int x = left;
        for (View view : row) {
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            int w = getDecoratedMeasuredWidth(view);
            if (totalGrow > 0) {
                w += (int) (spare * lp.flexGrow / totalGrow);
            }
            int h = alignItems == ALIGN_STRETCH ? height - margins(view, false) : getDecoratedMeasuredHeight(view);
            if (w != getDecoratedMeasuredWidth(view) || h != getDecoratedMeasuredHeight(view)) {
                view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            }
            layoutDecoratedWithMargins(view, x, y, x + w + margins(view, true), y + h + margins(view, false));
            x += w + margins(view, true);
        }
        return height;
    }

    private static int margins(View view, boolean horizontal) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        return horizontal ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int maxScroll = Math.max(0, contentHeight - getHeight());
        int target = Math.max(0, Math.min(maxScroll, scrollOffset + dy));
        int consumed = target - scrollOffset;
        scrollOffset = target;
        offsetChildrenVertical(-consumed);
        return consumed;
    }
}
