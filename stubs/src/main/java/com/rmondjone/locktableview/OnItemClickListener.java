// Stand-in for a LockTableView listener (com.rmondjone.locktableview), not served by any registry: told a cell
// was tapped (column, row).
package com.rmondjone.locktableview;

public interface OnItemClickListener {
    void onItemClick(int column, int row);
}
