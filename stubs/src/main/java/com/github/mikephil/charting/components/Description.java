// Stand-in for MPAndroidChart's Description (com.github.mikephil.charting.components), not served by any registry:
// the chart's description text (this stand-in draws none; the app only switches it off).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
