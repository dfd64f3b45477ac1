// Stand-in for MPAndroidChart's ILineDataSet (com.github.mikephil.charting.interfaces.datasets), not served by any registry:
// a line of a LineChart as the chart reads it.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface ILineDataSet {
    List<? extends Entry> getEntries();

    int getLineColor();

    float getLineWidth();

    float getCircleRadius();

    int getCircleColor();

    boolean isDrawValues();
}
