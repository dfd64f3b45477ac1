// Stand-in for MPAndroidChart's chart base (com.github.mikephil.charting.charts), not served by any registry: a view with an
// x axis, left and right value axes, legend and description, that maps data values into its plot area
// and draws the axes' lines, zero line and labels; subclasses draw the data. Animation grows the data in.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;

public abstract class Chart extends View {
    protected final XAxis xAxis = new XAxis();
    protected final YAxis axisLeft = new YAxis();
    protected final YAxis axisRight = new YAxis();
    protected final Legend legend = new Legend();
    protected final Description description = new Description();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float phase = 1f;
    protected float xMin;
    protected float xMax;
    protected float yMin;
    protected float yMax;
    protected final RectF plot = new RectF();

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(sp(10));
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    /** The chart is drawn without a grid background, so this setting changes nothing. */
    public void setDrawGridBackground(boolean enabled) {
    }

    /** The chart does not react to touches (no highlight, drag or zoom), so these settings change nothing. */
    public void setTouchEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    /** Grows the data in over the given time. */
    protected void animate(int durationMillis) {
        // No easing is set, so ValueAnimator's default accelerate-decelerate interpolator applies,
        // whereas MPAndroidChart's animateY(int) eases linearly.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /** Sets the value ranges from the data bounds and the left axis limits, and the plot area. */
    protected void prepare(float dataXMin, float dataXMax, float dataYMin, float dataYMax) {
        xMin = dataXMin;
        xMax = dataXMax > dataXMin ? dataXMax : dataXMin + 1;
        // Without a set minimum the range always reaches zero, e.g. data 5..10 gives 0..10;
        // MPAndroidChart starts near the data minimum with 10% space by default and scales each y
        // axis on its own, while here only the left axis's limits are read and the right axis
        // shares them.
        yMin = axisLeft.getAxisMinimum() != null ? axisLeft.getAxisMinimum() : Math.min(0, dataYMin);
        yMax = axisLeft.getAxisMaximum() != null ? axisLeft.getAxisMaximum() : dataYMax;
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }
        float labelSpace = paint.getTextSize() * 2;
        boolean leftLabels = axisLeft.isEnabled() && axisLeft.isDrawLabels();
        boolean rightLabels = axisRight.isEnabled() && axisRight.isDrawLabels();
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        plot.set(getPaddingLeft() + (leftLabels ? labelSpace * 1.5f : dp(8)),
                getPaddingTop() + (bottom ? labelSpace : labelSpace * 1.5f),
                getWidth() - getPaddingRight() - (rightLabels ? labelSpace * 1.5f : dp(8)),
                getHeight() - getPaddingBottom() - (bottom ? labelSpace * 1.5f : labelSpace));
    }

    protected float px(float x) {
        return plot.left + (x - xMin) / (xMax - xMin) * plot.width();
    }

    protected float py(float y) {
        return plot.bottom - (y * phase - yMin) / (yMax - yMin) * plot.height();
    }

    /** Axis lines, zero line and labels. */
    protected void drawAxes(Canvas canvas, int xLabelCount) {
        paint.setStrokeWidth(dp(1));
        paint.setColor(Color.GRAY);
        if (xAxis.isEnabled() && xAxis.isDrawAxisLine()) {
            canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
        }
        YAxis[] axes = {axisLeft, axisRight};
        for (int i = 0; i < 2; i++) {
            YAxis axis = axes[i];
            if (!axis.isEnabled()) {
                continue;
            }
            float x = i == 0 ? plot.left : plot.right;
            if (axis.isDrawAxisLine()) {
                canvas.drawLine(x, plot.top, x, plot.bottom, paint);
            }
            int count = Math.max(2, axis.getLabelCount());
            for (int k = 0; k < count; k++) {
                float value = yMin + (yMax - yMin) * k / (count - 1);
                float y = plot.bottom - (value - yMin) / (yMax - yMin) * plot.height();
                if (axis.isDrawGridLines()) {
                    paint.setColor(0xFFE0E0E0);
                    canvas.drawLine(plot.left, y, plot.right, y, paint);
                }
                if (axis.isDrawLabels()) {
                    paint.setColor(Color.DKGRAY);
                    paint.setTextAlign(i == 0 ? Paint.Align.RIGHT : Paint.Align.LEFT);
                    canvas.drawText(axis.label(value), i == 0 ? x - dp(4) : x + dp(4), y + paint.getTextSize() / 3, paint);
                }
            }
        }
        if (axisLeft.isDrawZeroLine() && yMin <= 0 && yMax >= 0) {
            paint.setColor(axisLeft.getZeroLineColor());
            paint.setStrokeWidth(dp(axisLeft.getZeroLineWidth()));
            float y = plot.bottom + yMin / (yMax - yMin) * plot.height();
            canvas.drawLine(plot.left, y, plot.right, y, paint);
            paint.setStrokeWidth(dp(1));
        }
        if (xAxis.isEnabled() && xAxis.isDrawLabels() && xLabelCount > 0) {
            paint.setColor(Color.DKGRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
            float y = bottom ? plot.bottom + paint.getTextSize() * 1.3f : plot.top - paint.getTextSize() * 0.5f;
            // The x axis's label count never changes the result: with 12 data labels and an axis
            // count of 6 or 20, min(12, max(count, 12)) is 12, whereas MPAndroidChart spaces x
            // labels by the axis's label count.
            int count = Math.max(1, Math.min(xLabelCount, xAxis.getLabelCount() > 0 ? Math.max(xAxis.getLabelCount(), xLabelCount) : xLabelCount));
            float step = count > 1 ? (xMax - xMin) / (count - 1) : 0;
            for (int k = 0; k < count; k++) {
                float value = count > 1 ? xMin + step * k : xMin;
                canvas.drawText(xAxis.label(Math.round(value)), px(value), y, paint);
            }
        }
    }

    protected float dp(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    protected float sp(float sp) {
        return sp * getResources().getDisplayMetrics().scaledDensity;
    }
}
