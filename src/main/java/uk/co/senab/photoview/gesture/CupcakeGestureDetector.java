/*
 * Turns single-pointer touch events into drag and fling callbacks on a listener. A down records
 * the start point and opens a VelocityTracker. Moves report deltas to onDrag once the finger has
 * travelled past the touch slop. An up reports onFling when the release speed reaches the minimum
 * fling velocity. The last position, the dragging flag and the tracker carry state from one event
 * to the next, so events must arrive in down, move, then up or cancel order.
 */
package uk.co.senab.photoview.gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

@TargetApi(android.os.Build.VERSION_CODES.CUPCAKE)
public class CupcakeGestureDetector implements GestureDetector2 {

    protected OnGestureListener listener;
    private static final String LOG_TAG = "CupcakeGestureDetector";
    /**
     * Last position handed to onDrag; it stays at the down point until dragging starts, so the
     * first drag delta covers the whole distance moved inside the slop.
     */
    float mLastTouchX;
    float mLastTouchY;
    /**
     * Pixel distances scaled for screen density, read once from the system view configuration.
     */
    final float mTouchSlop;
    final float mMinimumVelocity;

    @Override
    public void setListener(OnGestureListener l) {
        this.listener = l;
    }

    public CupcakeGestureDetector(Context context) {
        final ViewConfiguration configuration = ViewConfiguration
                .get(context);
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    private VelocityTracker mVelocityTracker;
    private boolean mIsDragging;

    /**
     * Package-private hooks so a subclass can choose which coordinates are read; here they return
     * the event's primary pointer position.
     */
    float getActiveX(MotionEvent ev) {
        return ev.getX();
    }

    float getActiveY(MotionEvent ev) {
        return ev.getY();
    }

    @Override
    public boolean isScaling() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A fresh tracker for each gesture; it is recycled and cleared on up or cancel.
                mVelocityTracker = VelocityTracker.obtain();

                if (null != mVelocityTracker) {
                    mVelocityTracker.addMovement(event);
                } else {
                    Log.i(LOG_TAG, "Velocity tracker is null");
                }

                mLastTouchX = getActiveX(event);
                mLastTouchY = getActiveY(event);
                mIsDragging = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final float x = getActiveX(event);
                final float y = getActiveY(event);
                final float dx = x - mLastTouchX, dy = y - mLastTouchY;

                // Example: with a slop of 8 px, a move of dx 3, dy 4 measures 5 and is not yet a
                // drag; a later move reaching dx 6, dy 8 measures 10 and starts one.
                if (!mIsDragging) {
                    // Use Pythagoras to see if drag length is larger than
                    // touch slop
                    mIsDragging = FloatMath.sqrt((dx * dx) + (dy * dy)) >= mTouchSlop;
                }

                if (mIsDragging) {
                    listener.onDrag(dx, dy);

                    mLastTouchX = x;
                    mLastTouchY = y;

                    // Only moves made while dragging feed the tracker, so the fling speed ignores
                    // motion inside the slop.
                    if (null != mVelocityTracker) {
                        mVelocityTracker.addMovement(event);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                // Recycle Velocity Tracker
                if (null != mVelocityTracker) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
            }

            // A fling is only considered for a gesture that became a drag; a tap never reaches the
            // velocity check.
            case MotionEvent.ACTION_UP: {
                if (mIsDragging) {
                    if (null != mVelocityTracker) {
                        mLastTouchX = getActiveX(event);
                        mLastTouchY = getActiveY(event);

                        // Compute velocity in pixels per second
                        mVelocityTracker.addMovement(event);
                        mVelocityTracker.computeCurrentVelocity(1000);

                        final float vX = mVelocityTracker.getXVelocity(), vY = mVelocityTracker
                                .getYVelocity();

                        // If the velocity is at least minVelocity, call
                        // listener
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= mMinimumVelocity) {
                            // Both velocities are negated before reaching the listener, and the
                            // release point is passed as the fling origin.
                            listener.onFling(mLastTouchX, mLastTouchY, -vX,
                                    -vY);
                        }
                    }
                }

                // Recycle Velocity Tracker
                if (null != mVelocityTracker) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
            }
        }

        // Every event is reported as consumed.
        return true;
    }

}
