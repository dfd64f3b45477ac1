// Stand-in for the keyboard library's ScreenUtils (com.talrelor.library), not served by any registry:
// init(context) reads the screen density, dp2px(dp) converts with it.
package com.talrelor.library;

import android.content.Context;

public class ScreenUtils {
    private static float density = 1f;

    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static int dp2px(float dp) {
        return (int) (dp * density + 0.5f);
    }
}
