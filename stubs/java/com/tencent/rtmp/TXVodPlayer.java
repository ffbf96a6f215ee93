// Stand-in for com.tencent.rtmp.TXVodPlayer of Tencent's LiteAV player (not in the registry); only
// the members the app calls, written from its callers.
package com.tencent.rtmp;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Plays one video URL on Android's MediaPlayer, drawing into a TXCloudVideoView. It keeps the
 * player's state (loading, playing, paused, stopped) and sends its listener, on the main thread,
 * PLAY_EVT_PLAY_BEGIN when playback starts, PLAY_EVT_PLAY_PROGRESS each second while playing and
 * PLAY_EVT_PLAY_END at the end of the media; stopPlay sends nothing.
 */
public class TXVodPlayer {
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TXCloudVideoView view;
    private ITXVodPlayListener listener;
    private int renderMode;
    private boolean prepared;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            send(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS);
            handler.postDelayed(this, 1000);
        }
    };

    private final SurfaceHolder.Callback surface = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mediaPlayer.setDisplay(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            mediaPlayer.setDisplay(null);
        }
    };

    public TXVodPlayer(Context context) {
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            mp.start();
            send(TXLiveConstants.PLAY_EVT_PLAY_BEGIN);
            handler.postDelayed(progress, 1000);
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            handler.removeCallbacks(progress);
            send(TXLiveConstants.PLAY_EVT_PLAY_END);
        });
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (view != null) {
                view.setVideoSize(width, height, renderMode);
            }
        });
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setLoop(boolean loop) {
        mediaPlayer.setLooping(loop);
    }

    /**
     * The config is dropped here, while the real player applies its cache folder and item count.
     */
    public void setConfig(TXVodPlayConfig config) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        if (this.view != null) {
            this.view.getHolder().removeCallback(surface);
        }
        this.view = view;
        view.getHolder().addCallback(surface);
        if (view.getHolder().getSurface() != null && view.getHolder().getSurface().isValid()) {
            mediaPlayer.setDisplay(view.getHolder());
        }
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    /** Starts loading the URL; 0 when it could be opened, -1 otherwise. */
    public int startPlay(String url) {
        stopPlay(true);
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
            return 0;
        } catch (Exception e) {
            mediaPlayer.reset();
            return -1;
        }
    }

    /** Stops playback; no end event is sent. */
    public int stopPlay(boolean clearLastFrame) {
        // clearLastFrame is ignored here; the real player clears the last picture when it is true.
        handler.removeCallbacks(progress);
        prepared = false;
        mediaPlayer.reset();
        return 0;
    }

    public void pause() {
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            handler.removeCallbacks(progress);
        }
    }

    public void resume() {
        if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            handler.postDelayed(progress, 1000);
        }
    }

    /** Moves playback to this second. */
    public void seek(int seconds) {
        if (prepared) {
            mediaPlayer.seekTo(seconds * 1000);
        }
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    /** In seconds; 0 until playback has begun. */
    public float getDuration() {
        return prepared ? mediaPlayer.getDuration() / 1000f : 0;
    }

    /** In seconds. */
    public float getCurrentPlaybackTime() {
        return prepared ? mediaPlayer.getCurrentPosition() / 1000f : 0;
    }

    /**
     * onNetStatus is never called here, while the real player keeps reporting network status
     * during playback.
     */
    private void send(int event) {
        if (listener != null) {
            // Position and duration in whole seconds, as ints.
            Bundle param = new Bundle();
            param.putInt("EVT_PLAY_PROGRESS", (int) getCurrentPlaybackTime());
            param.putInt("EVT_PLAY_DURATION", (int) getDuration());
            listener.onPlayEvent(this, event, param);
        }
    }
}
