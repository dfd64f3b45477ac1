package com.evrinor.web.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.evrinor.web.activity.WebApplication;

/**
 * Whether the app may use the camera (card and ID scans ask before they start).
 */
public class CameraPermission {

    /**
     * Only reads the current grant and never asks; the application context lets it run without an
     * Activity.
     */
    public static boolean isGranted() {
        return ContextCompat.checkSelfPermission(WebApplication.getInstance(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }
}
