// Stand-in for MPAndroidChart's AxisBase (com.github.mikephil.charting.components), not served by any registry: the settings
// of an axis: grid lines, axis line, labels, minimum, maximum, label count and label formatter.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    boolean drawGridLines = true;
    boolean drawAxisLine = true;
    boolean drawLabels = true;
    Float axisMinimum;
    Float axisMaximum;
    int labelCount = 6;
    boolean forceLabels;
    ValueFormatter valueFormatter;

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    /**
     * The count is stored as given, while MPAndroidChart limits it to the range 2 to 25.
     */
    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }

    public void setValueFormatter(ValueFormatter formatter) {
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
            return valueFormatter.getFormattedValue(value);
        }
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }
}
