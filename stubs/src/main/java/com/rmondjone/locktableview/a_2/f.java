// Stand-in for a LockTableView listener under its shrunk name (com.rmondjone.locktableview.a_2.f), not served
// by any registry: told a cell was tapped (column, row).
package com.rmondjone.locktableview.a_2;

public interface f {
    void a(int column, int row);
}
