/*
 * A ListView in which one row of type SlideView can be dragged sideways, while the list's own
 * scrolling and an optional pull-to-refresh layout are kept out of the way. onTouchEvent detects a
 * mostly horizontal drag, takes hold of the touched SlideView, moves it, and records sliding and
 * slideDirection. dispatchTouchEvent reads that state to settle or close the row on release and to
 * switch the list and refresh layout on or off while moving. The held row and the saved click
 * listener are released through the SlideView listener callback.
 */
package com.evrinor.web.widget.slideview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * Customize the event forwarding logic of listview
 *
 */
public class SlideListView extends ListView {

	/**
	 * Row currently being slid; taken on the first qualifying drag and cleared by onSlide when
	 * state is 1 or the row no longer sits at the touched position.
	 */
	private SlideView slideView;
	/**
	 * Coordinates of the previous handled event; each drag step moves the row by the x difference
	 * from here.
	 */
	private float lastX;
	private float lastY;
	private String logTag = "SlideListView";
	private PtrClassicFrameLayout ptrLayout; // use the drop-down refresh function
	/**
	 * Only when this is true and ptrLayout is set is the refresh layout disabled during a slide
	 * and re-enabled afterwards.
	 */
	private Boolean canPtrDown = false;
	private OnItemClickListener savedItemClickListener; //if slideview has listeners, avoid conflicts with slide, temporarily cancel the listeners
	private boolean sliding = false;
	/**
	 * -1 when the last drag step moved left (x decreased), 1 when it moved right, 0 when idle;
	 * passed to smoothSlide on release, where 0 is the value used to close the row.
	 */
	private int slideDirection = 0;

	public SlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlideListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SlideListView(Context context) {
		super(context);
	}
	
	public PtrClassicFrameLayout getPtrLayout() {
		return ptrLayout;
	}

	public Boolean getCanPtrDown() {
		return canPtrDown;
	}

	public void setCanPtrDown(Boolean canPtrDown) {
		this.canPtrDown = canPtrDown;
	}

	public void setPtrLayout(PtrClassicFrameLayout ptrLayout) {
		this.ptrLayout = ptrLayout;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		int position = this.pointToPosition((int) ev.getX(), (int) ev.getY());
		boolean isreturn = false;
		switch (action) {
			case MotionEvent.ACTION_DOWN: {
				sliding = false;
				Log.e(logTag, "dispatchTouchEvent ACTION_DOWN");
				// Returns false before ListView sees the down, so that touch neither scrolls nor
				// clicks.
				if (position != -1
						&& getChildAt(position - getFirstVisiblePosition()) != slideView
						&& slideView != null) {
					//The user touched another row while an item is open: close the open item and swallow the event
					slideView.smoothSlide(slideView.getLeftMargin(), 0);
					return isreturn;
				}
				break;
			}
			case MotionEvent.ACTION_UP:{
				if (slideView != null) {
					// The click listener is removed before super sees this up, so lifting after a
					// drag is not taken as an item click; onSlide puts it back. Without a drag the
					// row animates back to 0.
					if (sliding) {
						sliding = false;
						savedItemClickListener = this.getOnItemClickListener();
						this.setOnItemClickListener(null);
						slideView.smoothSlide(slideView.getLeftMargin(), slideDirection);
						slideDirection = 0;
					} else if(slideView.getLeftMargin() != 0){
						slideView.smoothSlide(slideView.getLeftMargin(), 0);
						slideDirection = 0;
					}else {
						slideView.smoothSlide(slideView.getLeftMargin(), 0);
						slideDirection = 0;
					}
				}
				Log.e(logTag, "dispatchTouchEvent ACTION_UP");
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				Log.e(logTag, "dispatchTouchEvent ACTION_MOVE");
				// sliding was set by an earlier move in onTouchEvent.
				if (sliding) {
					setEnabled(false);
					if(ptrLayout != null && canPtrDown){
						Log.e(logTag, "onTouchEvent slide begin!!!");
						if (ptrLayout.isEnabled()) {
							ptrLayout.setEnabled(false);
						}
						ptrLayout.refreshComplete();
					}
				} else{
					setEnabled(true);
					if(ptrLayout != null && canPtrDown){
						Log.e(logTag, "onTouchEvent slide begin!!!");
						if (!ptrLayout.isEnabled()) {
							ptrLayout.setEnabled(true);
						}
						ptrLayout.refreshComplete();
					}
				}
				break;
			}
		}
		Log.e(logTag, "dispatchTouchEvent action = " + action);
		isreturn = super.dispatchTouchEvent(ev);
		// Runs after super has handled the up, so the next gesture starts with the list and
		// refresh layout enabled.
		if (action == MotionEvent.ACTION_UP) {
			setEnabled(true);
			if (ptrLayout != null && canPtrDown && !ptrLayout.isEnabled()) {
				ptrLayout.setEnabled(true);
			}
		}
		Log.e(logTag, "dispatchTouchEvent isreturn = " + isreturn);
		return isreturn;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN: {
				Log.e(logTag, "onInterceptTouchEvent ACTION_DOWN");
				break;
			}
			case MotionEvent.ACTION_UP:{
				Log.e(logTag, "onInterceptTouchEvent ACTION_UP");
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				Log.e(logTag, "onInterceptTouchEvent ACTION_MOVE");
				break;
			}
		}
		// Interception is left entirely to ListView; the switch above only logs.
		boolean isreturn = super.onInterceptTouchEvent(ev);
		Log.e(logTag, "onInterceptTouchEvent isreturn = " + isreturn);
		return isreturn;
	}
	

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean isreturn = true;
		final int position = this.pointToPosition((int) ev.getX(), (int) ev.getY());
		// Recorded even when the touch is outside any row, so the first move measures from the
		// touch point.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = ev.getX();
			lastY = ev.getY();
		}
		if (position != AdapterView.INVALID_POSITION) {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					lastX = ev.getX();
					lastY = ev.getY();
					Log.e(logTag, "onTouchEvent ACTION_DOWN");
					break;
				}
				case MotionEvent.ACTION_UP:{
					sliding = false;
					Log.e(logTag, "onTouchEvent ACTION_UP");
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					Log.e(logTag, "onTouchEvent ACTION_MOVE");
					float detalX = ev.getX() - lastX;
					float detalY = ev.getY() - lastY;
					Log.e(logTag, "onTouchEvent ACTION_MOVE dx:"+detalX+"|lastX:"+lastX+"|ev.getX():"+ev.getX());
					// A drag starts when |dx| is more than twice |dy| and above 10 dp; once
					// started, every move continues it. Example: dx 30 px, dy 10 px, 10 dp = 20 px
					// gives 15 > 10 and 30 > 20, so sliding starts.
					if (Math.abs(detalX)/2 > Math.abs(detalY) && Math.abs(detalX) > SlideView.dpToPx(getContext(), 10) && !sliding || sliding) {
						// position minus the first visible position turns the adapter position
						// into a child index.
						if (slideView == null
								&& getChildAt(position - getFirstVisiblePosition()) instanceof SlideView) {
							//Confirm the layout who is sliding
							slideView = (SlideView) getChildAt(position - getFirstVisiblePosition());
							slideView.setOnSlideViewListener(new SlideView.OnSlideViewListener() {
								@Override
								public void onSlide(int state) {
									// Any other state releases the row only if it has moved away
									// from the touched position.
									if (state == 1) {
										slideView = null;
									}else{
										Log.e(logTag, "position:" + position + "|" + getPositionForView(slideView));
										//The slid item is no longer at this position: reset and release it
										if(position != getPositionForView(slideView)){
											slideView.setLeftMargin(0);
											slideView = null;
										}
									}
									if (savedItemClickListener != null) {
										setOnItemClickListener(savedItemClickListener);
									}
								}
							});
						}
						// Taken from this single step only, so the last movement before release
						// decides the direction.
						slideDirection = lastX > ev.getX() ? -1 : 1;
						sliding = true;
						if (slideView != null) {
							//Update the position of the slided layout
							slideView.slideBy(ev.getX() - lastX);
							setEnabled(false);
							if(ptrLayout != null && canPtrDown){
								Log.e(logTag, "onTouchEvent slide begin!!!");
								if (ptrLayout.isEnabled()) {
									ptrLayout.setEnabled(false);
								}
								ptrLayout.refreshComplete();
							}
						}
						lastX = ev.getX();
						lastY = ev.getY();
						// Returns true without calling super, so ListView does not scroll or
						// register a click during the drag.
						return isreturn;
					}
					Log.e(logTag, "onTouchEvent slide end!!!");
					// A move that is not horizontal enough re-enables the list and refresh layout.
					setEnabled(true);
					if(ptrLayout != null && canPtrDown){
						if (!ptrLayout.isEnabled()) {
							ptrLayout.setEnabled(true);
						}
						ptrLayout.refreshComplete();
					}
					break;
				}
			}
		}
		isreturn = super.onTouchEvent(ev);
		Log.e(logTag, "onTouchEvent isreturn = " + isreturn);
		return isreturn;
	}

}
