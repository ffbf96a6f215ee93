/*
 * Lets the user record a new video with the camera app (request code 1) or pick one from the
 * gallery (request code 2). The chosen video is then passed to SendShortVideo, and this screen
 * closes. The activity is its own click listener and tells its three buttons apart by view id.
 * Both request codes share one result handler, which never checks which code came back.
 */
package cn.dallabex.nixan.activity.shortVideoactivitys;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.util.MyStatusBar;
import cn.dallabex.nixan.util.Utils;

/**
 * Gets the video to publish: recorded with the camera app or picked from the gallery. Its file
 * path goes to SendShortVideo as "videoUrl".
 */
public class CameraActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        MyStatusBar.setStatusBar(this, getColor(R.color.v_black_bg_16));
        findViewById(R.id.headerExit).setOnClickListener(this);
        findViewById(R.id.camera_record).setOnClickListener(this);
        findViewById(R.id.camera_pick).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.headerExit) {
            finish();
        } else if (v.getId() == R.id.camera_record) {
            startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), 1);
        } else if (v.getId() == R.id.camera_pick) {
            Intent pick = new Intent(Intent.ACTION_PICK, null);
            pick.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
            startActivityForResult(pick, 2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or one without a data Uri leaves the user on this screen; only a
        // usable Uri moves on.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            Intent intent = new Intent(this, SendShortVideo.class);
            // The returned Uri is converted by Utils.getRealUri before it is passed on under
            // "videoUrl".
            intent.putExtra("videoUrl", Utils.getRealUri(data.getData(), this));
            startActivity(intent);
            // Because this screen finishes here, going back from SendShortVideo skips it.
            finish();
        }
    }
}
