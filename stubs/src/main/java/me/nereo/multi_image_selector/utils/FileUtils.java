// Stand-in for multi-image-selector's file helper (me.nereo.multi_image_selector.utils.FileUtils), not served by
// any registry: getFile(context, path) gives the image file of a local path, for loading.
package me.nereo.multi_image_selector.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {

    public static File getFile(Context context, String path) {
        return new File(path);
    }
}
