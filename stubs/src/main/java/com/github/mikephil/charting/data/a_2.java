// Stand-in for MPAndroidChart's BarData under its shrunk name (com.github.mikephil.charting.data.a_2), not served by any
// registry: the bar sets of a BarChart and how their values are written. Shrunk members as the app calls
// them: b(float) value text size (sp), a(Typeface) value typeface, a(formatter) value formatter,
// a(float) bar width (share of one x step), d() number of sets, a(index) a set, b() data changed.
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.c.e;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class a_2 {
    private final List<b_2> dataSets;
    private float valueTextSize = 9f;
    private Typeface typeface;
    private e valueFormatter;
    private float barWidth = 0.85f;

    public a_2(b_2... dataSets) {
        this.dataSets = new ArrayList<>(Arrays.asList(dataSets));
    }

    public void b(float size) {
        valueTextSize = size;
    }

    public void a(Typeface typeface) {
        this.typeface = typeface;
    }

    public void a(e formatter) {
        valueFormatter = formatter;
    }

    public void a(float width) {
        barWidth = width;
    }

    public int d() {
        return dataSets.size();
    }

    public b_2 a(int index) {
        return dataSets.get(index);
    }

    public void b() {
    }

    public List<b_2> getDataSets() {
        return dataSets;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public e getValueFormatter() {
        return valueFormatter;
    }

    public float getBarWidth() {
        return barWidth;
    }
}
