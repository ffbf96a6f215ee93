/*
 * Shows a start screen with an advertisement image from the server, then moves on either to a
 * welcome screen or, after a countdown, to the main screen. onCreate applies the night-mode and
 * language settings, and getSplashData then fetches the image, link and countdown length. However
 * that request ends, jumpActivity runs on the UI thread and either starts the countdown Handler or
 * opens WelcomeActivity. The countdown, the skip button and the image's ad link all share time and
 * skipped, and each path finishes this activity once it starts the next one.
 */
package cn.dallabex.nixan.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.util.LanguageUtil;
import cn.dallabex.nixan.util.MyStatusBar;
import cn.dallabex.nixan.util.NightUtils;
import cn.dallabex.nixan.util.OkHttpUtils;
import cn.dallabex.nixan.view.MyToast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    private ImageView imageView;
    private String imgUrl, advUrl;//广告链接
    private TextView time_tv;
    /**
     * Seconds left on the countdown. The default 5 stays in effect when the request fails or its
     * JSON breaks before "timer" is read. The skip button sets it to -1, so the countdown handler
     * then takes neither branch and stops.
     */
    private int time = 5;
    private LinearLayout goLinear;

    /**
     * Set once the user skips, so that this splash's countdown, on reaching zero, does not start
     * the main screen a second time. Each splash (also the one a language or night switch opens)
     * starts with its own.
     */
    public boolean skipped = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Night mode is applied before super.onCreate and is read from the "night" preferences,
        // with daytime as the default.
        NightUtils.settingNight(this, getSharedPreferences("night", MODE_PRIVATE).getBoolean("isNight", false));
        super.onCreate(savedInstanceState);

        LanguageUtil.getLanguageSetting(this);

        MyStatusBar.statusBarTran(this);
        setContentView(R.layout.start_page);
        imageView = findViewById(R.id.start_page_img);
        time_tv = findViewById(R.id.time_tv);
        goLinear = findViewById(R.id.go_page_bt);
        // Stays hidden until jumpActivity runs, so skipping is only offered once the request has
        // ended.
        goLinear.setVisibility(View.GONE);
        goLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                skipped = true;
                time = -1;
                jumpMain();
            }
        });
        getSplashData();
    }

    private void jumpActivity() {
        // A splash already left or rotated away has nothing to show or start.
        if (isDestroyed()) return;
        goLinear.setVisibility(View.VISIBLE);
        Glide.with(this).load(imgUrl).placeholder(R.drawable.splash).transition(DrawableTransitionOptions.withCrossFade()).fitCenter().into(imageView);
        SharedPreferences preferences = getSharedPreferences("splash", Context.MODE_PRIVATE);
        boolean show = preferences.getBoolean("isSplash", false);
        // With "isSplash" unset or false the countdown never starts, and WelcomeActivity opens at
        // once instead.
        if (show) {
            // The first tick comes almost at once. With time 3 the label reads 2 after 10 ms, 1
            // after about 1 s and 0 after about 2 s, and the tick after that, at about 3 s, opens
            // the main screen.
            countdown.sendEmptyMessageDelayed(0, 10);
        } else {
            startActivity(new Intent(SplashActivity.this, WelcomeActivity.class));
            finish();
        }
    }

    private void jumpMain() {
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
    }

    /**
     * jumpActivity runs from the finally block in onResponse, and after the toast on a network
     * failure, which leaves only the placeholder image.
     */
    private void getSplashData() {
        OkHttpUtils.getRequest("https://api.vendor.example/android/v1.home/adboot", new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(SplashActivity.this, "" + getText(R.string.internet_error));
                        jumpActivity();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject data = jsonObject.getJSONObject("data");
                            imgUrl = data.getString("img");
                            advUrl = data.getString("url");
                            // The "timer" value replaces the default 5. A value of 0 makes the
                            // first tick open the main screen at once, and a negative one leaves
                            // the countdown idle.
                            time = data.getInt("timer");
                            // The ad click is wired only when all four fields parsed. It opens the
                            // web view with the link and type 1, and finishing here makes
                            // onDestroy drop any pending tick, so the countdown cannot also open
                            // the main screen.
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(SplashActivity.this, AdvWebViewActivity.class);
                                    intent.putExtra("url", advUrl);
                                    intent.putExtra("type", 1);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(SplashActivity.this, "" + getText(R.string.internet_error));
                        } finally {
                            jumpActivity();
                        }
                    }
                });
            }

        }, SplashActivity.this);
    }

    private Handler countdown = new Handler() {
        public void handleMessage(Message msg) {
            // Each tick shows the new value and schedules the next one a second later, so ticking
            // ends once time reaches 0.
            if (time > 0) {
                time--;
                time_tv.setText(String.valueOf(time));
                countdown.sendEmptyMessageDelayed(0, 1000);
            } else if (time == 0) {
                if (!skipped) {
                    jumpMain();
                }
            }
            Log.i("TAG", "Handler: " + time);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping queued ticks keeps a countdown that outlives this activity from starting
        // MainActivity later.
        countdown.removeCallbacksAndMessages(null);
    }
}
