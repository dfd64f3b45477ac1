// Stand-in for MPAndroidChart's BarDataSet under its shrunk name (com.github.mikephil.charting.data.b_2), not served by any
// registry: the bars of a BarChart and their colours; a(colours) one colour per bar, b(entries) new bars.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
    private List<BarEntry> entries;
    private final String label;
    private List<Integer> colors = new ArrayList<>();

    public b_2(List<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void a(List<Integer> colors) {
        this.colors = colors;
    }

    public void b(ArrayList<BarEntry> entries) {
        this.entries = entries;
    }

    public List<BarEntry> getEntries() {
        return entries;
    }

    public int getColor(int index) {
        return colors.isEmpty() ? Color.rgb(140, 234, 255) : colors.get(index % colors.size());
    }
}
