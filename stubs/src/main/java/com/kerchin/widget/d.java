// Stand-in for GridViewPager's item model under its shrunk name (com.kerchin.widget.d), not served by any
// registry: one grid cell's name and icon url.
package com.kerchin.widget;

public class d {
    private final String name;
    private final String iconUrl;

    public d(String name, String iconUrl) {
        this.name = name;
        this.iconUrl = iconUrl;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
