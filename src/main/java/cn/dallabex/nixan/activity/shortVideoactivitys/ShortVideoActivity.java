/*
 * Plays a single short video full-screen in a loop and keeps a seek bar in step with it. The item
 * arrives as the serializable "msg" extra and supplies the title, the favourite count and the
 * video address. The player's progress events set the bar's maximum and position, and user drags
 * on the bar seek the player. The lifecycle callbacks pause, resume and finally stop that same
 * player.
 */
package cn.dallabex.nixan.activity.shortVideoactivitys;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.bean.ShortVideoBeans.ShortVideoFragmentItemBean;
import cn.dallabex.nixan.util.MyStatusBar;

import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;

/**
 * Plays one video of a grid, the "msg" extra, looping, with its title, like count, progress and
 * the share sheet.
 */
public class ShortVideoActivity extends AppCompatActivity {
    /**
     * Created in onCreate; onPause, onResume and onDestroy all call it and rely on it existing.
     */
    public TXVodPlayer mPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.short_video_activity);
        MyStatusBar.setStatusBar(this, getColor(R.color.v_black));
        // Keeps the screen awake while this activity's window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ShortVideoFragmentItemBean item = (ShortVideoFragmentItemBean) getIntent().getSerializableExtra("msg");

        ((TextView) findViewById(R.id.short_video_item_contentText)).setText(item.getTitle());
        ((TextView) findViewById(R.id.short_video_item_fav)).setText("" + item.getShortvideoFav());
        findViewById(R.id.share_ln_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShortVideoHomeActivity().shareBottomDialog(ShortVideoActivity.this, 1);
            }
        });
        SeekBar seekBar = findViewById(R.id.tagxak_seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress set by the play events below also calls this listener. This check keeps
                // those updates from seeking the player back to its own position.
                if (fromUser) {
                    mPlayer.seek(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        mPlayer = new TXVodPlayer(this);
        mPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
        // With looping on, the player starts the video again each time it ends.
        mPlayer.setLoop(true);
        mPlayer.setPlayerView(findViewById(R.id.TXCloudVideoView_video_view));
        mPlayer.setVodListener(new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
                if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
                    // The maximum and the position come from the same event, so the bar's scale
                    // follows the duration the player reports. For example, duration 15 with
                    // progress 6 fills the bar two-fifths.
                    seekBar.setMax(param.getInt("EVT_PLAY_DURATION"));
                    seekBar.setProgress(param.getInt("EVT_PLAY_PROGRESS"));
                }
            }

            @Override
            public void onNetStatus(TXVodPlayer player, Bundle status) {
            }
        });
        mPlayer.startPlay(item.getVideo());
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPlayer.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is stopped only here, once the activity is destroyed; onPause and onResume
        // only suspend and continue it.
        mPlayer.stopPlay(true);
    }
}
