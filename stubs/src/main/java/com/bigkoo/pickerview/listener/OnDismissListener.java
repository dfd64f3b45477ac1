// Stand-in for Android-PickerView's OnDismissListener (com.bigkoo.pickerview.listener), not served by any
// registry: told with the popup when a picker popup closes.
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
