// Stand-in for a LockTableView listener (com.rmondjone.locktableview), not served by any registry: told the text
// of a tapped cell.
package com.rmondjone.locktableview;

public interface OnItemTextListener {
    void onItemText(String text);
}
