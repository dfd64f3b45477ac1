/*
 * Decides each move whether this ScrollView or its parent gets the gesture. Moves that are mostly
 * horizontal keep the parent from intercepting. Moves that are mostly vertical release the parent
 * and are not passed to this view.
 */
package com.evrinor.web.widget.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView{
    int lastX = -1;
    int lastY = -1;

    public VerticalScrollView(Context context) {
        super(context);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Raw screen coordinates keep the deltas steady while this view's own content scrolls.
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the gesture on touch-down stops the parent from intercepting before the
                // first move is judged.
                this.getParent().requestDisallowInterceptTouchEvent(true);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int dealtX = 0;
                int dealtY = 0;
                // lastX and lastY hold the previous point, so the first move measures from the
                // touch-down point.
                dealtX += Math.abs(x - lastX);
                dealtY += Math.abs(y - lastY);
                lastX = x;
                lastY = y;
                // Ties count as horizontal, zero movement included. Moving 5 px right and 3 px
                // down keeps the gesture; 2 px right and 6 px down releases it.
                if (dealtX >= dealtY) {
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    this.getParent().requestDisallowInterceptTouchEvent(false);
                    // Returning early skips super.dispatchTouchEvent, so this view does not
                    // receive that move event.
                    return false;

                }
                break;

        }
        return super.dispatchTouchEvent(ev);
    }


}
