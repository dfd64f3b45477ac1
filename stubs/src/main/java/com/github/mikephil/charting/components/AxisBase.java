// Stand-in for MPAndroidChart's AxisBase (com.github.mikephil.charting.components), not served by any registry: the settings
// of an axis. Shrunk setters as the app calls them: a(boolean) grid lines, b(boolean) axis line, c(boolean)
// labels, a(float) minimum, b(float) maximum, a(count, force) label count, a(formatter) label formatter.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.c.e;

public abstract class AxisBase extends ComponentBase {
    boolean drawGridLines = true;
    boolean drawAxisLine = true;
    boolean drawLabels = true;
    Float axisMinimum;
    Float axisMaximum;
    int labelCount = 6;
    boolean forceLabels;
    e valueFormatter;

    public void a(boolean enabled) {
        drawGridLines = enabled;
    }

    public void b(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void c(boolean enabled) {
        drawLabels = enabled;
    }

    public void a(float min) {
        axisMinimum = min;
    }

    public void b(float max) {
        axisMaximum = max;
    }

    public void a(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }

    public void a(e formatter) {
        valueFormatter = formatter;
    }

    public boolean isDrawGridLines() {
        return drawGridLines;
    }

    public boolean isDrawAxisLine() {
        return drawAxisLine;
    }

    public boolean isDrawLabels() {
        return drawLabels;
    }

    public Float getAxisMinimum() {
        return axisMinimum;
    }

    public Float getAxisMaximum() {
        return axisMaximum;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public String label(float value) {
        if (valueFormatter != null) {
            return valueFormatter.a(value);
        }
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }
}
