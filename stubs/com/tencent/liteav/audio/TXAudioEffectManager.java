// Stand-in for Tencent's TRTC SDK (native code, cannot run here): the member's own voice in their
// ear; nothing is played here.
package com.tencent.liteav.audio;

public class TXAudioEffectManager {

    /**
     * Empty here; TRTC plays the voice back in the ear.
     */
    public void enableVoiceEarMonitor(boolean enable) {
    }
}
