/*
 * A horizontal RecyclerView that, once snapping is on, scrolls the child nearest its horizontal
 * center into exact center. A scroll listener tracks drag and settle states in shared flags and
 * snaps when a drag comes to rest. Touch dispatch treats a release that was not a drag as a tap
 * and centers the touched child. Interception claims touches that land off the centered child, and
 * flings keep 30 percent of their horizontal speed.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 它支持水平滑动并且会自动定位中间位置的Item的Recycle控件
 */
public class HorizonSlideRecycleView extends RecyclerView {

    private boolean snapEnabled = false;

    private boolean dragging = false;
    private boolean settling = false;
    private int lastScrollState;
    private long lastTouchTime = 0L;
    private OnScrollListener snapScrollListener;

    public HorizonSlideRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizonSlideRecycleView(Context context) {
        this(context, null);
    }

    /**
     * Enabling builds and registers a new listener. Disabling unregisters the listener built by
     * the most recent enable.
     */
    public void setSnapEnabled(boolean snapEnabled) {
        this.snapEnabled = snapEnabled;

        if (snapEnabled) {
            snapScrollListener = new OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // A drag that starts while the list is still settling is not flagged here.
                    // dispatchTouchEvent may flag it later from quick touches.
                    if (newState == SCROLL_STATE_DRAGGING && !settling) {
                        dragging = true;
                    } else if (newState == SCROLL_STATE_SETTLING) {
                        settling = true;
                    } else if (newState == SCROLL_STATE_IDLE) {

                        // Only a scroll that ended after a flagged drag snaps. Both flags are
                        // cleared at every idle, so the next gesture starts clean.
                        if (dragging)
                            snapToChild(getCenterView());

                        dragging = false;
                        settling = false;
                    }
                    // The latest state lets dispatchTouchEvent spot a drag that began during
                    // settling, which the branch above left unflagged.
                    lastScrollState = newState;

                }
            };
            addOnScrollListener(snapScrollListener);
        } else
            removeOnScrollListener(snapScrollListener);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With snapping off, touches pass through unchanged.
        if (!snapEnabled)
            return super.dispatchTouchEvent(event);

        long now = System.currentTimeMillis();

        // a touch arriving within 20 ms while settling after a drag counts as a drag
        if (settling && lastScrollState == SCROLL_STATE_DRAGGING && now - lastTouchTime < 20) {
            dragging = true;
        }
        lastTouchTime = now;

        // The event x is in this view's coordinates, the same space as each child's getX().
        View child = findClosestChild((int) event.getX());
        // A release that was not a drag and lands off the centered item counts as a tap: it
        // scrolls that item to the center and consumes the event.
        if (!dragging && event.getAction() == MotionEvent.ACTION_UP
                && child != getCenterView()) {
            snapToChild(child);
            return true;
        }

        return super.dispatchTouchEvent(event);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!snapEnabled)
            return super.onInterceptTouchEvent(event);

        // Intercepting a touch off the centered child sends the gesture to this list rather than
        // to that child. A tap on a side item therefore centers it instead of reaching it.
        if (findClosestChild((int) event.getX()) != getCenterView()) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * 查找最接近指定X坐标的子项.
     */
    private View findClosestChild(int x) {
        View retChild = null;

        if (getChildCount() > 0) {
            // 9999 px acts as the starting best distance. A child whose center lies that far or
            // farther from x is never picked, and if every child does, the result is null.
            int minDistance = 9999;
            // Every center uses the first child's width, so the search assumes equal-width items.
            // With width 200, a child at x=300 has center 400, and a touch at x=380 gives distance
            // 20.
            int childWidth = getChildAt(0).getMeasuredWidth();

            for (int i = 0; i < getChildCount(); ++i) {
                View child = getChildAt(i);
                int midChild = (int) child.getX() + childWidth / 2;
                int distance = midChild - x;
                // Strict less-than keeps the earlier child when two are equally close.
                if (Math.abs(distance) < Math.abs(minDistance)) {
                    minDistance = distance;
                    retChild = child;
                }
            }

        }

        return retChild;
    }

    /**
     * 获取中间最接近中心点的View.
     */
    private View getCenterView() {
        int midPos = getMeasuredWidth() / 2;
        return findClosestChild(midPos);
    }

    /**
     * 相对于子项的偏移量.
     */
    private int getChildOffset(View child) {
        // For a child at x=500 with width 200 in an 800 px list, the offset is 500+100-400=200.
        // Scrolling right by 200 centers it.
        int childX = (int) child.getX();
        // Distance from the list's center to the child's center, so scrolling by it centers the child.
        return childX - child.getScrollX() + child.getMeasuredWidth() / 2 - getMeasuredWidth() / 2;
    }

    /**
     * 停止滚动, 并且滚动至指定的子项。
     */
    private void snapToChild(View child) {
        if (child != null) {
            // Any running fling is halted first, so the offset measured next is not overtaken by
            // further movement.
            stopScroll();
            int move = getChildOffset(child);
            // A zero offset means the child is already centered, so no scroll starts.
            if (move != 0)
                smoothScrollBy(move, 0);
        }
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // A 3000 px/s horizontal fling becomes 900. The int cast truncates toward zero, and
        // vertical velocity passes through unchanged.
        return super.fling((int) (velocityX * 0.3), velocityY);
    }
}
