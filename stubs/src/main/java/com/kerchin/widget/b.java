// Stand-in for GridViewPager's item long-click listener under its shrunk name (com.kerchin.widget.b), not
// served by any registry: told the long-pressed cell's position in the whole list, its page and its name.
package com.kerchin.widget;

public interface b {
    void a(int position, int pagePosition, String name);
}
