// Stand-in for GridViewPager's item click listener under its shrunk name (com.kerchin.widget.a), not served by
// any registry: told the tapped cell's position in the whole list, its page and its name.
package com.kerchin.widget;

public interface a {
    void a(int position, int pagePosition, String name);
}
