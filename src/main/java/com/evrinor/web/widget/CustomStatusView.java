/*
 * Draws one of three states chosen by the show methods, each of which sets status and invalidates.
 * The loading state keeps itself animated by posting the next redraw from onDraw, so the loop
 * stops on its own once status leaves LOADING.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Payment status mark: a turning arc while loading, then a ring with a tick (success) or a cross (failure).
 */
public class CustomStatusView extends View {
    private static final int LOADING = 0, SUCCESS = 1, FAILURE = 2;

    private int status = LOADING;
    private int startAngle = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public CustomStatusView(Context context) {
        this(context, null);
    }

    public CustomStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void startLoading() {
        showLoading();
    }

    public void showLoading() {
        status = LOADING;
        invalidate();
    }

    public void showSuccess() {
        status = SUCCESS;
        invalidate();
    }

    public void showFailure() {
        status = FAILURE;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        // The stroke scales with size but never drops below 4 px: a 200 px square gives 12.5; the
        // rect is inset by one stroke so the ring stays inside the view.
        float stroke = Math.max(4f, Math.min(w, h) / 16f);
        paint.setStrokeWidth(stroke);
        rect.set(stroke, stroke, w - stroke, h - stroke);
        if (status == LOADING) {
            paint.setColor(Color.parseColor("#1AAD19"));
            canvas.drawArc(rect, startAngle, 270, false, paint);
            // Each frame turns the arc 10 degrees and asks for another frame 16 ms later, so a
            // full turn takes 36 frames, about 0.58 s; startAngle is kept, so a later showLoading
            // resumes where it stopped.
            startAngle = (startAngle + 10) % 360;
            postInvalidateDelayed(16);
        } else if (status == SUCCESS) {
            paint.setColor(Color.parseColor("#1AAD19"));
            canvas.drawArc(rect, 0, 360, false, paint);
            canvas.drawLine(w * 0.28f, h * 0.52f, w * 0.44f, h * 0.68f, paint);
            canvas.drawLine(w * 0.44f, h * 0.68f, w * 0.74f, h * 0.36f, paint);
        } else {
            paint.setColor(Color.parseColor("#E64340"));
            canvas.drawArc(rect, 0, 360, false, paint);
            canvas.drawLine(w * 0.34f, h * 0.34f, w * 0.66f, h * 0.66f, paint);
            canvas.drawLine(w * 0.66f, h * 0.34f, w * 0.34f, h * 0.66f, paint);
        }
    }
}
