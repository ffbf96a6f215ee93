/*
 * Shows a video with a play/pause button and a played/total time label. The constructor inflates
 * the layout, points a VOD player at its video view, and sends both the player's play events and
 * button taps to showState, which copies the player's current state into the label and icon.
 * playWithModel starts a url, onPause pauses, release stops, and resetPlayer blanks the label
 * until the next event.
 */
package cn.dallabex.nixan.view.superplayer;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.util.Utils;

import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;

/**
 * A video player in its place on the screen: the picture, a play/pause button and the time played
 * of the whole ("00:05 / 01:30"). It plays a model's url on a TXVodPlayer.
 */
public class SuperPlayerView extends FrameLayout {
    private final TXVodPlayer player;
    private final ImageView pauseBtn;
    private final TextView time;

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This must come first, because the findViewById calls below look up views that this
        // layout adds.
        inflate(context, R.layout.superplayer_view, this);
        pauseBtn = findViewById(R.id.superplayer_iv_pause);
        time = findViewById(R.id.superplayer_tv_time);
        player = new TXVodPlayer(context);
        player.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
        player.setPlayerView(findViewById(R.id.superplayer_cloud_video_view));
        player.setVodListener(new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle param) {
                // Every play event, whatever its code, refreshes the label and icon from the
                // player's own state.
                showState();
            }

            @Override
            public void onNetStatus(TXVodPlayer txVodPlayer, Bundle status) {
            }
        });
        pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // resume continues from where pause stopped, and the icon then follows the new
                // state.
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.resume();
                }
                showState();
            }
        });
        resetPlayer();
    }

    public void playWithModel(SuperPlayerModel model) {
        player.startPlay(model.url);
    }

    public SuperPlayerDef.PlayerMode getPlayerMode() {
        // Always WINDOW, since this view has no floating mode.
        return SuperPlayerDef.PlayerMode.WINDOW;
    }

    public void onPause() {
        player.pause();
        showState();
    }

    /** Stops playback and lets the stream go. */
    public void release() {
        player.stopPlay(true);
    }

    /** Back to how it looks before anything plays. */
    public void resetPlayer() {
        time.setText("");
        pauseBtn.setImageResource(R.mipmap.play_icon);
    }

    private void showState() {
        // The player's times are in seconds; multiplying by 1000 and casting gives whole
        // milliseconds, so 5.25 s becomes 5250.
        time.setText(Utils.formatTime("mm:ss", (long) (player.getCurrentPlaybackTime() * 1000))
                + " / " + Utils.formatTime("mm:ss", (long) (player.getDuration() * 1000)));
        pauseBtn.setImageResource(player.isPlaying() ? R.mipmap.pause_icon : R.mipmap.play_icon);
    }
}
