package cn.dallabex.nixan.download.okhttpdown.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Holds the app's one DownloadManager, and runs as a service so the app goes on downloading when
 * its screens are closed.
 */
public class DownloadService extends Service {
    private static DownloadManager manager;

    /** The manager, made (with the saved tasks) the first time the app asks for it. */
    public static synchronized DownloadManager getDownloadManager(Context context) {
        // The application context, so the manager never holds on to an activity.
        Context app = context.getApplicationContext();
        // A new application object means the app was started again.
        if (manager == null || manager.context != app) {
            manager = new DownloadManager(app);
            // Started, not bound, so the process keeps a running service while downloads go on.
            app.startService(new Intent(app, DownloadService.class));
        }
        return manager;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null means the service cannot be bound.
        return null;
    }
}
