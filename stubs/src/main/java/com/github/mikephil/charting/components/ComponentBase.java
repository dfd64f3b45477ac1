// Stand-in for MPAndroidChart's ComponentBase (com.github.mikephil.charting.components), not served by any registry:
// a part of a chart that can be switched off; setEnabled(boolean) switches it on or off.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
