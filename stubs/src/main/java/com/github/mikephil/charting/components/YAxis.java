// Stand-in for MPAndroidChart's YAxis (com.github.mikephil.charting.components), not served by any registry: a value axis,
// with its zero line (shrunk e(boolean) draw it, c(int) its colour, e(float) its width in dp).
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class YAxis extends AxisBase {
    private boolean drawZeroLine;
    private int zeroLineColor = Color.GRAY;
    private float zeroLineWidth = 1f;

    public void e(boolean enabled) {
        drawZeroLine = enabled;
    }

    public void c(int color) {
        zeroLineColor = color;
    }

    public void e(float width) {
        zeroLineWidth = width;
    }

    public boolean isDrawZeroLine() {
        return drawZeroLine;
    }

    public int getZeroLineColor() {
        return zeroLineColor;
    }

    public float getZeroLineWidth() {
        return zeroLineWidth;
    }
}
