// Stand-in for FlycoTabLayout's OnTabSelectListener (com.flyco.tablayout.listener), not served by any registry:
// told when the user taps a tab (a new one, or the one already selected).
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
