// Stand-in for PhotoView 1.x's gesture detector interface (uk.co.senab.photoview.gesture), missing from the
// in-tree part of the library (the served photoview 1.2.4 keeps it in package "gestures"): feeds touch
// events in, tells whether a scale gesture is running, reports drags and flings to its OnGestureListener.
package uk.co.senab.photoview.gesture;

import android.view.MotionEvent;

public interface GestureDetector2 {

    boolean onTouchEvent(MotionEvent event);

    boolean isScaling();

    /**
     * PhotoView's interface names this setter setOnGestureListener.
     */
    void setListener(OnGestureListener listener);
}
