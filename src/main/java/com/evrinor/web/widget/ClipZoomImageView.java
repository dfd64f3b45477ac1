/*
 * Shows an image through a matrix that is fitted once per drawable and then changed by touch.
 * setImageDrawable clears the fitted flag and asks for layout; the next onLayout with a non-zero
 * width scales the image to cover the square between the horizontal paddings and centres it. Pinch
 * and one-finger drag then edit the same matrix, and clip() renders the view as it looks now and
 * cuts out that square. Set the padding before the first layout, since the fit reads it only then.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image under the crop window of ClipImageLayout: it is fitted to cover the square window, can be
 * pinched and dragged, and clip() returns the part of the view inside the window.
 */
public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {
    private int horizontalPadding;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private boolean fitted;
    private float lastX, lastY;

    public ClipZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitted = false;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Drawable d = getDrawable();
        // Returning once fitted keeps later layout passes from undoing the user's zoom and drag; a
        // zero width would make side meaningless.
        if (fitted || d == null || getWidth() == 0) return;
        float side = getWidth() - 2 * horizontalPadding;
        // The larger ratio makes the image cover the square: width 1080 and padding 40 give side
        // 1000, and a 2000x1000 image gets max(0.5, 1.0) = 1.0, so it is 1000 tall and overhangs
        // sideways; the translate then shifts it by (1080 - 2000) / 2 = -460.
        float scale = Math.max(side / d.getIntrinsicWidth(), side / d.getIntrinsicHeight());
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2, (getHeight() - d.getIntrinsicHeight() * scale) / 2);
        setImageMatrix(matrix);
        fitted = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Drag is skipped during a pinch or with two fingers, yet lastX and lastY are
                // still updated below, so the first single-finger move afterwards does not jump.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        setImageMatrix(matrix);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    /**
     * The square between the horizontal paddings, centred vertically, as a bitmap.
     */
    public Bitmap clip() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        int side = getWidth() - 2 * horizontalPadding;
        int top = (getHeight() - side) / 2;
        // When the view is shorter than the square, top is negative, so it clamps to 0 and the
        // height to the view's height, keeping the crop inside the bitmap.
        return Bitmap.createBitmap(bitmap, horizontalPadding, Math.max(top, 0), side, Math.min(side, getHeight()));
    }
}
