// Stand-in for Tencent's TRTC SDK (the served LiteAVSDK_TRTC is native code for Tencent's cloud and
// cannot run here). Rooms live in this process: a member who enters, starts or stops audio or
// video, or leaves, is told to the other members' listeners (onUserAudioAvailable,
// onUserVideoAvailable). No sound or picture is captured or rendered. Each TRTCCloud is one member;
// sharedInstance is this app's.
package com.tencent.trtc;

import android.content.Context;

import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps each room's members in the static ROOMS map, keyed by roomId. enterRoom first leaves any
 * earlier room, then replays to this member's listeners the audio and video of those already
 * inside, and then announces its own. Starting or stopping local audio or preview reaches the
 * other members' listeners through tellOthers. Unlike the TRTC SDK, nothing crosses a network and
 * no media is captured, encoded or drawn.
 */
public class TRTCCloud {
    private static final Map<Integer, List<TRTCCloud>> ROOMS = new HashMap<>();
    private static TRTCCloud shared;

    private final List<TRTCCloudListener> listeners = new ArrayList<>();
    private final TXBeautyManager beautyManager = new TXBeautyManager();
    private final TXDeviceManager deviceManager = new TXDeviceManager();
    private final TXAudioEffectManager audioEffectManager = new TXAudioEffectManager();
    private TRTCCloudDef.TRTCVideoEncParam encParam;
    private TRTCCloudDef.TRTCParams params;
    private boolean audio;
    private boolean video;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (shared == null) {
            shared = new TRTCCloud();
        }
        return shared;
    }

    public static synchronized void destroySharedInstance() {
        if (shared != null) {
            shared.exitRoom();
            shared = null;
        }
    }

    public void addListener(TRTCCloudListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TRTCCloudListener listener) {
        listeners.remove(listener);
    }

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    public TXDeviceManager getDeviceManager() {
        return deviceManager;
    }

    public TXAudioEffectManager getAudioEffectManager() {
        return audioEffectManager;
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        encParam = param;
    }

    /**
     * The room's members (but this one) in the order they entered.
     */
    private List<TRTCCloud> others() {
        List<TRTCCloud> others = new ArrayList<>();
        if (params != null) {
            synchronized (ROOMS) {
                for (TRTCCloud member : ROOMS.getOrDefault(params.roomId, new ArrayList<>())) {
                    if (member != this) {
                        others.add(member);
                    }
                }
            }
        }
        return others;
    }

    private void tellOthers(boolean audioChanged, boolean available) {
        for (TRTCCloud member : others()) {
            for (TRTCCloudListener listener : new ArrayList<>(member.listeners)) {
                if (audioChanged) {
                    listener.onUserAudioAvailable(params.userId, available);
                } else {
                    listener.onUserVideoAvailable(params.userId, available);
                }
            }
        }
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        exitRoom();
        this.params = params;
        synchronized (ROOMS) {
            ROOMS.computeIfAbsent(params.roomId, id -> new ArrayList<>()).add(this);
        }
        for (TRTCCloud member : others()) {
            for (TRTCCloudListener listener : new ArrayList<>(listeners)) {
                if (member.audio) {
                    listener.onUserAudioAvailable(member.params.userId, true);
                }
                if (member.video) {
                    listener.onUserVideoAvailable(member.params.userId, true);
                }
            }
        }
        if (audio) {
            tellOthers(true, true);
        }
        if (video) {
            tellOthers(false, true);
        }
    }

    public void exitRoom() {
        if (params == null) {
            return;
        }
        if (video) {
            tellOthers(false, false);
        }
        if (audio) {
            tellOthers(true, false);
        }
        synchronized (ROOMS) {
            List<TRTCCloud> members = ROOMS.get(params.roomId);
            members.remove(this);
            if (members.isEmpty()) {
                ROOMS.remove(params.roomId);
            }
        }
        params = null;
    }

    public void startLocalAudio(int quality) {
        audio = true;
        tellOthers(true, true);
    }

    public void stopLocalAudio() {
        if (audio) {
            audio = false;
            tellOthers(true, false);
        }
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        deviceManager.switchCamera(frontCamera);
        video = true;
        tellOthers(false, true);
    }

    public void stopLocalPreview() {
        if (video) {
            video = false;
            tellOthers(false, false);
        }
    }

    /**
     * Empty here, whereas the TRTC SDK draws the named user's remote stream into the given view.
     */
    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
    }

    public void stopAllRemoteView() {
    }
}
