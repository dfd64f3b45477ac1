// Stand-in for Android-PickerView's PickerViewAnimateUtil (com.bigkoo.pickerview.utils), not served by any
// registry: the enter/exit animation resource for a popup shown at a gravity (bottom: slide, else fade).
// The anim resources live in the app's res/anim and come to com.bigkoo.pickerview.R through aapt.
package com.bigkoo.pickerview.utils;

import android.view.Gravity;

public class PickerViewAnimateUtil {

    public static int getAnimationResource(int gravity, boolean isInAnimation) {
        String name;
        if (gravity == Gravity.BOTTOM) {
            name = isInAnimation ? "pickerview_slide_in_bottom" : "pickerview_slide_out_bottom";
        } else {
            name = isInAnimation ? "pickerview_fade_in_center" : "pickerview_fade_out_center";
        }
        try {
            return Class.forName("com.bigkoo.pickerview.R$anim").getField(name).getInt(null);
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }
}
