/*
 * Plays a teacher's class chapter by chapter, or puts a buy panel in the player's place when a
 * chapter must be paid for. onCreate keeps the screen on, registers the payment client, builds a
 * two-page pager of review and chapter fragments for the class id, and pauses any music playing in
 * MusicService. Player, panel and price text sit in static fields so buyViewsLinear and
 * setVideoUrl work without a reference to this screen. The public static flags isBindingPhone and
 * isScrollLock are likewise open to other classes. The buy buttons request a payment order and
 * pass its fields to IWXAPI.sendReq. onResume refreshes the phone-binding flag, and onDestroy
 * frees this screen's player and may restart the music.
 */
package cn.dallabex.nixan.activity.teacher;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.adapter.ViewPagerAddAdapter;
import cn.dallabex.nixan.fragment.teacher.TeacherCourseEvaluateFragment;
import cn.dallabex.nixan.fragment.teacher.TeacherIntroduceCourseListFragment;
import cn.dallabex.nixan.service.MusicService;
import cn.dallabex.nixan.util.LanguageUtil;
import cn.dallabex.nixan.util.OkHttpUtils;
import cn.dallabex.nixan.util.Utils;
import cn.dallabex.nixan.view.MyToast;
import cn.dallabex.nixan.view.MyViewPager;
import cn.dallabex.nixan.view.SmartScrollView;
import cn.dallabex.nixan.view.ViewPagerIndicator;
import cn.dallabex.nixan.view.superplayer.SuperPlayerDef;
import cn.dallabex.nixan.view.superplayer.SuperPlayerModel;
import cn.dallabex.nixan.view.superplayer.SuperPlayerView;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Detail of a teacher's class (extra "id"): the chapter player or the buy panel above, and the
 * class's reviews and chapters in two tabs. The fragments drive the player and the panel through
 * the static methods, which point at the views of the screen created last.
 */
public class TeacherIntroduceCourseDetailActivity extends AppCompatActivity {

    /**
     * Static so that static callers can reach it; each onCreate overwrites it and the two fields
     * below with the newest screen's views.
     */
    private static SuperPlayerView mSuperPlayerView;
    private static LinearLayout buyLinear;
    private static TextView onePrice;
    private ViewPagerIndicator mIndicator;
    private MyViewPager viewPager;
    private SmartScrollView scrollView;
    private IWXAPI api;
    /**
     * Class id from the "id" extra, 0 if absent; both fragments get it, and it is the cid when
     * buying the whole class.
     */
    private int id;
    /** 0 when the user has no phone bound; refreshed on every resume. */
    public static int isBindingPhone;
    /** True while a bottom scroll on the reviews tab may load their next page. */
    public static boolean isScrollLock = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageUtil.getLanguageSetting(this);
        setContentView(R.layout.teacher_introduce_course_detail);
        // Keeps the display on for as long as this window is shown, so playback is not interrupted
        // by screen timeout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");

        mSuperPlayerView = findViewById(R.id.superVodPlayerView);
        buyLinear = findViewById(R.id.course_detail_buy_linear);
        onePrice = findViewById(R.id.course_detail_buy_one_price);
        scrollView = findViewById(R.id.course_detail_scroll_view);
        id = getIntent().getIntExtra("id", 0);
        // Reset on every creation because the static value survives from an earlier screen that
        // may have left it false.
        isScrollLock = true;

        mIndicator = findViewById(R.id.courseIndicator);
        viewPager = findViewById(R.id.courseViewPager);
        // Asks the pager's parent not to intercept touch events, so swipes reach the pager inside
        // the scroll view.
        viewPager.getParent().requestDisallowInterceptTouchEvent(true);
        // A limit of 3 covers both pages, so neither fragment is destroyed when switching tabs.
        viewPager.setOffscreenPageLimit(3);
        // Page 0 is the reviews, page 1 the chapters, shown first once the pager is laid out.
        ViewPagerAddAdapter addAdapter = new ViewPagerAddAdapter(getSupportFragmentManager());
        addAdapter.addFragment(new TeacherCourseEvaluateFragment(id));
        addAdapter.addFragment(new TeacherIntroduceCourseListFragment(id));
        viewPager.setAdapter(addAdapter);
        mIndicator.setTitles(new String[]{"باھالار", "تەپسىلاتى"});
        mIndicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                viewPager.resetHeight(i);
            }
        });
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(1);
            }
        }, 300);

        findViewById(R.id.superplayer_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        scrollView.setScanScrollChangedListener(new SmartScrollView.ISmartScrollChangedListener() {
            @Override
            public void onScrolledToBottom() {
                // Acts only on the reviews page (index 0); the flag is cleared before the message
                // is sent, so further bottom scrolls do nothing until it is set true again, which
                // in this class only onCreate does.
                if (isScrollLock && viewPager.getCurrentItem() == 0) {
                    isScrollLock = false;
                    // The reviews fragment's static handler receives message 0 after 100 ms.
                    TeacherCourseEvaluateFragment.getDataHandler.sendEmptyMessageDelayed(0, 100);
                }
            }

            @Override
            public void onScrolledToTop() {
            }
        });

        // One chapter: the one selected in the chapter list (type 0); the whole class (type 1).
        findViewById(R.id.course_detail_buy_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chapter id comes from the chapter list fragment's static nowVideoID.
                buyVideoData(0, TeacherIntroduceCourseListFragment.nowVideoID);
            }
        });
        findViewById(R.id.course_detail_buy_allBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buyVideoData(1, id);
            }
        });

        if (MusicService.mediaPlayer != null && MusicService.mediaPlayer.isPlaying()) {
            MusicService.mediaPlayer.pause();
        }
    }

    /** flag 1: the chapter must be bought, so the buy panel shows instead of the player. */
    public static void buyViewsLinear(int flag, double price) {
        // The price is set in both branches and concatenated as a double, so a price of 10 shows
        // as ￥10.0.
        onePrice.setText("￥" + price);
        if (flag == 1) {
            buyLinear.setVisibility(View.VISIBLE);
            mSuperPlayerView.setVisibility(View.GONE);
            // The player is released before being hidden, and reset only when it is not in FLOAT
            // mode.
            mSuperPlayerView.release();
            if (mSuperPlayerView.getPlayerMode() != SuperPlayerDef.PlayerMode.FLOAT) {
                mSuperPlayerView.resetPlayer();
            }
        } else {
            buyLinear.setVisibility(View.GONE);
            mSuperPlayerView.setVisibility(View.VISIBLE);
        }
    }

    /** Plays the chapter at this url. */
    public static void setVideoUrl(String url) {
        SuperPlayerModel model = new SuperPlayerModel();
        model.url = url;
        // Goes through the static view, so it plays on the most recently created screen.
        mSuperPlayerView.playWithModel(model);
    }

    /** type 1 buys the whole class (id = class id), 0 one chapter (id = chapter id). */
    private void buyVideoData(final int type, int id) {
        MyToast.showToast(this, getText(R.string.jiazaizhong) + "");
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(this))
                .url("https://app-server.example/android/v1.pay/classpay?type=" + type + "&cid=" + id)
                .get()
                .build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(TeacherIntroduceCourseDetailActivity.this, getText(R.string.internet_error) + "");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String json = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The order's fields are copied one by one into a PayReq; any missing
                            // key throws, the error toast shows, and sendReq is not called.
                            JSONObject data = new JSONObject(json).getJSONObject("data");
                            PayReq payReq = new PayReq();
                            payReq.appId = data.getString("appid");
                            payReq.partnerId = data.getString("partnerid");
                            payReq.prepayId = data.getString("prepayid");
                            payReq.nonceStr = data.getString("noncestr");
                            payReq.timeStamp = data.getString("timestamp");
                            payReq.packageValue = data.getString("package");
                            payReq.sign = data.getString("sign");
                            payReq.extData = "app data";
                            api.sendReq(payReq);
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(TeacherIntroduceCourseDetailActivity.this, getText(R.string.internet_error) + "");
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a phone bound on another screen is picked up on return; the
        // data field becomes isBindingPhone on the UI thread.
        OkHttpUtils.getRequest("https://app-server.example/android/v1.user/isauthtel", new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(TeacherIntroduceCourseDetailActivity.this, getText(R.string.internet_error) + "");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String json = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            isBindingPhone = new JSONObject(json).getInt("data");
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(TeacherIntroduceCourseDetailActivity.this, getText(R.string.internet_error) + "");
                        }
                    }
                });
            }
        }, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses this screen's own player, found by id, whenever the screen leaves the foreground.
        SuperPlayerView player = findViewById(R.id.superVodPlayerView);
        player.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This screen's own player: the static may already hold a newer screen's.
        SuperPlayerView player = findViewById(R.id.superVodPlayerView);
        player.release();
        player.resetPlayer();
        // The next class opens with its first chapter highlighted.
        TeacherIntroduceCourseListFragment.current_index = 0;
        // Music restarts only if MusicService has a player, it is not playing, and
        // Utils.IfPlayingMusicUnlock is true; the flag is then set true in every case.
        if (MusicService.mediaPlayer != null && Utils.IfPlayingMusicUnlock && !MusicService.mediaPlayer.isPlaying()) {
            MusicService.mediaPlayer.start();
        }
        Utils.IfPlayingMusicUnlock = true;
    }
}
