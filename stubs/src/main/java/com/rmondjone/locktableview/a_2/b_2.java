// Stand-in for a LockTableView listener under its shrunk name (com.rmondjone.locktableview.a_2.b_2), not served
// by any registry: told a row's delete button was tapped.
package com.rmondjone.locktableview.a_2;

public interface b_2 {
    void a(android.view.View view, int row);
}
