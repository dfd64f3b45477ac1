// Stand-in for GridViewPager's item click listener (com.kerchin.widget.GridItemClickListener), not served by any
// registry: click(...) is told the tapped cell's position in the whole list, its page and its name.
package com.kerchin.widget;

public interface GridItemClickListener {
    void click(int position, int pagePosition, String name);
}
