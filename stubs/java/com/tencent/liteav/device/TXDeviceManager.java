package com.tencent.liteav.device;

/** Stand-in for the LiteAV SDK's device manager (not served): which camera is on, and its focus. */
public class TXDeviceManager {
    private boolean frontCamera = true;
    private boolean autoFocus;

    /**
     * This only records the choice; the SDK actually switches the camera.
     */
    public void switchCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
    }

    public void enableCameraAutoFocus(boolean enable) {
        autoFocus = enable;
    }
}
