// Stand-in for MPAndroidChart's value formatter under its shrunk name (com.github.mikephil.charting.c.e), not served by any
// registry: a(value) gives the label of an axis or bar value.
package com.github.mikephil.charting.c;

public abstract class e {
    public abstract String a(float value);
}
