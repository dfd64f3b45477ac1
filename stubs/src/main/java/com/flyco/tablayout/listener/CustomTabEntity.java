// Stand-in for FlycoTabLayout's CustomTabEntity (com.flyco.tablayout.listener), not served by any registry:
// one tab of a CommonTabLayout (title, selected and unselected icon).
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
