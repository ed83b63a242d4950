// Stand-in for Tencent's TRTC SDK (native code, cannot run here): whether the member hears their
// own voice.
package com.tencent.liteav.audio;

public class TXAudioEffectManager {
    private boolean earMonitor;

    public void enableVoiceEarMonitor(boolean enable) {
        earMonitor = enable;
    }

    public boolean isVoiceEarMonitorEnabled() {
        return earMonitor;
    }
}
