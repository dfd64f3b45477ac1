/*
 * Adds two switches to ViewPager's touch handling: noScroll rejects every touch and interception
 * so the user cannot page, and onlyRightSlide drops any move whose x has fallen since the last
 * accepted position. Both flags can change at any time, and programmatic setCurrentItem is
 * unaffected.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SlideViewPager extends ViewPager {

    private boolean noScroll = false;
    private boolean onlyRightSlide=false;
    private float lastTouchX = 0f;

    public SlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideViewPager(Context context) {
        super(context);
    }

    public void setOnlyRightSlideMode(boolean onlyRightSlide){
        this.onlyRightSlide = onlyRightSlide;
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public void scrollTo(int x, int y){
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll)
            return false;
        else {
            // A leftward drag in a ViewPager heads toward the next page, so this mode lets the
            // finger move only rightward, toward earlier pages.
            if(onlyRightSlide && stepsLeft(ev)){
                return false;
            }
            return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll){
            return false;
        }else{
            if(onlyRightSlide && stepsLeft(ev)){
                return false;
            }
            return super.onInterceptTouchEvent(ev);
        }
    }

    /**
     * In right-only mode, any leftward step since the last event stops interception and scrolling.
     * This compares against the previous move event, not the down point.
     */
    private boolean stepsLeft(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Both onInterceptTouchEvent and onTouchEvent call this, so one event may update
                // lastTouchX twice; a repeated x gives a zero step, which passes.
                lastTouchX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if((ev.getX()-lastTouchX)<0){
                    return true;
                }else{
                    lastTouchX = ev.getX();
                }
                break;
        }
        return false;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }


}
