/*
 * Adds vertical dragging to a floating action button while keeping it within its parent.
 * onTouchEvent records the raw pointer position on ACTION_DOWN. On each ACTION_MOVE it takes the
 * delta from the last position and flags a drag once the first movement reaches 2 pixels. It then
 * shifts the button by the vertical delta, clamped to the parent's height. While a drag is
 * flagged, events are consumed; otherwise they go to the base button, so plain taps still click.
 */
package com.evrinor.web.widget.floating;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * 仅支持上下拖动，不支持左右拖动
 */
public class AttachButton extends FloatingActionButton {
    private final String TAG = "AttachButton";
    private float lastRawX;
    private float lastRawY;
    /**
     * Reset on each ACTION_DOWN and left true for the rest of the gesture once set. The ACTION_UP
     * of a drag is therefore consumed here and never reaches super, so no click fires.
     */
    private boolean isDragging = false;
    /**
     * Refreshed from the parent's measured width on every ACTION_MOVE.
     */
    private int parentWidth;

    public AttachButton(Context context) {
        this(context, null);
    }

    public AttachButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttachButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float rawX = event.getRawX();
        float rawY = event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Every gesture starts out as a possible tap.
                isDragging = false;
                lastRawX = rawX;
                lastRawY = rawY;
                break;
            case MotionEvent.ACTION_MOVE:
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    int [] location = new int[2];
                    // The parent's top in window coordinates plus its measured height bound the
                    // raw Y values that are accepted.
                    parent.getLocationInWindow(location);
                    int parentHeight = parent.getMeasuredHeight();
                    parentWidth = parent.getMeasuredWidth();
                    int parentTop = location[1];
                    int parentBottom = parentHeight + parentTop;

                    // Moves outside the parent are ignored without updating the last position. The
                    // first move back inside then applies the whole delta from the last in-bounds
                    // point.
                    if (rawX < 0 || rawX > parentWidth
                            || rawY < parentTop
                            || rawY > parentBottom) {
                        break;
                    }

                    float dx = rawX - lastRawX;
                    float dy = rawY - lastRawY;
                    // The threshold is only checked until a drag starts. dx=1, dy=1 gives about
                    // 1.41, which is not a drag, while dx=3, dy=0 gives 3, which is. The button is
                    // moved either way.
                    if (!isDragging) {
                        double distance = Math.sqrt(dx * dx + dy * dy);
                        if (distance < 2) {
                            // 小于2不作为拖动处理
                            isDragging = false;
                        } else {
                            isDragging = true;
                        }
                    }
                    float originalX = this.getX();
                    float originalY = this.getY();
                    float x = originalX + dx;
                    float y = originalY + dy;

                    float maxX = parentWidth - getWidth();
                    // maxY is the largest top that keeps the whole button inside the parent. For
                    // example, a parent 800 high and a button 56 high clamp y to the range 0..744.
                    // getY and this range are in parent coordinates.
                    float maxY = parentHeight - getHeight();
                    if (y < 0) {
                        y = 0;
                    } else if(y > maxY) {
                        y = maxY;
                    }

                    // Only Y is applied, so horizontal finger motion never moves the button.
                    setY(y);

                    // Updated after applying the move, so each event contributes only its own
                    // increment.
                    lastRawX = rawX;
                    lastRawY = rawY;
                }
                break;
            case MotionEvent.ACTION_UP:
                float centerX = parentWidth / 2;

                break;
        }
        // Returning true consumes the event and keeps the base button from seeing it.
        if (isDragging) {
            return isDragging;
        }

        return super.onTouchEvent(event);
    }
}
