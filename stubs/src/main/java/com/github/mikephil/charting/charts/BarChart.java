// Stand-in for MPAndroidChart's BarChart (com.github.mikephil.charting.charts), not served by any registry: draws the bars of
// its data (BarData) over the axes, with each bar's value (through the data's formatter) above it.
// notifyDataSetChanged() redraws after the data changed, animateY(ms) grows the bars in.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;

public class BarChart extends Chart {
    private BarData data;
    private int maxVisibleValueCount = 100;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public void animateY(int durationMillis) {
        animate(durationMillis);
    }

    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    /** Bars are drawn flat without shadows, highlight or zoom, so these settings change nothing. */
    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSetCount() == 0) {
            return;
        }
        float xLo = Float.MAX_VALUE, xHi = -Float.MAX_VALUE, yLo = 0, yHi = 0;
        int count = 0;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                xLo = Math.min(xLo, e.getX());
                xHi = Math.max(xHi, e.getX());
                yLo = Math.min(yLo, e.getY());
                yHi = Math.max(yHi, e.getY());
                count++;
            }
        }
        if (count == 0) {
            return;
        }
        float half = data.getBarWidth() / 2;
        // The x range is always widened by half a bar on each side, as MPAndroidChart does only
        // after setFitBars(true); e.g. x 0..4 with bar width 0.8 spans -0.4..4.4.
        prepare(xLo - half, xHi + half, yLo, yHi);
        int labels = (int) (xHi - xLo) + 1;
        drawAxes(canvas, labels);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(sp(data.getValueTextSize()));
        if (data.getTypeface() != null) {
            paint.setTypeface(data.getTypeface());
        }
        for (BarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntries().size(); i++) {
                BarEntry e = set.getEntries().get(i);
                paint.setColor(set.getColor(i));
                float top = py(Math.max(0, e.getY()));
                float bottom = py(Math.min(0, e.getY()));
                canvas.drawRect(px(e.getX() - half), top, px(e.getX() + half), bottom, paint);
                // Values show while the total entry count is at most the limit, whereas
                // MPAndroidChart's check is strict: below the limit times the zoom scale.
                if (count <= maxVisibleValueCount) {
                    paint.setColor(Color.DKGRAY);
                    String text = data.getValueFormatter() != null ? data.getValueFormatter().getFormattedValue(e.getY()) : String.valueOf(e.getY());
                    canvas.drawText(text, px(e.getX()), top - dp(3), paint);
                }
            }
        }
        paint.setTextSize(sp(10));
        paint.setTypeface(null);
    }
}
