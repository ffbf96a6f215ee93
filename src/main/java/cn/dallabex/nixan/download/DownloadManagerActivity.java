/*
 * Lists every task of the shared DownloadManager and redraws the whole list each time one reports
 * progress. showTasks takes a fresh copy of the tasks, attaches this screen's listener to each and
 * refreshes the adapter; it runs once at creation and again after a delete. Row buttons call the
 * manager by URL, and onDestroy detaches the listener from the tasks last shown.
 */
package cn.dallabex.nixan.download;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.download.okhttpdown.download.DownloadManager;
import cn.dallabex.nixan.download.okhttpdown.download.DownloadService;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The downloads: each with the course's name and icon (from AppCacheUtils, by URL), its progress,
 * and buttons to pause or go on and to delete it.
 */
public class DownloadManagerActivity extends AppCompatActivity {
    private DownloadManager downloadManager;
    private List<DownloadManager.DownloadInfo> tasks;
    private BaseAdapter adapter;
    private TextView emptyText;
    /**
     * The manager posts progress to the main thread, so the adapter can be refreshed here
     * directly; every row is rebuilt, not just the one that changed.
     */
    private final DownloadManager.DownloadListener listener = new DownloadManager.DownloadListener() {
        @Override
        public void onProgress(DownloadManager.DownloadInfo info) {
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_manager);
        findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.headerTitle)).setText(R.string.download_manager_title);
        emptyText = findViewById(R.id.download_manager_empty);
        downloadManager = DownloadService.getDownloadManager(this);
        // Made before showTasks, which calls notifyDataSetChanged on it; tasks is filled before
        // setAdapter, since getCount reads its size.
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return tasks.size();
            }

            @Override
            public Object getItem(int position) {
                return tasks.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.download_manager_item, parent, false);
                }
                DownloadManager.DownloadInfo info = tasks.get(position);
                // Read from disk on every getView; with no cached entry the name falls back to the
                // URL's last path segment and the icon to R.drawable.icon.
                ApkInfo apkInfo = (ApkInfo) AppCacheUtils.getInstance(DownloadManagerActivity.this).getAsObject(info.getUrl());
                ((TextView) convertView.findViewById(R.id.download_manager_item_name))
                        .setText(apkInfo == null ? Uri.parse(info.getUrl()).getLastPathSegment() : apkInfo.getName());
                Glide.with(DownloadManagerActivity.this).load(apkInfo == null ? null : apkInfo.getIconUrl())
                        .placeholder(R.drawable.icon).error(R.drawable.icon)
                        .into((ImageView) convertView.findViewById(R.id.download_manager_item_icon));
                ((ProgressBar) convertView.findViewById(R.id.download_manager_item_progress)).setProgress(info.getProgress());
                ((TextView) convertView.findViewById(R.id.download_manager_item_percent)).setText(info.getProgress() + "%");

                TextView stateBtn = convertView.findViewById(R.id.download_manager_item_state);
                int state = info.getState();
                // Finished tasks read as done, paused or failed ones offer to resume, and waiting
                // or downloading ones offer to pause.
                stateBtn.setText(state == DownloadManager.FINISH ? R.string.download_manager_done
                        : state == DownloadManager.PAUSE || state == DownloadManager.ERROR ? R.string.download_manager_resume
                        : R.string.download_manager_pause);
                // Set again on each call because convertView may be a recycled row that still
                // carries another task's handlers.
                stateBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click on a finished task goes to pauseTask, which leaves a finished
                        // state as it is.
                        if (info.getState() == DownloadManager.PAUSE || info.getState() == DownloadManager.ERROR) {
                            downloadManager.restartTask(info.getUrl());
                        } else {
                            downloadManager.pauseTask(info.getUrl());
                        }
                    }
                });
                convertView.findViewById(R.id.download_manager_item_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadManager.removeTask(info.getUrl());
                        // The manager's list no longer holds the task, so the screen takes a new
                        // copy and may show the empty text.
                        showTasks();
                    }
                });
                return convertView;
            }
        };
        showTasks();
        ((ListView) findViewById(R.id.download_manager_listView)).setAdapter(adapter);
    }

    private void showTasks() {
        tasks = downloadManager.getAllTask();
        for (DownloadManager.DownloadInfo info : tasks) {
            // This replaces any listener the task had, such as one given to addTask.
            info.setListener(listener);
        }
        emptyText.setVisibility(tasks.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tasks outlive the screen in the shared manager; clearing their listeners stops them
        // calling into this destroyed activity.
        for (DownloadManager.DownloadInfo info : tasks) {
            info.setListener(null);
        }
    }
}
