/*
 * Draws an image span centred vertically on its line of text. getSize reports the drawable's right
 * bound as the width. When font metrics are given, getSize also spreads the line ascent and
 * descent around the drawable's middle, offset by a quarter of the font height. draw shifts the
 * canvas so the drawable sits midway between the line's top and bottom. Exceptions are swallowed,
 * and getSize falls back to a width of 20.
 */
package com.evrinor.web.widget.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class ResizedImageSpan extends ImageSpan {

    public ResizedImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        int rtn = 20;
        try {
            Drawable d = getDrawable();
            Rect r = d.getBounds();

            if (fm != null) {
                Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
                int fontHeight = pfm.bottom - pfm.top;
                int drHeight = r.bottom - r.top;
                // Drawable 40 high, font 32 high: centerY=20-8=12 and centerY2=20+8=28, so ascent
                // is -28 and descent is 12, spanning 40 in total.
                int centerY = drHeight / 2 - fontHeight / 4;
                int centerY2 = drHeight / 2 + fontHeight / 4;
                fm.ascent = -centerY2;
                fm.top = -centerY2;
                fm.bottom = centerY;
                fm.descent = centerY;
            }
            rtn= r.right;
        } catch (Exception e) {
        }

        return rtn;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        try {
            Drawable b = getDrawable();
            canvas.save();
            // With top 0, bottom 60 and a drawable bottom of 40, transY is (60-0-40)/2+0=10.
            int transY = (bottom - top - b.getBounds().bottom) / 2 + top;
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        } catch (Exception e){
        }

    }
}
