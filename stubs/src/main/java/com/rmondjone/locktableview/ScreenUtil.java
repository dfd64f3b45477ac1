// Stand-in for LockTableView's ScreenUtil (com.rmondjone.locktableview), not served by any registry:
// dp/px conversion and the screen width.
package com.rmondjone.locktableview;

import android.content.Context;

public class ScreenUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
