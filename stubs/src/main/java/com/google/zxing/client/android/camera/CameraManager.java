// Stand-in for the capture part of a zxing Android scanner library (com.google.zxing.client.android), which no registry serves.
// Camera-free: no camera is opened here; it keeps the torch state the screen asks for.
package com.google.zxing.client.android.camera;

public class CameraManager {

    private boolean torch;

    /** Turns the torch on or off. */
    public void setTorch(boolean on) {
        torch = on;
    }
}
