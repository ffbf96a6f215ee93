/*
 * Builds a GET for a URL with the stored token in a "token" header and queues it; OkHttp runs the
 * callback on its own thread, not the main one.
 */
package cn.dallabex.nixan.util;

import android.content.Context;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpUtils {

    /** Sends an asynchronous GET with the signed-in user's token header. */
    public static void getRequest(String url, Callback callback, Context context) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(context))
                .url(url)
                .get()
                .build();
        client.newCall(request).enqueue(callback);
    }
}
