// Stand-in for PhotoView 1.x's gesture listener (uk.co.senab.photoview.gesture), missing from the in-tree
// part of the library: told of drags and flings by a GestureDetector2.
package uk.co.senab.photoview.gesture;

public interface OnGestureListener {

    void onDrag(float dx, float dy);

    /**
     * Unlike PhotoView's listener, this one has no onScale callback.
     */
    void onFling(float startX, float startY, float velocityX, float velocityY);
}
