// Stand-in for the capture part of a zxing Android scanner library (com.google.zxing.client.android), which no registry serves.
// Camera-free: the screen shows its preview surface and scanner frame, but no camera frames are
// decoded here; a read code reaches the subclass through dealDecode(result, barcode, scaleFactor).
package com.google.zxing.client.android;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceView;

import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;

public abstract class BaseCaptureActivity extends AppCompatActivity {

    /** The camera (torch) the scanner view and the screen work with. */
    protected CameraManager cameraManager;
    private BeepManager beepManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cameraManager = new CameraManager();
        beepManager = new BeepManager(this);
    }

    /** The surface the camera preview would be drawn on. */
    public abstract SurfaceView getSurfaceView();

    /** A code was read. */
    public abstract void dealDecode(Result rawResult, Bitmap barcode, float scaleFactor);

    /** Beep and/or vibrate for a read code. */
    public void playBeepSoundAndVibrate(boolean playBeep, boolean vibrate) {
        beepManager.playBeepSoundAndVibrate(playBeep, vibrate);
    }

    /** Scans again after a code was handled; with no camera there is no preview to restart. */
    public void reScan() {
    }
}
