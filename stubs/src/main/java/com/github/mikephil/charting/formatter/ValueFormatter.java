// Stand-in for MPAndroidChart's ValueFormatter (com.github.mikephil.charting.formatter), not served by any
// registry: getFormattedValue(value) gives the label of an axis or bar value.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    public abstract String getFormattedValue(float value);
}
