/*
 * Fetches one promotion record with the user's token in a "token" header, and loads its
 * "orginalimg" URL into the single ImageView with Glide. The request runs once from onCreate. A
 * failure of the call or of the JSON shows the internet_error toast and leaves the image empty.
 */
package cn.dallabex.nixan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.util.Utils;
import cn.dallabex.nixan.view.MyToast;

import com.bumptech.glide.Glide;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * One promotion image (the "id" extra) shown in full.
 */
public class MyPropagandistDetailActivity extends AppCompatActivity {
    private ImageView img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_propagandist_detail);
        findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.headerTitle)).setText(getText(R.string.xuanchuan));
        img = findViewById(R.id.my_propagandist_detail_img);
        getData();
    }

    private void getData() {
        // The token comes from Utils.getToken when the request is built and is sent in a header
        // named "token"; the id extra defaults to 0.
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(this))
                .get()
                .url("https://school-app.example/android/v1.tuiguangimg/detail?id=" + getIntent().getIntExtra("id", 0))
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(MyPropagandistDetailActivity.this, getText(R.string.internet_error) + "");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read fully on the worker thread, and it is final so the UI-thread
                // Runnable can capture it.
                final String json = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Only "orginalimg" inside the "data" object is read. If either one is
                            // missing, a JSONException goes to the catch and the toast is shown.
                            JSONObject data = new JSONObject(json).getJSONObject("data");
                            // Glide is bound to this activity, so the load follows its lifecycle
                            // and fills the view asynchronously.
                            Glide.with(MyPropagandistDetailActivity.this).load(data.getString("orginalimg")).into(img);
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(MyPropagandistDetailActivity.this, getText(R.string.internet_error) + "");
                        }
                    }
                });
            }
        });
    }
}
