/*
 * Plays a replay video from the "url" extra with the platform VideoView and a MediaController. The
 * host's avatar and name above it come from the "avatar" and "name" extras. Playback starts as
 * soon as the screen is created, and the exit button finishes it.
 */
package cn.dallabex.nixan.activity.shortVideoactivitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.util.MyStatusBar;

import com.bumptech.glide.Glide;

/**
 * Plays a finished live's replay: the video at the "url" extra, with the host's "avatar" and
 * "name" above it and the player's own controls.
 */
public class LiveHuifangPlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_huifang_player);
        MyStatusBar.setStatusBar(this, getColor(R.color.black));
        ImageView avatar = findViewById(R.id.live_huifang_player_avatar);
        TextView name = findViewById(R.id.live_huifang_player_name);
        VideoView videoView = findViewById(R.id.live_huifang_player_video);
        // Glide crops the avatar to a circle and shows the app icon both while the image loads and
        // when loading fails.
        Glide.with(this).load(getIntent().getStringExtra("avatar")).circleCrop().placeholder(R.drawable.icon).error(R.drawable.icon).into(avatar);
        name.setText(getIntent().getStringExtra("name"));
        findViewById(R.id.live_huifang_player_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The attached MediaController gives the user pause and seek controls over the VideoView.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("url"));
        videoView.start();
    }
}
