// Stand-in for MPAndroidChart's XAxis (com.github.mikephil.charting.components), not served by any registry: the x axis
// and where its labels go (setPosition).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        /**
         * Only two of the library's five positions; BOTH_SIDED, TOP_INSIDE and BOTTOM_INSIDE are
         * absent.
         */
        TOP, BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }
}
