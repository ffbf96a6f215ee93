// Stand-in for com.tencent.rtmp.TXLiveConstants of Tencent's LiteAV player (not in the registry):
// the event codes and render mode its callers use.
package com.tencent.rtmp;

public class TXLiveConstants {
    /** Playback has begun; the duration is known. */
    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
    /** Sent about once a second while playing. */
    public static final int PLAY_EVT_PLAY_PROGRESS = 2005;
    /** Playback reached the end of the media (not sent for stopPlay). */
    public static final int PLAY_EVT_PLAY_END = 2006;

    /** The picture fits inside the view, keeping its shape. */
    public static final int RENDER_MODE_ADJUST_RESOLUTION = 1;
}
