/*
 * Gives the path pic.jpg in the app's internal files directory, the same on each call.
 */
package com.evrinor.web.util;

import android.content.Context;

import java.io.File;

public class PhotoFileUtil {
    public static File getPhotoFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }
}
