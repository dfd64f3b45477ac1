// Stand-in for a LockTableView listener (com.rmondjone.locktableview), not served by any registry: told a row's
// delete button was tapped.
package com.rmondjone.locktableview;

public interface OnRowDeleteListener {
    void onRowDelete(android.view.View view, int row);
}
