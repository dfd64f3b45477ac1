/*
 * Extends a scroll view to report movement to up to three listeners. One gets the scroll position
 * with start and end markers, one gets the position plus finger down and up, and one gets the raw
 * old and new offsets. Start is reported on the first scroll change while idle. End is found by a
 * runnable that polls every 100 ms until the position stops changing. Only the start/end listener
 * drives that polling, so an end is detected only for scrolls that begin while that listener is
 * set.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scrolling: the scroll position on each change, the start and end of
 * a scroll, and touch down/up.
 */
public class ObservableScrollView extends ScrollView {

    public interface ScrollCallbacks {
        void onScrollStart();

        void onScrollChanged(int scrollY);

        void onScrollEnd();
    }

    public interface Callbacks {
        void onScrollChanged(int scrollY);

        void onTouchUp();

        void onTouchDown();
    }

    public interface ScrollViewListener {
        void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    private ScrollCallbacks scrollCallbacks;
    private Callbacks callbacks;
    private ScrollViewListener scrollViewListener;
    /**
     * True from a reported start until the matching end, so one scroll gets only one start and
     * only one polling chain.
     */
    private boolean scrolling;

    /** Ends the scroll once the position has stayed the same for a moment. */
    private final Runnable scrollEndCheck = new Runnable() {
        // Starts at -1, so the first run only records the position. For example, a scroll that
        // stops at 300 ends on the second run, about 200 ms after the start.
        private int lastY = -1;

        @Override
        public void run() {
            if (lastY == getScrollY()) {
                scrolling = false;
                lastY = -1;
                if (scrollCallbacks != null) {
                    scrollCallbacks.onScrollEnd();
                }
            } else {
                lastY = getScrollY();
                postDelayed(this, 100);
            }
        }
    };

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCallbacks(ScrollCallbacks scrollCallbacks) {
        this.scrollCallbacks = scrollCallbacks;
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollCallbacks != null) {
            if (!scrolling) {
                scrolling = true;
                scrollCallbacks.onScrollStart();
                postDelayed(scrollEndCheck, 100);
            }
            scrollCallbacks.onScrollChanged(t);
        }
        if (callbacks != null) {
            callbacks.onScrollChanged(t);
        }
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (callbacks != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    callbacks.onTouchDown();
                    break;
                case MotionEvent.ACTION_UP:
                // A cancelled gesture is reported as a touch up, so a gesture that ends in cancel
                // still gets a matching up.
                case MotionEvent.ACTION_CANCEL:
                    callbacks.onTouchUp();
                    break;
            }
        }
        // The touch is still passed on, so the reporting does not change how the view scrolls.
        return super.onTouchEvent(ev);
    }
}
