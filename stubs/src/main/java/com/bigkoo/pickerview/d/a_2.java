// Stand-in for Android-PickerView's PickerViewAnimateUtil under its shrunk name (com.bigkoo.pickerview.d.a_2),
// not served by any registry: a(gravity, isIn) gives the popup animation resource.
package com.bigkoo.pickerview.d;

import com.bigkoo.pickerview.utils.PickerViewAnimateUtil;

public class a_2 {

    public static int a(int gravity, boolean isInAnimation) {
        return PickerViewAnimateUtil.getAnimationResource(gravity, isInAnimation);
    }
}
