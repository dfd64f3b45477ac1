/*
 * Extends a pinned-section list so one row at a time can be dragged sideways to uncover its
 * padding area, the row's left or right padding setting how far it can open. slideMode picks which
 * directions are allowed; with SLIDE_NONE every down goes straight to the list. A down records the
 * touched row, a horizontal move past touch slop with little vertical travel starts the drag, and
 * up settles the row open or closed through a Scroller that computeScroll advances each frame. An
 * attached pull-to-refresh layout is disabled once a drag may be starting and enabled again on up.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import de.halfbit.pinnedsection.PinnedSectionListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class SlideListView extends PinnedSectionListView {
    /**
     * Compared against the SLIDE_* constants below; it starts at SLIDE_NONE.
     */
    private int slideMode = SLIDE_NONE;
    public static int SLIDE_NONE = 0;
    public static int SLIDE_LEFT = 1;
    public static int SLIDE_RIGHT = 2;
    public static int SLIDE_BOTH = 3;

    private int downX;
    private int downY;

    /**
     * Filled on ACTION_DOWN from the touched row's padding. A value is only
     * refreshed for the directions the current mode allows.
     */
    private int leftBound = 0;
    private int rightBound = 0;

    private View slidingView;
    private int touchPosition;
    private boolean isSliding = false;
    private int touchSlop;
    private Scroller scroller;

    /**
     * True from the start of an open animation until animateBack runs, so it also marks a row left
     * open; the next down then closes that row instead of starting a new drag.
     */
    private boolean isAnimating = false;

    private PtrClassicFrameLayout swipeLayout;

    public SlideListView(Context context){
        this(context, null);
    }

    public SlideListView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public SlideListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.scroller = new Scroller(context);
        this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        switch(action){
            case MotionEvent.ACTION_DOWN:
                if (slideMode == SLIDE_NONE) {
                    return super.onTouchEvent(event);
                }else if(isAnimating){
                    animateBack();
                    return false;
                }else if(scroller.isFinished()){
                    this.downX = (int) event.getX();
                    this.downY = (int) event.getY();
                    this.touchPosition = pointToPosition(downX, downY);
                    if(this.touchPosition == -1){
                        return super.onTouchEvent(event);
                    }
                    // Positions are adapter indexes, so subtracting the first visible position
                    // gives the on-screen child index.
                    this.slidingView = getChildAt(touchPosition - getFirstVisiblePosition());
                    if(slideMode==SLIDE_BOTH){
                        leftBound = slidingView.getPaddingLeft();
                        rightBound = slidingView.getPaddingRight();
                    }else if(slideMode==SLIDE_LEFT){
                        leftBound = slidingView.getPaddingLeft();
                    }else if(slideMode==SLIDE_RIGHT){
                        rightBound = slidingView.getPaddingRight();
                    }
                    break;
                }else{
                    return false;
                }
            case MotionEvent.ACTION_UP:
                if(swipeLayout!=null){
                    swipeLayout.setEnabled(true);
                }
                if (this.isSliding){
                    this.isSliding = false;
                    settleSlide();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag starts only once horizontal travel exceeds touch slop while vertical
                // travel stays under it; a mostly vertical move keeps scrolling the list.
                if (!this.isSliding && this.touchPosition != -1 && Math.abs(event.getX() - this.downX) > this.touchSlop && Math.abs(event.getY() - this.downY) < this.touchSlop) {
                    if(swipeLayout!=null){
                        swipeLayout.setEnabled(false);
                    }

                    // downX minus x is positive when the finger moves left, which scrolls the row
                    // content left and uncovers its right side; hence SLIDE_RIGHT accepts positive
                    // values and SLIDE_LEFT negative ones.
                    int i = this.downX - x;
                    if ((i > 0) && ((this.slideMode == SLIDE_RIGHT) || (this.slideMode == SLIDE_BOTH)))
                        this.isSliding = true;
                    else if ((i < 0) && ((this.slideMode == SLIDE_LEFT) || (this.slideMode == SLIDE_BOTH)))
                        this.isSliding = true;
                    else
                        this.isSliding = false;

                    // cancel the list's own handling of this gesture
                    MotionEvent event1 = MotionEvent.obtain(event);
                    // The pointer index sits above the low action byte and 3 is
                    // MotionEvent.ACTION_CANCEL; the copy passes back through this method, falls
                    // to the default branch and reaches the list's own handler.
                    event1.setAction(event.getActionIndex() << 8 | 3);
                    onTouchEvent(event1);
                }
                if (this.isSliding) {
                    // Keeps parents, such as the refresh layout, from taking over the gesture
                    // mid-drag.
                    requestDisallowInterceptTouchEvent(true);
                    int i = this.downX - x;
                    if ((i < 0) && ((this.slideMode == SLIDE_LEFT) || (this.slideMode == SLIDE_BOTH))) {
                        this.slidingView.scrollTo(i, 0);
                    }
                    else if ((i > 0) && ((this.slideMode == SLIDE_RIGHT) || (this.slideMode == SLIDE_BOTH))) {
                        this.slidingView.scrollTo(i, 0);
                    } else {
                        // Crossing back past the down point in a disallowed direction holds the
                        // row at rest.
                        this.slidingView.scrollTo(0, 0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private void settleSlide(){
        if(slideMode==SLIDE_NONE){
            return;
        }else if((slidingView.getScrollX() > 0)&&((slideMode == SLIDE_BOTH)||(slideMode == SLIDE_RIGHT))){
            // Past half the bound the row opens fully, otherwise it springs back: with rightBound
            // 200, a scrollX of 120 meets 100 and opens, while 80 closes.
            if(slidingView.getScrollX()>=rightBound/2){
                animateToRightEdge();
            }else{
                animateBack();
            }
        }else if((slidingView.getScrollX() < 0)&&((slideMode == SLIDE_BOTH)||(slideMode == SLIDE_LEFT))){
            // Mirror case: with leftBound 200, a scrollX of -90 stays above -100 and closes, while
            // -130 opens.
            if(slidingView.getScrollX()<=-leftBound/2){
                animateToLeftEdge();
            }else{
                animateBack();
            }
        }else{
            animateBack();
        }
    }

    private void animateToLeftEdge(){
        isAnimating = true;
        int dx = leftBound + slidingView.getScrollX();
        // Scrolls from the current offset to -leftBound, with the duration in ms equal to the
        // distance in pixels: from -130 the remaining 70 px take 70 ms.
        scroller.startScroll(slidingView.getScrollX(), 0, -dx, 0, Math.abs(dx));
        postInvalidate();
    }

    private void animateToRightEdge(){
        isAnimating = true;
        int dx = rightBound - slidingView.getScrollX();
        scroller.startScroll(slidingView.getScrollX(), 0, dx, 0, Math.abs(dx));
        postInvalidate();
    }

    private void animateBack(){
        isAnimating = false;
        int dx = -slidingView.getScrollX();
        scroller.startScroll(slidingView.getScrollX(), 0, dx, 0, Math.abs(dx));
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        if (this.scroller.computeScrollOffset()) {
            // Runs on each redraw; it moves the row, not the list, and asks for another frame
            // until the scroller finishes.
            slidingView.scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
            postInvalidate();
        }
    }

    public void setSwipeLayout(PtrClassicFrameLayout swipeLayout){
        this.swipeLayout = swipeLayout;
    }

}
