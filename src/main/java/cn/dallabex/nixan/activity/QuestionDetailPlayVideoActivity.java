/*
 * Plays one video full-screen: it reads the "url" extra, hands it to the VideoView as a Uri and
 * starts playback straight away, with no controls or error handling of its own.
 */
package cn.dallabex.nixan.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import cn.dallabex.nixan.R;

/** Plays a question's video, given as extra "url". */
public class QuestionDetailPlayVideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_detail_play_video);
        VideoView videoView = findViewById(R.id.question_detail_play_video_view);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        videoView.start();
    }
}
