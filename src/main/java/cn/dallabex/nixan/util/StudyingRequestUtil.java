package cn.dallabex.nixan.util;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** Tells the server when the user starts and stops studying a course; it sums the time studied. */
public class StudyingRequestUtil {

    /**
     * action 1 = started, 2 = stopped; type 0 = a video course; id = the course id. Nothing is
     * shown either way.
     */
    public static void startAndOverStudying(int action, int type, int id, Context context) {
        // Sent once, with no retry. The outcome is only logged, so a lost request leaves the
        // server's study time short.
        OkHttpUtils.getRequest("https://service.example/android/v1.home/learntime?action=" + action + "&type=" + type + "&id=" + id, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs on an OkHttp thread, like onResponse.
                Log.i("TAG", "startAndOverStudying: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and may be called only once.
                Log.i("TAG", "startAndOverStudying: " + response.body().string());
            }
        }, context);
    }
}
