// Stand-in for MPAndroidChart's BarDataSet (com.github.mikephil.charting.data), not served by any registry: the bars
// of a BarChart and their colours; setColors one colour per bar, setValues new bars.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet {
    private List<BarEntry> entries;
    private final String label;
    private List<Integer> colors = new ArrayList<>();

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public void setValues(ArrayList<BarEntry> entries) {
        // Only swaps the list, where the library also recomputes the set's minimum and maximum.
        this.entries = entries;
    }

    public List<BarEntry> getEntries() {
        return entries;
    }

    public int getColor(int index) {
        return colors.isEmpty() ? Color.rgb(140, 234, 255) : colors.get(index % colors.size());
    }
}
