// Stand-in for Tencent's TRTC SDK (native code, cannot run here): the beauty filter settings, kept
// and applied to nothing, as this stand-in renders no video.
package com.tencent.liteav.beauty;

public class TXBeautyManager {
    public static final int BEAUTY_STYLE_NATURE = 1;
    private int style;
    private int beautyLevel;
    private int whitenessLevel;

    /**
     * Stored only; TRTC applies the filter to the camera picture.
     */
    public void setBeautyStyle(int style) {
        this.style = style;
    }

    public void setBeautyLevel(int level) {
        beautyLevel = level;
    }

    public void setWhitenessLevel(int level) {
        whitenessLevel = level;
    }
}
