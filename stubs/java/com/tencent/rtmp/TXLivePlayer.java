// Stand-in for com.tencent.rtmp.TXLivePlayer of Tencent's LiteAV player (not in the registry); only
// the members the app calls, written from its callers.
package com.tencent.rtmp;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Plays a live stream (an FLV address) into a TXCloudVideoView. A live stream has no end and no
 * position, so this player keeps only its state: the address playing, playing or paused, stopped.
 * No stream reaches this machine, so the view stays black.
 */
public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_FLV = 1;

    private TXCloudVideoView view;
    private String playing;
    private boolean paused;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.view = view;
    }

    /** 0 when the address fits the type (an http(s) .flv address for PLAY_TYPE_LIVE_FLV), -2 otherwise. */
    public int startPlay(String url, int type) {
        if (url == null || type != PLAY_TYPE_LIVE_FLV || !url.matches("https?://.*\\.flv")) {
            return -2;
        }
        playing = url;
        paused = false;
        return 0;
    }

    public void pause() {
        paused = true;
    }

    /**
     * clearLastFrame is ignored here; the real player clears the last picture when it is true.
     */
    public int stopPlay(boolean clearLastFrame) {
        playing = null;
        paused = false;
        return 0;
    }

    public boolean isPlaying() {
        return playing != null && !paused;
    }
}
