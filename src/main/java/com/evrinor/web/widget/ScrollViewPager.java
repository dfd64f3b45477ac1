/*
 * A ViewPager whose swipe paging can be switched off with setEnableTouchScroll, and whose adapter
 * can be set together with a starting page.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScrollViewPager extends ViewPager {

	private boolean touchScrollEnabled = true;

	public ScrollViewPager(Context context) {
		super(context);
	}

	public ScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		try {
			// When touch scrolling is off this returns true, so touches are taken from the
			// children. An IllegalArgumentException from the superclass yields false instead of
			// propagating.
			return touchScrollEnabled ? super.onInterceptTouchEvent(arg0) : true;
		} catch (IllegalArgumentException ex) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		// Returning false when touch scrolling is off means the pager ignores the gesture and
		// never pages.
		return touchScrollEnabled ? super.onTouchEvent(arg0) : false;
	}

	@Override
	public void setAdapter(PagerAdapter arg0) {
		super.setAdapter(arg0);
	}

	public void setAdapter(PagerAdapter arg0, int initPosition) {
		super.setAdapter(arg0);
		// The page is chosen after the adapter is set, and false jumps there without animation.
		setCurrentItem(initPosition, false);
	}

	public void setEnableTouchScroll(boolean touchScrollEnabled) {
		this.touchScrollEnabled = touchScrollEnabled;
	}

}
