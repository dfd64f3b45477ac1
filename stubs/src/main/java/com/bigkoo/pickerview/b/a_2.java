// Stand-in for Android-PickerView's OnDismissListener under its shrunk name (com.bigkoo.pickerview.b.a_2),
// not served by any registry: told with the popup when a picker popup closes.
package com.bigkoo.pickerview.b;

public interface a_2 {
    void a(Object o);
}
