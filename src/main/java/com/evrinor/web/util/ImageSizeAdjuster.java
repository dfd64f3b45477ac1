/*
 * Sizes an ImageView to the screen width minus a fixed padding and sets its height from a
 * height-to-width ratio.
 */
package com.evrinor.web.util;

import cn.com.beltebex.lib.until.DensityUtil;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * 调整ImageView的大小，宽度为屏幕宽度减去20dp，高度按照给定比例
 */
public class ImageSizeAdjuster {

    public static void setImageAspectSize(Context context, ImageView iv, float aspectRatio) {


        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth;
        // getSize is used from API 13 on; older devices fall back to getWidth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point point = new Point();
            wm.getDefaultDisplay().getSize(point);
            screenWidth = point.x;
        } else {
            screenWidth = wm.getDefaultDisplay().getWidth();
        }

        int padding = DensityUtil.dip2px(20.0F);
        screenWidth = screenWidth - padding;

        int imageWidth = screenWidth;

        // The view must already have layout params. If the padding comes to 60 pixels on a
        // 1080-pixel screen, the width is 1020, and a ratio of 0.5 gives a height of 510.
        ViewGroup.LayoutParams imageParams = iv.getLayoutParams();
        imageParams.width = imageWidth;
        imageParams.height = (int) (imageWidth * aspectRatio);
        iv.setLayoutParams(imageParams);

    }

}
