// Stand-in for Tencent's TRTC SDK (the served LiteAVSDK_TRTC is native code for Tencent's cloud and
// cannot run here): the room and encoder parameters and the constants the app uses.
package com.tencent.trtc;

public class TRTCCloudDef {
    public static final int TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT = 1;
    public static final int TRTC_VIDEO_RESOLUTION_640_360 = 108;
    public static final int TRTCRoleAnchor = 20;
    public static final int TRTCAppSceneVideoCall = 0;
    public static final int TRTC_AUDIO_QUALITY_DEFAULT = 2;
    public static final int TRTC_VIDEO_STREAM_TYPE_BIG = 0;

    public static class TRTCVideoEncParam {
        public int videoBitrate;
        public int videoResolutionMode;
        public int videoResolution;
        public int videoFps;
    }

    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public int roomId;
        public String userSig;
        public int role;
    }
}
