// Stand-in for Luban's (top.zibin.luban) compress callback; written from the app's callers.
package top.zibin.luban;

import java.io.File;

/** Told on the main thread when a compression starts, gives its file, or fails. */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
