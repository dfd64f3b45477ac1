// Stand-in for a LockTableView listener (com.rmondjone.locktableview), not served by any registry: told a
// column's delete button was tapped.
package com.rmondjone.locktableview;

public interface OnColumnDeleteListener {
    void onColumnDelete(int column);
}
