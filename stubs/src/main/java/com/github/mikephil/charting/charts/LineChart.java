// Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting.charts), not served by any registry: draws the lines of
// its data (LineData) over the axes, with a circle on each point and, when the set asks, the values.
// animateY(ms) grows the lines in.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineChart extends Chart {
    private LineData data;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public void animateY(int durationMillis) {
        animate(durationMillis);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSets().isEmpty()) {
            return;
        }
        float xLo = Float.MAX_VALUE, xHi = -Float.MAX_VALUE, yLo = Float.MAX_VALUE, yHi = -Float.MAX_VALUE;
        int points = 0;
        for (ILineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                xLo = Math.min(xLo, e.getX());
                xHi = Math.max(xHi, e.getX());
                yLo = Math.min(yLo, e.getY());
                yHi = Math.max(yHi, e.getY());
                points = Math.max(points, set.getEntries().size());
            }
        }
        if (points == 0) {
            return;
        }
        prepare(xLo, xHi, yLo, yHi);
        drawAxes(canvas, points);
        paint.setTextAlign(Paint.Align.CENTER);
        for (ILineDataSet set : data.getDataSets()) {
            List<? extends Entry> entries = set.getEntries();
            paint.setColor(set.getLineColor());
            paint.setStrokeWidth(dp(set.getLineWidth()));
            for (int i = 1; i < entries.size(); i++) {
                Entry a = entries.get(i - 1);
                Entry b = entries.get(i);
                canvas.drawLine(px(a.getX()), py(a.getY()), px(b.getX()), py(b.getY()), paint);
            }
            for (Entry e : entries) {
                paint.setColor(set.getCircleColor());
                // Each point gets a solid circle with no hole, unlike MPAndroidChart, whose
                // circles have a hole by default.
                canvas.drawCircle(px(e.getX()), py(e.getY()), dp(set.getCircleRadius()), paint);
                if (set.isDrawValues()) {
                    paint.setColor(Color.DKGRAY);
                    // The value is the plain float text, e.g. 3.0, with no value formatter, unlike
                    // MPAndroidChart, which formats it through the set's formatter.
                    canvas.drawText(String.valueOf(e.getY()), px(e.getX()), py(e.getY()) - dp(6), paint);
                }
            }
        }
        paint.setStrokeWidth(dp(1));
    }
}
