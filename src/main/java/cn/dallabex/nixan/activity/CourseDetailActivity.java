/*
 * Shows one course screen. A pre-roll clip plays first on a TXVodPlayer, then chapter videos play
 * in a SuperPlayerView. Below them sit a two-page pager (evaluation fragment, chapter-list
 * fragment) and buttons that start a WeChat payment. Unless MainActivity.prevent is set, onCreate
 * requests the course data; that response sets the VIP flag, starts the pre-roll and fills in the
 * full price. The pre-roll ends on its end event, a skip tap or advTimer running out, and each way
 * passes the first chapter's buy state to CourseListFragment.buyStatus. Most views and the player
 * sit in static fields so the fragments can call setVideoUrl, showLoading and buyViewsLinear.
 */
package cn.dallabex.nixan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.adapter.ViewPagerAddAdapter;
import cn.dallabex.nixan.bean.expand.model.VideoDataMgr;
import cn.dallabex.nixan.fragment.CourseEvaluateFragment;
import cn.dallabex.nixan.fragment.CourseListFragment;
import cn.dallabex.nixan.service.MusicService;
import cn.dallabex.nixan.util.LanguageUtil;
import cn.dallabex.nixan.util.OkHttpUtils;
import cn.dallabex.nixan.util.StudyingRequestUtil;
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
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class CourseDetailActivity extends AppCompatActivity {

    /**
     * Chapter player, separate from the pre-roll player; static so setVideoUrl and buyViewsLinear
     * can reach it.
     */
    private static SuperPlayerView mSuperPlayerView;   //tencent播放器
    private ViewPagerIndicator mIndicator;
    private MyViewPager viewPager;
    private IWXAPI api;

    /**
     * Course id from the intent extra "id", or 0 when the extra is absent; it feeds both
     * fragments, the course request, the buy-all request and both study reports.
     */
    private int id;

    /**
     * Static so showLoading, buyViewsLinear and setVideoUrl can reach them without an instance;
     * they point at the views of the most recently created screen.
     */
    private static LinearLayout loadingLinear,loadingImgLinear,buyLinear;
    private SmartScrollView scrollView;
    private static TextView buyVipBtn;
    /**
     * Set from is_vip in the course response; being static, it keeps the last value written, from
     * any screen, until this screen's response arrives.
     */
    private static int nowUserIsVip;   //当前用户是否vip 0 为普通会员 1为vip
    /**
     * Reset to false after the first bottom-scroll load on the evaluation tab, so that scroll
     * triggers only one delayed load until something sets it back to true. Each screen starts
     * with it true.
     */
    public static boolean isScrollLock = true;   //默认可以滚动
    private static TXCloudVideoView txCloudVideoView;
    private RelativeLayout advRel;
    private TextView advSecondText;
    /**
     * Countdown in whole seconds; -1 means the countdown has not started, which the first
     * play-begin event and onResume both test.
     */
    private int advSecond = -1;
    /**
     * Same object as advPlayer once configVideoPlayer runs; onDestroy stops it through advPlayer
     * because this static may by then hold a newer screen's player.
     */
    public static TXVodPlayer mLivePlayer;     //播放器
    private TXVodPlayer advPlayer;
    /**
     * Set and cleared by two player event codes; while it is true advTimer waits without counting.
     */
    private boolean advLoadingStatus = false;      //正在加载视频的现在状态
    private static LinearLayout secondLinear;
    /**
     * Written on every onResume from the integer "data" of the phone-binding response.
     */
    public static int isBindingPhone;

    /**
     * Set last in onDestroy; getVideoData's callbacks test it before posting any UI work.
     */
    private boolean destroyed = false;    //页面是否已销毁

    /**
     * Filled by buyViewsLinear with the chapter price it is given.
     */
    public static TextView onePrice;
    private TextView allPrice;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageUtil.getLanguageSetting(this);       //获取本地化设计

        setContentView(R.layout.course_detail);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);      //保持屏幕常亮

        // The payment response is later sent as a PayReq through this registered API object.
        api = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");   //注册到微信


        mSuperPlayerView = findViewById(R.id.superVodPlayerView);
        loadingLinear = findViewById(R.id.loadingLinear);
        loadingImgLinear = findViewById(R.id.loadingImgLinear);
        buyLinear = findViewById(R.id.course_detail_buy_linear);
        scrollView = findViewById(R.id.course_detail_scroll_view);
        txCloudVideoView = findViewById(R.id.TXCloudVideoView_video);
        advRel = findViewById(R.id.course_detail_adv_rel);
        advSecondText = findViewById(R.id.course_detail_adv_second_text);
        secondLinear = findViewById(R.id.course_detail_adv_second_linear);
        allPrice = findViewById(R.id.course_detail_buy_all_price);
        onePrice = findViewById(R.id.course_detail_buy_one_price);

        // Read before stepViewPager, because both fragments receive the id in their constructors.
        id = getIntent().getIntExtra("id",0);
        // Reset because the static may still be false from an earlier screen.
        isScrollLock = true;

        mIndicator = findViewById(R.id.courseIndicator);
        viewPager = findViewById(R.id.courseViewPager);
        viewPager.getParent().requestDisallowInterceptTouchEvent(true);
        // With only two pages, a limit of 3 keeps both fragments alive when switching tabs.
        viewPager.setOffscreenPageLimit(3);   //设置最大limit
        stepViewPager(viewPager);
        // Titles follow adapter order: the first labels the evaluation page (0), the second the
        // chapter list (1).
        String[] titles = new String[]{"باھالار","تەپسىلاتى"};
        mIndicator.setTitles(titles);
        mIndicator.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                viewPager.resetHeight(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Moves to page 1, the chapter list, 300 ms after creation, so the screen settles on the
        // chapters rather than the evaluations.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(1);
            }
        },300);

        //返回键监听
        findViewById(R.id.superplayer_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //监听滚动到底部
        scrollView.setScanScrollChangedListener(new SmartScrollView.ISmartScrollChangedListener() {
            @Override
            public void onScrolledToBottom() {
                // Loads more evaluations only on page 0 and only while unlocked; the fragment's
                // static handler receives message 0 after 100 ms.
                if (isScrollLock && viewPager.getCurrentItem() == 0){
                    isScrollLock = false;   //锁住滑动
                    CourseEvaluateFragment.getDataHandler.sendEmptyMessageDelayed(0,100);
                }
            }

            @Override
            public void onScrolledToTop() {
                Log.i("TAG", "onScrolledToBottom: 顶部");
            }
        });

        //广告点击跳过
        secondLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pending ticks are dropped first so the countdown stops with the clip; the skip
                // control is shown only to VIP users.
                advTimer.removeCallbacksAndMessages(null);
                mLivePlayer.stopPlay(true);
                advRel.setVisibility(View.GONE);
                // Needs CourseListFragment.items to hold at least one chapter. A first video of
                // "0" passes 1 as the second argument; any other value passes 0.
                if (CourseListFragment.items.get(0).getVideo().equals("0")){
                    CourseListFragment.buyStatus(0,1,CourseListFragment.items.get(0).getPrice());
                }else{
                    CourseListFragment.buyStatus(0,0,CourseListFragment.items.get(0).getPrice());
                }
            }
        });

        // With prevent set, no course request is made, so no pre-roll starts and nowUserIsVip and
        // the full price stay as they were. Both branches pause music and report study start (type
        // 1).
        if (MainActivity.prevent){
            initView();
            ifPlayingMusicStop();
            StudyingRequestUtil.startAndOverStudying(1,0,id,CourseDetailActivity.this);
        }else{
            getVideoData();
            initView();
            ifPlayingMusicStop();
            StudyingRequestUtil.startAndOverStudying(1,0,id,CourseDetailActivity.this);
        }

        // Runs after getVideoData has enqueued its request; the response is posted to the main
        // thread and cannot run before onCreate returns, so mLivePlayer exists by then.
        configVideoPlayer();

    }

    private void configVideoPlayer(){
        // One player backs both fields, so pausing or stopping either one affects the same
        // pre-roll.
        mLivePlayer = advPlayer = new TXVodPlayer(this);

        mLivePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
        mLivePlayer.setLoop(false);
        TXVodPlayConfig config = new TXVodPlayConfig();
        // Pre-roll files are cached under the app's files directory, at most 20 items.
        config.setCacheFolderPath(getFilesDir().getAbsolutePath() + "/cladv");
        config.setMaxCacheItems(20);       //最大缓存
        mLivePlayer.setConfig(config);
    }

    private void stepViewPager(ViewPager viewPager){
        // Page order matters: the scroll listener tests page 0 for evaluations, and the delayed
        // switch picks page 1 for chapters.
        ViewPagerAddAdapter addAdapter = new ViewPagerAddAdapter(getSupportFragmentManager());
        addAdapter.addFragment(new CourseEvaluateFragment(id));
        addAdapter.addFragment(new CourseListFragment(id));
        viewPager.setAdapter(addAdapter);
    }

    private void initView(){
        findViewById(R.id.course_detail_buy_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 0 buys one chapter, the one currently selected in the chapter list.
                buyVideoData(0,CourseListFragment.nowVideoID);
            }
        });

        findViewById(R.id.course_detail_buy_allBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 1 buys the whole course, identified by the course id.
                buyVideoData(1,id);
            }
        });

        // Static, and assigned only here, so buyViewsLinear needs initView to have run.
        buyVipBtn = findViewById(R.id.course_detail_buy_vip_btn);
        buyVipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CourseDetailActivity.this,VipActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * The model carries only a URL; this needs a screen's onCreate to have set the static views.
     */
    public static void setVideoUrl(String url){
        SuperPlayerModel model = new SuperPlayerModel();
        model.url = url;

        mSuperPlayerView.playWithModel(model);

        // Hides the skip control once a chapter takes over the chapter player.
        secondLinear.setVisibility(View.GONE);
    }

    /**
     * Does nothing while loadingLinear is null, that is, before any screen has been created.
     */
    public static void showLoading(boolean flag){
        if (flag && loadingLinear != null){
            loadingLinear.setVisibility(View.VISIBLE);
        }else if (!flag && loadingLinear != null){
            loadingLinear.setVisibility(View.GONE);
        }
    }

    /**
     * VIP wins whatever the flag: the VIP button hides, the player shows, and the buy bar is left
     * as it was. For non-VIP, flag 1 shows the buy bar and releases and hides the player (reset
     * unless floating); any other flag hides the buy bar and pre-roll view and shows the player.
     * The price prints through the double's string form: 9.9 gives "￥9.9", 10 gives "￥10.0".
     */
    public static void buyViewsLinear(int flag,double price){   //flag 1为购买
        onePrice.setText("￥" + price);
        if (nowUserIsVip == 1){     //是vip
            buyVipBtn.setVisibility(View.GONE);
            mSuperPlayerView.setVisibility(View.VISIBLE);
        }else if (flag == 1){
            buyLinear.setVisibility(View.VISIBLE);
            mSuperPlayerView.setVisibility(View.GONE);
            mSuperPlayerView.release();
            if (mSuperPlayerView.getPlayerMode() != SuperPlayerDef.PlayerMode.FLOAT) {
                mSuperPlayerView.resetPlayer();
            }
            VideoDataMgr.getInstance().setGetVideoInfoListListener(null);
        }else{
            buyLinear.setVisibility(View.GONE);
            txCloudVideoView.setVisibility(View.GONE);
            mSuperPlayerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends a GET request with the token header and type and cid. An empty data object or any
     * parse error shows the network-error toast; otherwise the data fields become a payment
     * request.
     */
    private void buyVideoData(final int type, int id){   //1为买全部
        MyToast.showToast(CourseDetailActivity.this,getText(R.string.jiazaizhong) + "");
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(CourseDetailActivity.this))
                .url("https://app-server.example/android/v1.pay/classpay?type=" + type + "&cid=" + id)
                .get()
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(CourseDetailActivity.this,getText(R.string.internet_error) + "");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's worker thread; only the resulting string is handed
                // to the main thread.
                final String json = response.body().string();   //获取json
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            Log.i("TAG", "run: " + json);
                            JSONObject object = new JSONObject(json);
                            JSONObject data = object.getJSONObject("data");
                            // An empty data object means there is no order to pay.
                            if (data.length() == 0 || data.length() <= 0){
                                MyToast.showToast(CourseDetailActivity.this,getText(R.string.internet_error) + "");
                            }else{
                                PayReq payReq = new PayReq();
                                // Each PayReq field is copied from the response's data keys,
                                // including the signature; nothing is signed on the device.
                                payReq.appId = data.getString("appid");
                                payReq.partnerId = data.getString("partnerid");
                                payReq.prepayId = data.getString("prepayid");
                                payReq.nonceStr = data.getString("noncestr");
                                payReq.timeStamp = data.getString("timestamp");
                                payReq.packageValue = data.getString("package");
                                payReq.sign = data.getString("sign");
                                payReq.extData = "app data";
                                api.sendReq(payReq);
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                            MyToast.showToast(CourseDetailActivity.this,getText(R.string.internet_error) + "");
                        }
                    }
                });
            }
        });
    }

    /**
     * Pauses background music only if it is playing; onDestroy may start it again.
     */
    private void ifPlayingMusicStop(){
        if (MusicService.mediaPlayer != null && MusicService.mediaPlayer.isPlaying()){
            MusicService.mediaPlayer.pause();      //查询音乐是否处于播放状态
        }
    }

    /**
     * Starts music only when Utils.IfPlayingMusicUnlock is true and it is not already playing.
     */
    private void ifPlayingMusicPlay(){
        if (MusicService.mediaPlayer != null && Utils.IfPlayingMusicUnlock && !MusicService.mediaPlayer.isPlaying()){
            MusicService.mediaPlayer.start();
        }
    }

    /**
     * Shows both loading layers, then requests the course chapters. The response sets the VIP
     * flag, starts the pre-roll in txCloudVideoView, attaches the event listener and shows the
     * full price.
     */
    private void getVideoData(){
        loadingLinear.setVisibility(View.VISIBLE);
        loadingImgLinear.setVisibility(View.VISIBLE);

        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(CourseDetailActivity.this))
                .get()
                .url("https://app-server.example/android/v1.home/classeschapter?classesid=" + id)
                .build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!destroyed){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.showToast(CourseDetailActivity.this,getText(R.string.internet_error) + "");
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String json = response.body().string();   //获取json
                if (!destroyed){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject object = new JSONObject(json);
                                JSONObject data = object.getJSONObject("data");
                                JSONObject classes = data.getJSONObject("classes");
                                // Read before the pre-roll starts, so the play-begin handler's VIP
                                // test sees this response's value.
                                nowUserIsVip = data.getInt("is_vip");
                                mLivePlayer.setPlayerView(txCloudVideoView);
                                mLivePlayer.startPlay(classes.getString("video"));
                                mLivePlayer.setVodListener(new ITXVodPlayListener() {
                                    @Override
                                    public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle bundle) {
                                        Log.i("TAG", "onPlayEvent: ---------------->" + event);
                                        // Loading hides when playback begins; the skip control set
                                        // visible here is then kept for VIP users only.
                                        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN){  //成功载入
                                            loadingLinear.setVisibility(View.GONE);
                                            secondLinear.setVisibility(View.VISIBLE);
                                            // Runs only on the first begin event, so later begin
                                            // events do not restart the countdown. getDuration's
                                            // seconds are truncated, so 15.8 becomes 15 and "15s"
                                            // appears, with the first tick one second later.
                                            if (advSecond == -1){
                                                advSecond = (int)mLivePlayer.getDuration();
                                                advTimer.sendEmptyMessageDelayed(0,1000);
                                                advSecondText.setText(advSecond + "s");
                                            }

                                            if (nowUserIsVip == 1){     //0为非是vip,1为vip
                                                secondLinear.setVisibility(View.VISIBLE);    //显示右上角跳过

                                            }else{
                                                secondLinear.setVisibility(View.GONE);
                                            }
                                        }
                                        // Same handoff as a skip tap; advTimer is not cleared
                                        // here.
                                        if (event == TXLiveConstants.PLAY_EVT_PLAY_END){  //视频播放结束后
                                            advRel.setVisibility(View.GONE);

                                            if (CourseListFragment.items.get(0).getVideo().equals("0")){
                                                CourseListFragment.buyStatus(0,1,CourseListFragment.items.get(0).getPrice());
                                            }else{
                                                CourseListFragment.buyStatus(0,0,CourseListFragment.items.get(0).getPrice());
                                            }
                                        }
                                        // Event 2007 sets advLoadingStatus so the countdown holds;
                                        // event 2014 clears it.
                                        if (event == 2007){  //视频广告正在加载状态
                                            advLoadingStatus = true;
                                        }else if (event == 2014){
                                            advLoadingStatus = false;
                                        }
                                    }

                                    @Override
                                    public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

                                    }
                                });

                                // The full price is printed exactly as the server's string.
                                allPrice.setText("￥" + classes.getString("allprice"));

                            }catch (Exception e){
                                e.printStackTrace();
                                MyToast.showToast(CourseDetailActivity.this,getText(R.string.internet_error) + "");
                            }finally {
                                // Runs whether or not parsing succeeded; loadingLinear itself
                                // hides only when playback begins or through showLoading.
                                loadingImgLinear.setVisibility(View.GONE);
                            }

                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the phone-binding state on every resume, including the first one.
        getBindingPhoneStatus();
        // A pre-roll that onPause held goes on, with its countdown.
        if (advSecond != -1 && advRel.getVisibility() == View.VISIBLE){
            mLivePlayer.resume();
            // Removing message 0 before posting keeps a single chain of ticks rather than two.
            advTimer.removeMessages(0);
            advTimer.sendEmptyMessageDelayed(0,1000);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A floating player is left running; otherwise the chapter player pauses.
        if (mSuperPlayerView.getPlayerMode() != SuperPlayerDef.PlayerMode.FLOAT) {
            mSuperPlayerView.onPause();
        }

        // Pauses the pre-roll and drops pending ticks, so the countdown holds until onResume.
        mLivePlayer.pause();
        advTimer.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This screen's own players: the statics may already hold those of a newer screen (a
        // related course opened from here).
        SuperPlayerView playerView = findViewById(R.id.superVodPlayerView);
        playerView.release();
        if (playerView.getPlayerMode() != SuperPlayerDef.PlayerMode.FLOAT) {
            playerView.resetPlayer();
        }
        VideoDataMgr.getInstance().setGetVideoInfoListListener(null);
        // Resets the static chapter index so the next screen starts at chapter 0.
        CourseListFragment.courseDetailListIndex = 0;

        // The unlock flag is tested before it is set, so music that was locked stays paused on
        // this exit but can resume on later ones.
        ifPlayingMusicPlay();              //查询音乐是否处于播放状态
        Utils.IfPlayingMusicUnlock = true;

        advPlayer.stopPlay(true); // true代表清除最后一帧画面

        // Type 2 reports the end of study for this course id, matching the type 1 report made in
        // onCreate.
        StudyingRequestUtil.startAndOverStudying(2,0,id,CourseDetailActivity.this);


        advTimer.removeCallbacksAndMessages(null);
        // Set last, so any course response still in flight does nothing afterwards.
        destroyed = true;
    }

    /**
     * Asks whether the user has a bound phone and stores the integer "data"; a failed request or a
     * bad body shows the network-error toast.
     */
    private void getBindingPhoneStatus(){
        OkHttpUtils.getRequest("https://app-server.example/android/v1.user/isauthtel", new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(CourseDetailActivity.this,getText(R.string.internet_error) + "");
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

                        }catch (Exception e){
                            e.printStackTrace();
                            MyToast.showToast(CourseDetailActivity.this,getText(R.string.internet_error) + "");
                        }
                    }
                });
            }
        },CourseDetailActivity.this);
    }

    /**
     * Ticks once per second, counting advSecond down to 0 and then ending the pre-roll. While
     * advLoadingStatus is true it re-posts without counting, so buffering time does not use up the
     * countdown; onPause holds it and onResume goes on with it.
     */
    private Handler advTimer = new Handler(){    //广告时间
        // With advSecond 3 and no buffering, the ticks show 2, 1 and 0 one second apart, and the
        // fourth tick ends the pre-roll if the player is still playing.
        @Override
        public void handleMessage(Message msg) {
            // While buffering, the tick re-posts itself without touching advSecond.
            if (!advLoadingStatus){       //如果 true 为正在加载中
                // At 0 nothing is re-posted, so the chain stops here whichever branch runs.
                if (advSecond > 0){
                    advSecond--;
                    advSecondText.setText(advSecond + "s");
                    advTimer.sendEmptyMessageDelayed(0,1000);
                }else if (mLivePlayer.isPlaying()){
                    // Time is up before the clip's end event: the pre-roll ends as on that event,
                    // with the first chapter's buy state. One that a chapter tap has stopped is left
                    // to that chapter.
                    mLivePlayer.stopPlay(true);
                    advRel.setVisibility(View.GONE);
                    if (CourseListFragment.items.get(0).getVideo().equals("0")){
                        CourseListFragment.buyStatus(0,1,CourseListFragment.items.get(0).getPrice());
                    }else{
                        CourseListFragment.buyStatus(0,0,CourseListFragment.items.get(0).getPrice());
                    }
                }
            }else{
                advTimer.sendEmptyMessageDelayed(0,1000);
            }
            Log.i("TAG", "Handler: " + advSecond);

        }
    };
}
