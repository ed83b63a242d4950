// Stand-in for Tencent's TRTC SDK (native code, cannot run here): the camera in use.
package com.tencent.liteav.device;

public class TXDeviceManager {
    private boolean frontCamera = true;

    public void switchCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }
}
