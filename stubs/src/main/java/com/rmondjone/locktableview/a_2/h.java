// Stand-in for a LockTableView listener under its shrunk name (com.rmondjone.locktableview.a_2.h), not served
// by any registry: told the text of a tapped cell.
package com.rmondjone.locktableview.a_2;

public interface h {
    void a(String text);
}
