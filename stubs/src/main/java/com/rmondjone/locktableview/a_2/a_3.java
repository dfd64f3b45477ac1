// Stand-in for a LockTableView listener under its shrunk name (com.rmondjone.locktableview.a_2.a_3), not served
// by any registry: told a column's delete button was tapped.
package com.rmondjone.locktableview.a_2;

public interface a_3 {
    void a(int column);
}
