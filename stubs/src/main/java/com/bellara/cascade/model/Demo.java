// Stand-in for the cascade picker library's Demo model (com.bellara.cascade.model), not served by any
// registry: a titled node with child nodes, for the three-level demo selector.
package com.bellara.cascade.model;

import java.util.List;

public class Demo {
    private String title;
    private List<Demo> childers;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Demo> getChilders() {
        return childers;
    }

    public void setChilders(List<Demo> childers) {
        this.childers = childers;
    }
}
