package cn.com.beltebex.lib.until;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * dp/px/sp conversion with the display metrics given to {@link #init(Context)} (the system
 * metrics until then).
 */
public class DensityUtil {

    /**
     * Until init is called, conversions use the system metrics rather than the app's resources.
     */
    private static DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

    public static void init(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static int dip2px(float dp) {
        // Adding 0.5 rounds positive values to the nearest pixel: 10 dp at density 1.5 gives 15,
        // and 1.3 dp gives 2.
        return (int) (dp * metrics.density + 0.5f);
    }

    public static int px2dp(float px) {
        return (int) (px / metrics.density + 0.5f);
    }

    public static float px2sp(float px) {
        // Not rounded, unlike dip2px and px2dp.
        return px / metrics.scaledDensity;
    }

    /** Padding given in dp. */
    public static void setPadding(View view, int left, int top, int right, int bottom) {
        view.setPadding(dip2px(left), dip2px(top), dip2px(right), dip2px(bottom));
    }
}
