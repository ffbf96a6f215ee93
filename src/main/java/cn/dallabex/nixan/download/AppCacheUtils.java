package cn.dallabex.nixan.download;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** A disk cache of objects by key, in the app's cache folder; a key's file is named by its hash. */
public class AppCacheUtils {
    private final File dir;

    /**
     * Running this when the folder already exists does no harm.
     */
    private AppCacheUtils(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static AppCacheUtils getInstance(Context context) {
        // A new object on each call; only the folder is shared between instances.
        return new AppCacheUtils(new File(context.getCacheDir(), "AppCacheUtils"));
    }

    public void put(String key, Serializable value) {
        // Overwrites whatever the key held before. A failed write is only printed.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The object put under the key, or null when there is none (or the cache was cleared). */
    public Object getAsObject(String key) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file(key)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            // A missing file (FileNotFoundException) or an unreadable one gives null, as does an
            // unknown class.
            return null;
        }
    }

    private File file(String key) {
        // Keys with equal hashCode share one file, so the later put replaces the earlier. A
        // negative hash gives a name such as "-42".
        return new File(dir, String.valueOf(key.hashCode()));
    }
}
