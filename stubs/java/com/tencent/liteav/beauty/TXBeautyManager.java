package com.tencent.liteav.beauty;

/** Stand-in for the LiteAV SDK's beauty filter (not served): the levels (0-9) applied to the camera's picture. */
public class TXBeautyManager {
    private float beautyLevel;
    private float whitenessLevel;
    private float ruddyLevel;

    /**
     * Levels are only stored here; the SDK applies them to the picture.
     */
    public void setBeautyLevel(float level) {
        beautyLevel = level;
    }

    public void setWhitenessLevel(float level) {
        whitenessLevel = level;
    }

    public void setRuddyLevel(float level) {
        ruddyLevel = level;
    }
}
