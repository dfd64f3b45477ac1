// Stand-in for GridViewPager's item model (com.kerchin.widget.Model), not served by any registry: one grid
// cell's name and icon url.
package com.kerchin.widget;

public class Model {
    private final String name;
    private final String iconUrl;

    public Model(String name, String iconUrl) {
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
