/*
 * Plays one video, passed as the "url" extra, in a loop on a full-screen player with the screen
 * kept on, and shows the "content" extra as its caption. onCreate wires the views and the seek
 * bar, then configVideoPlayer creates the shared mPlayer. The lifecycle callbacks pause, resume
 * and stop that same player, so it has to exist before any of them runs.
 */
package cn.dallabex.nixan.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.activity.shortVideoactivitys.ShortVideoHomeActivity;
import cn.dallabex.nixan.util.MyStatusBar;

import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class SearchRecordShortVideoActivity extends AppCompatActivity implements View.OnClickListener {

    public TXVodPlayer mPlayer;
    private TXCloudVideoView txCloudVideoView;
    private SeekBar seekBar;
    private String videoStr;
    private LinearLayout leftLinear;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedIntanceState) {
        super.onCreate(savedIntanceState);
        //set content view
        setContentView(R.layout.short_video_activity);
        //set status bar color
        MyStatusBar.setStatusBar(this, getColor(R.color.v_black));

        //添加屏幕常亮标志
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        videoStr = getIntent().getStringExtra("url");

        txCloudVideoView = findViewById(R.id.TXCloudVideoView_video_view);

        leftLinear = findViewById(R.id.short_video_left_linear);
        // The left-hand column of the shared short_video_activity layout is hidden on this screen.
        leftLinear.setVisibility(View.GONE);
        titleText = findViewById(R.id.short_video_item_contentText);
        // Concatenating with "" turns a missing extra into the text "null" rather than passing
        // null to setText.
        titleText.setText("" + getIntent().getStringExtra("content"));
        findViewById(R.id.info_icon_ln_btn).setOnClickListener(this);
        findViewById(R.id.share_ln_btn).setOnClickListener(this);
        seekBar = findViewById(R.id.tagxak_seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek, so progress set from code does not feed back into
                // the player.
                if (fromUser) {
                    // mPlayer is assigned in configVideoPlayer at the end of onCreate, so this
                    // listener relies on no user drag arriving before that.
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
        configVideoPlayer();
    }

    private void configVideoPlayer() {
        mPlayer = new TXVodPlayer(this);
        mPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
        mPlayer.setLoop(true);
        mPlayer.setPlayerView(txCloudVideoView);
        // Playback starts as soon as the activity is created, and setLoop(true) above restarts it
        // at the end instead of stopping.
        mPlayer.startPlay(videoStr);
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume plays on from here when the screen comes back.
        mPlayer.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPlayer.resume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops playback when the activity goes away, so the player no longer renders into the
        // destroyed view.
        mPlayer.stopPlay(true);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.share_ln_btn) {
            // Reuses the sharing dialog of ShortVideoHomeActivity by calling it on a fresh
            // instance, with this activity as its host.
            new ShortVideoHomeActivity().shareBottomDialog(this, 1);
        }
    }

}
