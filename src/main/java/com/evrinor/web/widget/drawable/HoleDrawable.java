/*
 * Wraps another drawable and forwards bounds, alpha and colour filter to it, clipping out a path
 * while drawing it. With no path it draws the inner drawable unchanged; with no inner drawable it
 * draws nothing.
 */
package com.evrinor.web.widget.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

/**
 * Draws a wrapped drawable everywhere except inside a hole path.
 */
public class HoleDrawable extends Drawable {
    private final Drawable inner;
    private Path holePath;

    public HoleDrawable(Drawable inner) {
        this.inner = inner;
    }

    public void setHolePath(Path holePath) {
        this.holePath = holePath;
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(android.graphics.Rect bounds) {
        if (inner != null) inner.setBounds(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        if (inner == null) return;
        canvas.save();
        // DIFFERENCE removes the path from the clip, and save and restore keep that clip from
        // reaching later drawing on the same canvas. The path is in canvas coordinates, the same
        // space as the bounds.
        if (holePath != null) canvas.clipPath(holePath, Region.Op.DIFFERENCE);
        inner.draw(canvas);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        if (inner != null) inner.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (inner != null) inner.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the hole lets what is behind it show through.
        return PixelFormat.TRANSLUCENT;
    }
}
