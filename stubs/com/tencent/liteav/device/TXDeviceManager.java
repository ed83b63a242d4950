// Stand-in for Tencent's TRTC SDK (native code, cannot run here): the camera in use; nothing is
// captured here.
package com.tencent.liteav.device;

public class TXDeviceManager {

    /**
     * Ignored here; TRTC switches to the chosen camera.
     */
    public void switchCamera(boolean frontCamera) {
    }
}
