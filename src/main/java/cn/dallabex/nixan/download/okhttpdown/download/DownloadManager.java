/*
 * Each DownloadInfo moves from WAITING to DOWNLOADING to FINISH, with PAUSE and ERROR as stops:
 * start queues it on the pool, download streams the body to its file, and every state change goes
 * through changed, which saves the list and notifies on the main thread. The task list is guarded
 * by the manager's lock, while a task's state and call are switched under the task's own lock, so
 * a pause and a starting worker cannot interleave.
 */
package cn.dallabex.nixan.download.okhttpdown.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads files by URL into the app's "download" folder, one task per URL, on its thread pool.
 * A paused task goes on from where it stopped (a Range request). The tasks are saved in the
 * "download" preferences, so they are still listed after the app starts again; one cut off while
 * downloading comes back paused.
 */
public class DownloadManager {
    public static final int WAITING = 1, DOWNLOADING = 2, PAUSE = 3, FINISH = 4, ERROR = 5;

    /** Told on the main thread whenever its task moves on or changes state. */
    public interface DownloadListener {
        void onProgress(DownloadInfo info);
    }

    public static class DownloadInfo {
        private final String url;
        private final String targetPath;
        private volatile int state;
        private volatile long downloadLength;
        private volatile long totalLength;
        private DownloadListener listener;
        /**
         * Kept so pauseTask can cancel the request in flight.
         */
        private Call call;

        DownloadInfo(String url, String targetPath) {
            this.url = url;
            this.targetPath = targetPath;
        }

        public String getUrl() {
            return url;
        }

        public int getState() {
            return state;
        }

        /** 0 to 100. */
        public int getProgress() {
            // Computed in long arithmetic: 2,500 of 10,000 bytes gives 25; while the total is
            // unknown (0 or below) it reads 0.
            return totalLength <= 0 ? 0 : (int) (downloadLength * 100 / totalLength);
        }

        public void setListener(DownloadListener listener) {
            this.listener = listener;
        }
    }

    final Context context;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Because the queue is unbounded, the pool stays at its three core threads, so at most three
     * jobs run at once and later downloads wait in the queue, still WAITING.
     */
    private final ThreadPoolExecutor threadPool = new ThreadPoolExecutor(3, 5, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<DownloadInfo> tasks = new ArrayList<>();
    private final File folder;

    DownloadManager(Context context) {
        this.context = context;
        folder = new File(context.getFilesDir(), "download");
        folder.mkdirs();
        try {
            JSONArray saved = new JSONArray(prefs().getString("tasks", "[]"));
            for (int i = 0; i < saved.length(); i++) {
                JSONObject row = saved.getJSONObject(i);
                DownloadInfo info = new DownloadInfo(row.getString("url"), row.getString("path"));
                int state = row.getInt("state");
                // A task saved as waiting or downloading was cut off, so it returns as PAUSE for
                // the user to resume; finished and failed ones keep their state.
                info.state = state == FINISH || state == ERROR ? state : PAUSE;
                info.totalLength = row.getLong("total");
                // Progress is taken from the bytes actually on disk, not from a saved count.
                info.downloadLength = new File(info.targetPath).length();
                tasks.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ThreadPoolExecutor getThreadPool() {
        return threadPool;
    }

    public synchronized List<DownloadInfo> getAllTask() {
        return new ArrayList<>(tasks);
    }

    /** The task for the URL, whatever its state, or null. */
    public synchronized DownloadInfo getTaskByUrl(String url) {
        for (DownloadInfo info : tasks) {
            if (info.url.equals(url)) {
                return info;
            }
        }
        return null;
    }

    /** Queues the URL unless it has a task already; the listener may be null. */
    public synchronized void addTask(String url, DownloadListener listener) {
        if (getTaskByUrl(url) != null) {
            return;
        }
        // The file name joins the URL's hash in hex with its last path segment, so files of the
        // same name from different URLs get separate paths as long as the URLs' hashes differ.
        DownloadInfo info = new DownloadInfo(url, new File(folder, Integer.toHexString(url.hashCode()) + "-" + Uri.parse(url).getLastPathSegment()).getPath());
        info.listener = listener;
        tasks.add(info);
        start(info);
    }

    public void pauseTask(String url) {
        DownloadInfo info = getTaskByUrl(url);
        if (info == null) {
            return;
        }
        // Same lock as download's state check: a pause before the worker starts makes it return
        // without a request, and a pause during it cancels the call, whose IOException then leaves
        // PAUSE in place.
        synchronized (info) {
            if (info.state == WAITING || info.state == DOWNLOADING) {
                info.state = PAUSE;
                if (info.call != null) {
                    info.call.cancel();
                }
            }
        }
        changed(info);
    }

    /** Goes on with a paused or failed task. */
    public void restartTask(String url) {
        DownloadInfo info = getTaskByUrl(url);
        // Only paused or failed tasks are queued again; download then asks for the rest of the
        // file from the bytes already written.
        if (info != null && (info.state == PAUSE || info.state == ERROR)) {
            start(info);
        }
    }

    /** Stops the task, forgets it and deletes its file. */
    public void removeTask(String url) {
        DownloadInfo info = getTaskByUrl(url);
        if (info == null) {
            return;
        }
        // Paused first, so a running request is cancelled before its file is deleted.
        pauseTask(url);
        synchronized (this) {
            tasks.remove(info);
        }
        new File(info.targetPath).delete();
        save();
    }

    private void start(DownloadInfo info) {
        // Marked WAITING and saved before the job is queued, so the screen shows it waiting at
        // once.
        info.state = WAITING;
        changed(info);
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                download(info);
            }
        });
    }

    private void download(DownloadInfo info) {
        File file = new File(info.targetPath);
        // Bytes already on disk; a new task's file does not exist yet, so this is 0 and the range
        // asks for the whole file.
        long done = file.length();
        Call call;
        synchronized (info) {
            // A pause or removal between queuing and running leaves the state changed, so nothing
            // is fetched.
            if (info.state != WAITING) {
                return;
            }
            info.state = DOWNLOADING;
            call = info.call = client.newCall(new Request.Builder().url(info.url).header("Range", "bytes=" + done + "-").build());
        }
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            // A server that ignores the range sends the whole file again.
            boolean append = response.code() == 206;
            // Example: 4,000 bytes on disk and a 206 with a 6,000-byte body give a total of
            // 10,000, with progress starting at 40; a 200 restarts from 0, and the stream below
            // overwrites the file.
            done = append ? done : 0;
            info.totalLength = done + response.body().contentLength();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    info.downloadLength = done += read;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            tell(info);
                        }
                    });
                }
            }
            info.state = FINISH;
        } catch (IOException e) {
            // Only a download still marked DOWNLOADING counts as failed; a call cancelled by a
            // pause keeps PAUSE.
            synchronized (info) {
                if (info.state == DOWNLOADING) {
                    info.state = ERROR;
                }
            }
        }
        changed(info);
    }

    /** Saves the tasks and tells the task's listener. */
    private void changed(DownloadInfo info) {
        save();
        main.post(new Runnable() {
            @Override
            public void run() {
                tell(info);
            }
        });
    }

    private static void tell(DownloadInfo info) {
        if (info.listener != null) {
            info.listener.onProgress(info);
        }
    }

    /**
     * Synchronized with the list's other users, since workers call it through changed; apply
     * writes the preferences in the background.
     */
    private synchronized void save() {
        JSONArray saved = new JSONArray();
        try {
            for (DownloadInfo info : tasks) {
                saved.put(new JSONObject().put("url", info.url).put("path", info.targetPath)
                        .put("state", info.state).put("total", info.totalLength));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        prefs().edit().putString("tasks", saved.toString()).apply();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("download", Context.MODE_PRIVATE);
    }
}
