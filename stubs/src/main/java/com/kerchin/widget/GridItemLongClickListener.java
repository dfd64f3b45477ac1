// Stand-in for GridViewPager's item long-click listener (com.kerchin.widget.GridItemLongClickListener), not
// served by any registry: click(...) is told the long-pressed cell's position in the whole list, its page and
// its name.
package com.kerchin.widget;

public interface GridItemLongClickListener {
    void click(int position, int pagePosition, String name);
}
