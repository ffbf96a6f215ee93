/*
 * Queries the MediaStore for external videos, newest added first, turns each row into a map, and
 * shows the name and a megabyte label in a two-line list. The chosen row's path, name and byte
 * size go back to the caller through setResult. The query runs synchronously in onCreate.
 */
package cn.dallabex.nixan.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the videos on the device. A tap hands the chosen file back with result code 1:
 * "videoUrl" (its path), "name" and "size" (bytes, a long).
 */
public class LocalVideoListActivity extends AppCompatActivity {
    /**
     * Each map holds "videoUrl", "name", "size" (a Long) and "mb" (display text). The
     * SimpleAdapter shows only name and mb.
     */
    private List<Map<String, Object>> videos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_video_list);
        findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.headerTitle)).setText(getText(R.string.local_video_list_title));

        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE},
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        // query() can return null, and then no rows are added; the list stays empty and the empty
        // view is shown.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Map<String, Object> video = new HashMap<>();
                // The column indices follow the projection order: 0 DATA, 1 DISPLAY_NAME, 2 SIZE.
                video.put("videoUrl", cursor.getString(0));
                video.put("name", cursor.getString(1));
                video.put("size", cursor.getLong(2));
                // The size is clamped to Integer.MAX_VALUE before the int cast. A file over about
                // 2 GB is therefore formatted as 2147483647 bytes instead of wrapping to a
                // negative number.
                video.put("mb", Utils.FormatFileMBSize((int) Math.min(cursor.getLong(2), Integer.MAX_VALUE)) + " MB");
                videos.add(video);
            }
            cursor.close();
        }
        ListView listView = findViewById(R.id.local_video_list_view);
        listView.setEmptyView(findViewById(R.id.local_video_list_empty));
        listView.setAdapter(new SimpleAdapter(this, videos, android.R.layout.simple_list_item_2,
                new String[]{"name", "mb"}, new int[]{android.R.id.text1, android.R.id.text2}));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> video = videos.get(position);
                Intent data = new Intent();
                data.putExtra("videoUrl", (String) video.get("videoUrl"));
                data.putExtra("name", (String) video.get("name"));
                // Unboxes the Long stored from getLong(2), so the extra is put as a long.
                data.putExtra("size", (long) video.get("size"));
                setResult(1, data);
                finish();
            }
        });
    }
}
