/*
 * Picasso transformation that shrinks an image to the current width of the target ImageView,
 * keeping its aspect ratio.
 */
package com.evrinor.web.util;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.squareup.picasso.Transformation;

/**
 * Description: Picasso变换，按控件宽度等比例缩放图片
 */

public class ScaleTransformation implements Transformation {
    private ImageView imageView;

    public ScaleTransformation(ImageView imageView) {
        this.imageView = imageView;
    }


    @Override
    public Bitmap transform(Bitmap source) {
        int targetWidth = imageView.getWidth();
        Log.i("PicassoTransForamation", "transform:getWidth " + imageView.getWidth());
        Log.i("PicassoTransForamation", "transform: getHeight" + imageView.getHeight());

        // A view not yet laid out has width 0. That passes this check, but it yields a zero target
        // height below, so the source comes back unchanged.
        if (source.getWidth() == 0 || source.getWidth() < targetWidth) {
            //如果图片源的宽度小于控件的宽度，则不对图片进行缩放
            return source;
        }

        //如果图片源的宽度不小于控件的宽度，则对图片宽度等比例缩放
        double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
        Log.i("PicassoTransForamation", "transform: aspectRatio" + aspectRatio);
        // For a 2000x1000 source and a 500-pixel view, the ratio 0.5 gives a 500x250 result.
        int targetHeight = (int) (targetWidth * aspectRatio);
        if (targetHeight != 0 && targetWidth != 0) {
            Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
            // Picasso expects the source to be recycled whenever a different bitmap is returned.
            if (result != source) {
                // Same bitmap is returned if sizes are the same
                source.recycle();
            }
            return result;
        } else {
            return source;
        }
    }

    @Override
    public String key() {
        return "transformation desiredWidth";
    }
}
