// Stand-in for com.guoxiaoxing.phoenix.picker.Phoenix (Phoenix media picker): builds options and reads
// the picker's answer as the files picked before plus the newly chosen ones, up to the maximum.
package com.guoxiaoxing.phoenix.picker;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.guoxiaoxing.phoenix.core.PhoenixOption;
import com.guoxiaoxing.phoenix.core.model.MediaEntity;

import java.util.ArrayList;
import java.util.List;

public class Phoenix {

    /** Set by PhoenixOption.start: what was picked before, and how many may be picked. */
    public static List<MediaEntity> picked = new ArrayList<>();
    public static int max = 9;

    public static PhoenixOption with() {
        return new PhoenixOption();
    }

    public static List<MediaEntity> result(Intent data) {
        List<MediaEntity> list = new ArrayList<>(picked);
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            if (list.size() < max) {
                list.add(new MediaEntity(uri.getPath()));
            }
        }
        return list;
    }
}
