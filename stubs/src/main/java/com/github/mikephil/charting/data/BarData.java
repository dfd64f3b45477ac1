// Stand-in for MPAndroidChart's BarData (com.github.mikephil.charting.data), not served by any registry: the bar
// sets of a BarChart and how their values are written: value text size (sp), typeface and formatter, bar
// width (share of one x step), the sets and their count, and the note that the data changed.
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BarData {
    private final List<BarDataSet> dataSets;
    private float valueTextSize = 9f;
    private Typeface typeface;
    private ValueFormatter valueFormatter;
    private float barWidth = 0.85f;

    public BarData(BarDataSet... dataSets) {
        this.dataSets = new ArrayList<>(Arrays.asList(dataSets));
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setValueTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public BarDataSet getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    /**
     * This does nothing here, where the library recomputes the data's minimum and maximum from its
     * sets.
     */
    public void notifyDataChanged() {
    }

    public List<BarDataSet> getDataSets() {
        return dataSets;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public float getBarWidth() {
        return barWidth;
    }
}
