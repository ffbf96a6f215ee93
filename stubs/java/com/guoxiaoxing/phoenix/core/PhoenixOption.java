// Stand-in for com.guoxiaoxing.phoenix.core.PhoenixOption (Phoenix media picker): the picker's options;
// start() opens the system's picker for images or videos.
package com.guoxiaoxing.phoenix.core;

import android.app.Activity;
import android.content.Intent;

import com.guoxiaoxing.phoenix.core.model.MediaEntity;
import com.guoxiaoxing.phoenix.core.model.MimeType;

import java.util.ArrayList;
import java.util.List;

public class PhoenixOption {

    public static final int THEME_DEFAULT = 0xFF333333;
    public static final int TYPE_PICK_MEDIA = 1;

    int fileType = MimeType.ofImage();
    int maxPickNumber = 9;
    List<MediaEntity> pickedMediaList = new ArrayList<>();

    /**
     * From theme to mediaFilterSize, every setter except fileType, maxPickNumber and
     * pickedMediaList ignores its argument in this stub, unlike Phoenix, which applies it to its
     * own picker screen.
     */
    public PhoenixOption theme(int theme) { return this; }
    public PhoenixOption fileType(int fileType) { this.fileType = fileType; return this; }
    public PhoenixOption maxPickNumber(int n) { this.maxPickNumber = n; return this; }
    public PhoenixOption minPickNumber(int n) { return this; }
    public PhoenixOption spanCount(int n) { return this; }
    public PhoenixOption enablePreview(boolean b) { return this; }
    public PhoenixOption enableCamera(boolean b) { return this; }
    public PhoenixOption enableAnimation(boolean b) { return this; }
    public PhoenixOption enableCompress(boolean b) { return this; }
    public PhoenixOption compressPictureFilterSize(int kb) { return this; }
    public PhoenixOption compressVideoFilterSize(int kb) { return this; }
    public PhoenixOption thumbnailHeight(int px) { return this; }
    public PhoenixOption thumbnailWidth(int px) { return this; }
    public PhoenixOption enableClickSound(boolean b) { return this; }
    public PhoenixOption videoFilterTime(int seconds) { return this; }
    public PhoenixOption mediaFilterSize(int kb) { return this; }

    public PhoenixOption pickedMediaList(List<MediaEntity> list) {
        pickedMediaList = new ArrayList<>(list);
        return this;
    }

    /** Opens the system's picker; its answer comes back to the activity's onActivityResult. */
    public void start(Activity activity, int type, int requestCode) {
        com.guoxiaoxing.phoenix.picker.Phoenix.picked = pickedMediaList;
        com.guoxiaoxing.phoenix.picker.Phoenix.max = maxPickNumber;
        // This stub hands the choice to the system's content picker and ignores type, unlike
        // Phoenix, which opens its own picker screen.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(fileType == MimeType.ofVideo() ? "video/*" : "image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxPickNumber > 1);
        activity.startActivityForResult(intent, requestCode);
    }
}
