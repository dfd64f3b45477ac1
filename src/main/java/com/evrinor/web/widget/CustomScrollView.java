/*
 * Vertical ScrollView that takes a touch stream away from its children only when both ScrollView's
 * own intercept check and a gesture detector agree. Each constructor builds the detector with
 * ScrollGestureListener, whose onScroll reports true only for moves more vertical than horizontal.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 自定义的竖向滚动布局，用于处理手势，告诉上层布局是否拦截事件。
 */
public class CustomScrollView extends ScrollView {
    private GestureDetector gestureDetector;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new ScrollGestureListener());
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(context, new ScrollGestureListener());
    }

    public CustomScrollView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new ScrollGestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Both must be true; when the ScrollView check returns false, the && skips the detector,
        // so it is not fed that event.
        return super.onInterceptTouchEvent(e) && gestureDetector.onTouchEvent(e);
    }

    class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Distances of 3 across and 10 down return true; 10 across and 3 down, or equal distances,
         * return false.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // 竖向滑动距离 大于 横向滑动距离 时返回 true
            if (Math.abs(distanceY) > Math.abs(distanceX)) {
                return true;
            }
            return false;
        }
    }
}
