package com.evrinor.web.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Takes a photo with the system camera into a file of the app; the result comes back to the
 * fragment under the request code, and getPhotoPath names the file.
 */
public class CameraHelper {

    private String photoPath;

    public void openCamera(Context context, Fragment fragment, int requestCode) {
        // Prefers the external cache and falls back to the internal one when there is none.
        File dir = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "camera");
        dir.mkdirs();
        // Named by the current time in milliseconds, so each shot gets a new file.
        File photo = new File(dir, System.currentTimeMillis() + ".jpg");
        // Recorded before the camera starts, so it names the latest file even if the shot is
        // canceled.
        photoPath = photo.getPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority must match the app's declared FileProvider, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", photo);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Without a fragment, context must be an Activity or the cast fails.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            ((android.app.Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Null before the first openCamera.
     */
    public String getPhotoPath(Context context) {
        return photoPath;
    }
}
