// Stand-in for multi-image-selector's file helper under its shrunk name (me.nereo.multi_image_selector.b.a_2),
// not served by any registry: a(context, path) gives the image file of a local path, for loading.
package me.nereo.multi_image_selector.b;

import android.content.Context;

import java.io.File;

public class a_2 {

    public static File a(Context context, String path) {
        return new File(path);
    }
}
