package com.evrinor.web.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads images of online files into views.
 */
public class ImageLoadUtil {

    /**
     * Shows the image from its show url, cached under its own url (see ImageModel.UrlModel).
     */
    public static void loadImage(Context context, ImageView imageView, String url, String showUrl) {
        // Glide fetches showUrl but caches under url, so a changed showUrl still hits the cache.
        Glide.with(context).load(new ImageModel.UrlModel(url, showUrl)).into(imageView);
    }
}
