/*
 * Runs the audiobook player screen: it takes what to play from the launching intent and the stored
 * now-playing entry, drives MusicService through start intents whose "action" extra names the
 * command, and binds to the service for progress ticks. Chapters, comments, favourite state, phone
 * binding and payment orders come over HTTP, and each response is handled on the UI thread. A
 * chapter picked from the list sheet or the next and previous buttons first passes a lock test:
 * locked ones open a purchase sheet that requests a WeChat Pay order, open ones go to bookPlay.
 * audioID, mID and preMediaUrl must be set before bookPlay sends them.
 */
package cn.dallabex.nixan.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.adapter.BookDetailAdapter;
import cn.dallabex.nixan.adapter.CommentAdapter;
import cn.dallabex.nixan.bean.CommentBean;
import cn.dallabex.nixan.bean.CourseDetailBean;
import cn.dallabex.nixan.bean.NowPlayList;
import cn.dallabex.nixan.service.MusicService;
import cn.dallabex.nixan.util.MyAlertDialog;
import cn.dallabex.nixan.util.MyStatusBar;
import cn.dallabex.nixan.util.OkHttpUtils;
import cn.dallabex.nixan.util.Utils;
import cn.dallabex.nixan.view.MyToast;

import com.bumptech.glide.Glide;
import com.gw.swipeback.SwipeBackLayout;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the buttons wired in onCreate and as the ServiceConnection
 * passed to each bindService call here, so every bind that connects reinstalls the progress
 * callback in onServiceConnected.
 */
public class BookPlayer extends AppCompatActivity implements View.OnClickListener, ServiceConnection {

    /**
     * Static view fields are shared by every instance of the screen; each onCreate reassigns them,
     * so once a second screen opens they refer to that screen's views.
     */
    public static SeekBar seekBar;
    public static TextView nowPlayTime, countTime, book_vip_title_bt, book_play_title, book_name;
    private LinearLayout audio_bottom_bt_4;
    public static ImageView playBtn, book_paly_img, nextMusicBtn, preMusicBtn;
    private TextView pinglunCountText, likeText;
    private LinearLayout inkasLinear;
    /**
     * bookPlay shows it, with playLoadingImg spinning, in place of playBtn while a new chapter is
     * requested.
     */
    public static RelativeLayout loadingRel;
    public static ImageView playLoadingImg;
    private ImageView likeBtn;
    /**
     * Mirrors the server's is_fav flag as set by getBookComment; while true, tapping the like
     * button only shows a toast instead of calling likeData.
     */
    private boolean isLike;
    /**
     * Holds whichever bottom sheet was built last: comments, chapter list or purchase. Callbacks
     * that dismiss it, such as a successful comment post or a payment response, close that most
     * recent one.
     */
    private Dialog bottomDialog;
    /**
     * Rebuilt, along with its adapter, only when the server returns at least one comment, so an
     * empty answer keeps the previous list, and the adapter stays null until the first non-empty
     * load.
     */
    private List<CommentBean> bookCommontBeans;
    private CommentAdapter bookPlayCommentAdapter;
    public static String url;
    /**
     * Set when a bind connects; this class reads it only to register the progress callback.
     */
    private MusicService.Binder binder = null;
    /**
     * Chapters of the current book in server order; getAudioChapter assigns a new list on each
     * successful response, and playPosition and the list sheet's item positions index into it.
     */
    private List<CourseDetailBean> courseDetailBean = new ArrayList<>();
    /**
     * Built only when a chapter load returns chapters, so it is null until then.
     */
    private BookDetailAdapter bookDetailAdapter;
    public int audioChapterCount = 0;
    /**
     * Index of the playing chapter in courseDetailBean; static, so it carries over from one screen
     * to the next.
     */
    public static int playPosition;
    public boolean dialogshow = false;
    /**
     * audioID is the audio_id shared by a book's chapters and keys comments, favourites and
     * whole-book purchase; mID is the chapter's own id. Both go to the service with each newPlay
     * and are compared with the service's copies in onCreate.
     */
    private int audioID, mID;
    /**
     * 1 can start a chapter in onCreate, and 2 makes onResume call continuePlay when a player
     * exists; otherwise onCreate continues existing playback or closes.
     */
    private int playType;
    private IWXAPI api;
    /**
     * Whole-book price string from the last chapter load, printed on the buy-all button.
     */
    private String allPrice;
    private int isVip;
    /**
     * URL sent with the next newPlay request; starts as the intent's url extra and is replaced
     * whenever another chapter is chosen.
     */
    private String preMediaUrl;
    private boolean isTopFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_player);
        // The WeChat API object is created and registered once here; openVipData later sends pay
        // requests through it.
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");
        api.registerApp("WECHAT_APP_ID_PLACEHOLDER");
        MyStatusBar.setStatusBar(this, getColor(R.color.white));

        SwipeBackLayout mSwipeBackLayout = new SwipeBackLayout(this);
        // Swipe-back setup: dragged from the top, a mask at about half opacity (125 of 255) and a
        // swipe factor of 0.4.
        mSwipeBackLayout.setDirectionMode(SwipeBackLayout.FROM_TOP);
        mSwipeBackLayout.setMaskAlpha(125);
        mSwipeBackLayout.setSwipeBackFactor(0.4f);
        mSwipeBackLayout.attachToActivity(this);
        mSwipeBackLayout.setSwipeBackListener(new SwipeBackLayout.OnSwipeBackListener() {
            @Override
            public void onViewPositionChanged(View mView, float swipeBackFraction, float swipeBackFactor) {
                // Once the drag reaches a fraction of 0.9, the screen closes without waiting for
                // release; because finish is overridden, the exit transition still runs.
                if (swipeBackFraction >= 0.9) {
                    isTopFinish = true;
                    finish();
                }
            }

            @Override
            public void onViewSwipeFinished(View mView, boolean isEnd) {
            }
        });
        preMediaUrl = getIntent().getStringExtra("url");
        likeText = findViewById(R.id.book_player_likeText);
        likeBtn = findViewById(R.id.book_player_likeBtn);
        playLoadingImg = findViewById(R.id.play_loadingimage);
        loadingRel = findViewById(R.id.play_loadingRel);
        book_paly_img = findViewById(R.id.book_play_img);
        nowPlayTime = findViewById(R.id.audio_player_now_time_text);
        countTime = findViewById(R.id.audio_player_all_time_text);
        playBtn = findViewById(R.id.audio_player_playBtn);
        book_vip_title_bt = findViewById(R.id.book_vip_title_bt);
        book_play_title = findViewById(R.id.book_player_title);
        book_name = findViewById(R.id.book_name);
        audio_bottom_bt_4 = findViewById(R.id.audio_bottom_bt_4);
        nextMusicBtn = findViewById(R.id.book_player_nextBtn);
        preMusicBtn = findViewById(R.id.book_player_preBtn);
        pinglunCountText = findViewById(R.id.book_player_inkas_count_text);

        nextMusicBtn.setOnClickListener(this);
        preMusicBtn.setOnClickListener(this);
        likeBtn.setOnClickListener(this);
        audio_bottom_bt_4.setOnClickListener(this);
        book_vip_title_bt.setOnClickListener(this);
        playBtn.setOnClickListener(this);
        findViewById(R.id.headerExit).setOnClickListener(this);

        // Disabled until getAudioChapter receives at least one chapter, because nextMusic and
        // preMusic read neighbouring entries of courseDetailBean.
        nextMusicBtn.setEnabled(false);
        preMusicBtn.setEnabled(false);

        inkasLinear = findViewById(R.id.book_commont_bt);

        // Header title, name and cover come from the stored now-playing entry, so they show before
        // any network data arrives.
        NowPlayList nowPlayList = Utils.getNowPlayAudio(this);

        book_play_title.setText(nowPlayList.getTitle());
        book_name.setText(nowPlayList.getName());
        Glide.with(this).load(nowPlayList.getIcon()).into(book_paly_img);
        seekBar = findViewById(R.id.tagxak_seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user are kept; progress set by code, as in continuePlay, does
                // not touch seekbarNow.
                if (fromUser) {
                    seekbarNow = progress;

                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the last dragged value goes to MusicService.seekbar; the bar's
                // maximum is the player's duration, so the value is a position in milliseconds.
                switch (seekBar.getId()) {
                    case R.id.tagxak_seekbar:
                        MusicService.seekbar(seekbarNow);
                        break;
                }
            }
        });

        // Intent extras default to 0, so a missing play_type falls outside type 1 and the screen
        // only continues or closes.
        playType = getIntent().getIntExtra("play_type", 0);
        audioID = getIntent().getIntExtra("audio_id", 0);
        mID = getIntent().getIntExtra("id", 0);
        // While MainActivity.prevent is set, none of the playback setup below runs, leaving only
        // the stored header on screen.
        if (!MainActivity.prevent) {
            // && binds tighter than ||, so this reads as (type 1 and a different book or chapter)
            // or (type 1 and no player). Example: type 1 with audio_id and id equal to the
            // service's and a live player fails both, so playback just continues.
            if (playType == 1 && (audioID != MusicService.audioID || mID != MusicService.mID)
                    || (playType == 1 && MusicService.mediaPlayer == null)) {
                setPlayData(getIntent().getIntExtra("is_view_vip", 0), getIntent().getStringExtra("title"));
                // Loads this book's chapters with chapter id 0 so the list sheet and the next and
                // previous buttons have data.
                getAudioChapter(0, getIntent().getIntExtra("audio_id", 0));
            } else if (MusicService.mediaPlayer != null) {
                // Any type that skipped the branch above reattaches here when a player exists.
                continuePlay();
            } else {
                // With no player to reattach to, as when the service has since stopped, there is
                // nothing to show, so the screen closes; its callers open it only with a player.
                finish();
            }
        }

    }

    /**
     * Last seek position dragged by the user, in milliseconds; starts at 0.
     */
    private int seekbarNow = 0;

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on the first show of a type-2 screen both
        // call continuePlay.
        if (!MainActivity.prevent) {
            if (MusicService.mediaPlayer != null && playType == 2) {
                continuePlay();
            }
            // Comments, favourite count and like state are refetched on every resume.
            getBookComment();
        }
        // Runs even when MainActivity.prevent is set, and reinstalls the comment-area click
        // handler each time with the fresh binding state.
        isBindingPhoneData();
    }

    /**
     * Created during field initialisation on the main thread, so the no-argument Handler posts to
     * the main looper; ticks therefore update nowPlayTime on the UI thread whichever thread the
     * service calls back from.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Formats the tick's time value with the same mm:ss pattern continuePlay uses for its
            // labels.
            nowPlayTime.setText(Utils.formatTime("mm:ss", msg.getData().getLong("time")));
        }
    };

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        binder = (MusicService.Binder) service;
        // Each connection replaces the service callback, so ticks go to the screen that bound most
        // recently.
        binder.getService().setCallback(new MusicService.Callback() {
            @Override
            public void myCallBack(String value, long nowTime) {

                // Packs the tick into a Bundle, the value under "key" and the time under "time",
                // and hands it to the handler.
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("key", value);
                bundle.putLong("time", nowTime);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One start intent is built per click; only the play case uses it.
        Intent startServiceIntent = new Intent(this, MusicService.class);
        switch (v.getId()) {
            case R.id.headerExit:
                // finish applies the same transition again, so this call only sets it earlier.
                overridePendingTransition(0, R.anim.anim_in);
                finish();
                break;
            case R.id.audio_player_playBtn:
                // The play command carries the URL from the launching intent, not preMediaUrl.
                startServiceIntent.putExtra("data", getIntent().getStringExtra("url"));
                startServiceIntent.putExtra("action", "play");
                // Binding with BIND_AUTO_CREATE creates the service if needed and gets the
                // callback installed; startService then delivers the intent with its action to the
                // service.
                bindService(startServiceIntent, this, BIND_AUTO_CREATE);
                startService(startServiceIntent);
                break;
            case R.id.book_player_likeBtn:
                // The favourite request is made only while isLike is false; an already liked book
                // just gets a toast.
                if (isLike) {
                    MyToast.showToast(this, "" + getText(R.string.yi_save));
                } else {
                    likeData();
                }
                break;
            case R.id.book_vip_title_bt:
                startActivity(new Intent(this, VipActivity.class));
                break;
            case R.id.book_player_nextBtn:
                nextMusic();
                break;
            case R.id.book_player_preBtn:
                preMusic();
                break;
            case R.id.audio_bottom_bt_4:
                getBookDataBottomDialog();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.anim_in);
    }

    public void bookPlay() {
        // Shows the rotating loader in place of the play button, then sends newPlay with audioID,
        // mID and preMediaUrl, so callers set those fields first; list-sheet taps, nextMusic and
        // preMusic do, and onCreate uses the intent's values.
        playLoadingImg.setAnimation(AnimationUtils.loadAnimation(this, R.anim.rotating));
        playBtn.setVisibility(View.GONE);
        loadingRel.setVisibility(View.VISIBLE);
        Intent startServiceIntent = new Intent(this, MusicService.class);
        startServiceIntent.putExtra("audioID", audioID);
        startServiceIntent.putExtra("mID", mID);
        startServiceIntent.putExtra("data", preMediaUrl);
        startServiceIntent.putExtra("action", "newPlay");
        bindService(startServiceIntent, this, BIND_AUTO_CREATE);
        startService(startServiceIntent);
    }

    /**
     * Comment sheet: screen width, a fixed 1400 pixel height, anchored to the bottom, listing
     * loaded comments above a box for a new one.
     */
    public void getMessageBottomDialog() {
        bottomDialog = new Dialog(this, R.style.BottomDialog);
        @SuppressLint("InflateParams") View contentView = LayoutInflater.from(this).inflate(R.layout.book_play_bottom_diaog_message_data, null);

        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = 1400;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
        ListView listView = contentView.findViewById(R.id.list);
        contentView.findViewById(R.id.book_player_no_msg_text).setVisibility(View.GONE);
        // Uses the adapter from the last non-empty comment load; if none has loaded it is null and
        // the list shows no rows.
        listView.setAdapter(bookPlayCommentAdapter);
        final EditText editText = contentView.findViewById(R.id.edit);
        editText.setMaxLines(150);
        contentView.findViewById(R.id.book_player_asar_inkas_send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts need at least 5 characters: "good" (4) only gets a toast, "great" (5) is
                // sent.
                if (editText.getText().toString().length() < 5) {
                    MyToast.showToast(BookPlayer.this, "" + getText(R.string.azbolganda_baxhat_input));
                } else {
                    sendInkasData(editText);
                }
            }
        });
        contentView.findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
    }

    /**
     * Chapter list sheet, same size and placement as the comment sheet, backed by
     * bookDetailAdapter; a row tap either opens the purchase sheet or switches playback to that
     * chapter.
     */
    public void getBookDataBottomDialog() {
        bottomDialog = new Dialog(this, R.style.BottomDialog);
        @SuppressLint("InflateParams") View contentView = LayoutInflater.from(this).inflate(R.layout.book_play_bottom_diaog_music_data, null);
        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = 1400;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
        ListView listView = contentView.findViewById(R.id.list);
        listView.setAdapter(bookDetailAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Set before the lock test, so even when the purchase sheet opens these already
                // point at the tapped chapter.
                preMediaUrl = courseDetailBean.get(position).getUrl();
                mID = courseDetailBean.get(position).getId();
                audioID = courseDetailBean.get(position).getAudio_id();
                // Lock test, repeated in nextMusic and preMusic; both branches need url "0". With
                // is_view_vip 0 and any price of 0 or more it opens the buy sheet (type 1); with
                // is_view_vip 1 and a price above 0 the VIP-or-buy sheet (type 2). A chapter with
                // url "0", is_view_vip 1 and price 0 matches neither and is played.
                if (courseDetailBean.get(position).getPrice() >= 0.00 && courseDetailBean.get(position).getUrl().equals("0") && courseDetailBean.get(position).getIsViewVip().toString().equals("0")) {
                    openVipDialog(courseDetailBean.get(position).getId(), 1, allPrice, courseDetailBean.get(position).getPrice() + "");
                } else if (courseDetailBean.get(position).getIsViewVip().toString().equals("1") && courseDetailBean.get(position).getPrice() > 0.00 && courseDetailBean.get(position).getUrl().equals("0")) {
                    openVipDialog(courseDetailBean.get(position).getId(), 2, allPrice, courseDetailBean.get(position).getPrice() + "");
                } else {
                    // Playable chapter: it becomes playPosition, and setPlayData updates the VIP
                    // badge and title and starts playback.
                    playPosition = position;
                    setPlayData(courseDetailBean.get(position).getIsViewVip(), courseDetailBean.get(position).getTitle());
                    NowPlayList nowPlayList = Utils.getNowPlayAudio(BookPlayer.this);
                    // Stores the chapter as the now-playing entry, reusing the icon already
                    // stored.
                    Utils.setNowPlayAudio(BookPlayer.this, courseDetailBean.get(position).getTitle(),
                            courseDetailBean.get(position).getUrl(), nowPlayList.getIcon(), courseDetailBean.get(position).getId(),
                            courseDetailBean.get(position).getAudio_id(), position);
                    bookDetailAdapter.notifyDataSetChanged();
                }
            }
        });
        contentView.findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
    }

    //获取书的章节数据
    private void getAudioChapter(int chapterID, int audioID) {
        // Fetches the chapter list for book audioID with the stored token as a header, sending
        // chapterID as the id parameter: 0 from onCreate, the service's chapter id from
        // continuePlay.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(this))
                .url("https://audiobook.example/android/" + "v1.audio/audiochapter?id=" + chapterID + "&audio_id=" + audioID)
                .get()
                .build();
        // enqueue runs the call off the main thread, so each callback switches to runOnUiThread
        // before touching views.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(BookPlayer.this, "" + getText(R.string.internet_error));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the network thread; only the resulting string is passed to
                // the UI thread.
                final String json = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Expects data.audio.allprice, data.chapter and data.is_vip; any
                            // missing key throws into the catch below, which shows the
                            // network-error toast and leaves the fields not yet reached unchanged.
                            JSONObject dataJsonObject = new JSONObject(json).getJSONObject("data");
                            JSONObject audioJsonObject = dataJsonObject.getJSONObject("audio");
                            JSONArray chapterJsonArray = dataJsonObject.getJSONArray("chapter");
                            allPrice = audioJsonObject.getString("allprice");
                            // A fresh list is assigned before parsing, so chapters from an earlier
                            // load never mix with these.
                            courseDetailBean = new ArrayList<>();
                            if (chapterJsonArray.length() > 0) {

                                audioChapterCount = chapterJsonArray.length();
                                for (int i = 0; i < chapterJsonArray.length(); i++) {
                                    JSONObject jsonData = chapterJsonArray.getJSONObject(i);
                                    CourseDetailBean bean = new CourseDetailBean();
                                    bean.setId(jsonData.getInt("id"));
                                    bean.setAudio_id(jsonData.getInt("audio_id"));
                                    bean.setKisim(jsonData.getString("kisim"));
                                    bean.setPrice(jsonData.getDouble("price"));
                                    bean.setIsViewVip(jsonData.getInt("is_view_vip"));
                                    bean.setViews(jsonData.getInt("views"));
                                    bean.setImg(jsonData.getString("img"));
                                    bean.setTitle(jsonData.getString("title"));
                                    bean.setUrl(jsonData.getString("url"));
                                    courseDetailBean.add(bean);
                                }
                                // The chapter count is shown as the chapter-list button's title.
                                TextView textView = findViewById(R.id.audio_bottom_bt_4_title);
                                textView.setText(courseDetailBean.size() + "");
                                bookDetailAdapter = new BookDetailAdapter(BookPlayer.this, courseDetailBean);
                                // Enabled only here, once the list holds at least one chapter.
                                nextMusicBtn.setEnabled(true);
                                preMusicBtn.setEnabled(true);
                            }
                            // Read after the chapter block, so a parse failure there leaves isVip
                            // at its old value.
                            isVip = dataJsonObject.getInt("is_vip");
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(BookPlayer.this, "" + getText(R.string.internet_error));
                        }
                    }
                });
            }
        });
    }

    /**
     * Loads comments and favourite state for book audioID as seen by the current user: comments
     * sit in the nested data.data array, while favcount and is_fav are top-level fields.
     */
    public void getBookComment() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(this))
                .get()
                .url("https://audiobook.example/android/" + "v1.commentaudio/listcomment?user_id=" + Utils.getUserID(this) + "&audio_id=" + audioID)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(BookPlayer.this, "" + getText(R.string.internet_error));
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
                            JSONObject jsonObject = new JSONObject(json);
                            JSONArray dataJsonArray = jsonObject.getJSONObject("data").getJSONArray("data");
                            // An empty array keeps the previous comments, adapter and count on
                            // screen.
                            if (dataJsonArray.length() > 0) {
                                bookCommontBeans = new ArrayList<>();
                                for (int i = 0; i < dataJsonArray.length(); i++) {
                                    JSONObject itemJsonObject = dataJsonArray.getJSONObject(i);
                                    CommentBean itemBean = new CommentBean();
                                    itemBean.setId(itemJsonObject.getInt("id"));
                                    itemBean.setUserId(itemJsonObject.getInt("user_id"));
                                    itemBean.setContent(itemJsonObject.getString("content"));
                                    itemBean.setAudioId(itemJsonObject.getInt("audio_id"));
                                    itemBean.setStatus(itemJsonObject.getInt("status"));
                                    itemBean.setAddtime(itemJsonObject.getString("addtime"));
                                    itemBean.setNickname(itemJsonObject.getString("nickname"));
                                    itemBean.setHeadimgurl(itemJsonObject.getString("headimgurl"));
                                    itemBean.setWakit(itemJsonObject.getString("wakit"));
                                    bookCommontBeans.add(itemBean);
                                }
                                bookPlayCommentAdapter = new CommentAdapter(BookPlayer.this, bookCommontBeans);
                                pinglunCountText.setText(bookCommontBeans.size() + "");
                            }
                            // favcount and is_fav are read whether or not comments came back;
                            // is_fav 1 means liked, any other number means not.
                            likeText.setText(jsonObject.getString("favcount"));
                            if (jsonObject.getInt("is_fav") == 1) {
                                isLike = true;
                                likeBtn.setImageResource(R.mipmap.ic_like_true);
                            } else {
                                isLike = false;
                                likeBtn.setImageResource(R.mipmap.ic_like_false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(BookPlayer.this, "" + getText(R.string.internet_error));
                        }
                    }
                });
            }
        });
    }


    /**
     * is_vip 1 shows the VIP badge, any other value hides it; the title is set and bookPlay starts
     * playback, so audioID, mID and preMediaUrl must already name this chapter.
     */
    public void setPlayData(int is_vip, String title) {
        if (is_vip == 1) {
            book_vip_title_bt.setVisibility(View.VISIBLE);
        } else {
            book_vip_title_bt.setVisibility(View.GONE);
        }
        book_play_title.setText(title);
        bookPlay();
    }

    /**
     * Reattaches to the player the service already holds: reloads its book's chapters, sends
     * twoOpen over a fresh bind so ticks reach this screen, and copies duration and position into
     * the seek bar and labels. Needs MusicService.mediaPlayer non-null; both callers check that
     * first.
     */
    private void continuePlay() {
        getAudioChapter(MusicService.mID, MusicService.audioID);
        Intent startServiceIntent = new Intent(this, MusicService.class);
        startServiceIntent.putExtra("action", "twoOpen");
        bindService(startServiceIntent, this, BIND_AUTO_CREATE);
        startService(startServiceIntent);
        // Max and progress are in milliseconds as MediaPlayer reports them: a 3:00 chapter gives
        // max 180000, and at 1:15 progress is 75000.
        seekBar.setMax(MusicService.mediaPlayer.getDuration());
        seekBar.setProgress(MusicService.mediaPlayer.getCurrentPosition());
        countTime.setText(Utils.formatTime("mm:ss", MusicService.mediaPlayer.getDuration()));
        nowPlayTime.setText(Utils.formatTime("mm:ss", MusicService.mediaPlayer.getCurrentPosition()));
        // Only the playing state changes the icon here; a paused player leaves playBtn as it was.
        if (MusicService.mediaPlayer.isPlaying()) {
            playBtn.setImageResource(R.mipmap.pause_icon);
        }
    }

    /**
     * Moves to the next chapter, wrapping from the last to the first. The index is parked at -1 so
     * playPosition + 1 reads entry 0. Example with 5 chapters at index 4: it becomes -1 and entry
     * 0 is tested; if it plays, playPosition ends at 0, and if it is locked the final check
     * restores 4.
     */
    private void nextMusic() {
        if (playPosition == courseDetailBean.size() - 1) {
            playPosition = -1;
        }
        // Same lock test as a list-sheet tap, applied to the next entry.
        if (courseDetailBean.get(playPosition + 1).getPrice() >= 0.00 && courseDetailBean.get(playPosition + 1).getUrl().equals("0") && courseDetailBean.get(playPosition + 1).getIsViewVip().toString().equals("0")) {
            openVipDialog(courseDetailBean.get(playPosition + 1).getId(), 1, allPrice, courseDetailBean.get(playPosition + 1).getPrice() + "");
        } else if (courseDetailBean.get(playPosition + 1).getIsViewVip().toString().equals("1") && courseDetailBean.get(playPosition + 1).getPrice() > 0.00 && courseDetailBean.get(playPosition + 1).getUrl().equals("0")) {
            openVipDialog(courseDetailBean.get(playPosition + 1).getId(), 2, allPrice, courseDetailBean.get(playPosition + 1).getPrice() + "");
        } else {
            // Set before bookPlay because it sends these to the service.
            audioID = courseDetailBean.get(playPosition + 1).getAudio_id();
            mID = courseDetailBean.get(playPosition + 1).getId();
            preMediaUrl = courseDetailBean.get(playPosition + 1).getUrl();
            nextMusicBtn.setEnabled(false);
            bookPlay();
            NowPlayList nowPlayList = Utils.getNowPlayAudio(BookPlayer.this);
            // Stored with index playPosition + 1 because playPosition is only advanced afterwards.
            Utils.setNowPlayAudio(BookPlayer.this, courseDetailBean.get(playPosition + 1).getTitle(),
                    courseDetailBean.get(playPosition + 1).getUrl(), nowPlayList.getIcon(), courseDetailBean.get(playPosition + 1).getId(),
                    courseDetailBean.get(playPosition + 1).getAudio_id(), playPosition + 1);
            book_play_title.setText(courseDetailBean.get(playPosition + 1).getTitle());
            Log.i("TAG", "nextMusic: " + playPosition);
            // Advanced last, since every line above still addresses the target as playPosition +
            // 1.
            playPosition = playPosition + 1;
        }
        // Still -1 only when the wrapped-to first entry was locked, so the index returns to the
        // last chapter.
        if (playPosition == -1) {
            playPosition = courseDetailBean.size() - 1;
        }
    }

    /**
     * Mirror of nextMusic: at index 0 the index is parked at size so playPosition - 1 reads the
     * last entry. Example with 5 chapters at 0: it becomes 5 and entry 4 is tested; playing leaves
     * playPosition at 4, a lock restores 0 through the final check.
     */
    private void preMusic() {
        if (playPosition == 0) {
            playPosition = courseDetailBean.size();
        }
        if (courseDetailBean.get(playPosition - 1).getPrice() >= 0.00 && courseDetailBean.get(playPosition - 1).getUrl().equals("0") && courseDetailBean.get(playPosition - 1).getIsViewVip().toString().equals("0")) {
            openVipDialog(courseDetailBean.get(playPosition - 1).getId(), 1, allPrice, courseDetailBean.get(playPosition - 1).getPrice() + "");
        } else if (courseDetailBean.get(playPosition - 1).getIsViewVip().toString().equals("1") && courseDetailBean.get(playPosition - 1).getPrice() > 0.00 && courseDetailBean.get(playPosition - 1).getUrl().equals("0")) {
            openVipDialog(courseDetailBean.get(playPosition - 1).getId(), 2, allPrice, courseDetailBean.get(playPosition - 1).getPrice() + "");
        } else {
            audioID = courseDetailBean.get(playPosition - 1).getAudio_id();
            mID = courseDetailBean.get(playPosition - 1).getId();
            preMediaUrl = courseDetailBean.get(playPosition - 1).getUrl();
            preMusicBtn.setEnabled(false);
            bookPlay();
            NowPlayList nowPlayList = Utils.getNowPlayAudio(BookPlayer.this);
            Utils.setNowPlayAudio(BookPlayer.this, courseDetailBean.get(playPosition - 1).getTitle(),
                    courseDetailBean.get(playPosition - 1).getUrl(), nowPlayList.getIcon(), courseDetailBean.get(playPosition - 1).getId(),
                    courseDetailBean.get(playPosition - 1).getAudio_id(), playPosition - 1);
            book_play_title.setText(courseDetailBean.get(playPosition - 1).getTitle());
            playPosition = playPosition - 1;
        }
        // Still equal to size only when the wrapped-to last entry was locked.
        if (playPosition == courseDetailBean.size()) {
            playPosition = 0;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    //提交评论
    private void sendInkasData(EditText content) {
        // Posts a comment for book audioID. The alert shown through MyAlertDialog here is
        // dismissed on a network failure and in the finally block of every response, parse errors
        // included.
        MyAlertDialog.showAlertCancelFalse(this);
        // Reads the token from the login preferences directly, where the other requests here use
        // Utils.getToken.
        String token = getSharedPreferences("login", MODE_PRIVATE).getString("token", "");
        OkHttpClient client = new OkHttpClient();
        // The form body carries audio_id and the typed text; user_id goes in the query string.
        FormBody requestBody = new FormBody.Builder().add("audio_id", String.valueOf(audioID)).add("content", content.getText().toString()).build();
        Request request = new Request.Builder()
                .addHeader("token", token)
                .post(requestBody).
                        url("https://audiobook.example/android/" + "v1.commentaudio/addcomment?user_id=" + Utils.getUserID(this))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(BookPlayer.this, "" + getText(R.string.internet_error));
                        MyAlertDialog.dismissAlert();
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
                            // Status 200 means accepted: the sheet closes, the box is cleared, the
                            // keyboard hidden, and comments reload after 500 ms; any other status
                            // only shows the failure toast.
                            if (new JSONObject(json).getInt("status") == 200) {
                                bottomDialog.dismiss();
                                content.setText("");
                                MyToast.showToast(BookPlayer.this, "" + getText(R.string.inkas_send_yes));
                                Utils.hideInput(BookPlayer.this, content);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        getBookComment();
                                    }
                                }, 500);
                            } else {
                                MyToast.showToast(BookPlayer.this, "" + getText(R.string.inkas_send_no));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(BookPlayer.this, "" + getText(R.string.internet_error));
                        } finally {
                            MyAlertDialog.dismissAlert();
                        }
                    }
                });
            }
        });
    }

    //书收藏
    private void likeData() {
        // Adds the book to favourites by a GET with audioID as cls_id. Success sets the liked icon
        // at once and refetches through getBookComment, which also updates favcount and isLike
        // from the server.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(this))
                .url("https://audiobook.example/android/" + "v1.userfav/fav" + "?cls_id=" + audioID).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(BookPlayer.this, "" + getText(R.string.internet_error));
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
                            if (new JSONObject(json).getInt("status") == 200) {
                                likeBtn.setImageResource(R.mipmap.ic_like_true);
                                getBookComment();
                            } else {
                                MyToast.showToast(BookPlayer.this, "" + getText(R.string.save_no));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(BookPlayer.this, "" + getText(R.string.internet_error));
                        }
                    }
                });
            }
        });
    }

    /**
     * Purchase sheet. type picks the layout: 1 is buy-only (VIP button and tips hidden, 450 px
     * tall), 2 offers VIP, one chapter and the whole book (700 px), 3 offers VIP and the whole
     * book with a resized buy-all button (700 px). cid is the chapter that buy-one purchases.
     */
    private void openVipDialog(int cid, int type, String allPrice, String onePrice) {
        bottomDialog = new Dialog(this, R.style.BottomDialog);
        @SuppressLint("InflateParams") View contentView = LayoutInflater.from(this).inflate(R.layout.open_vip_dialog, null);

        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        if (type == 1) {
            layoutParams.height = 450;
        } else {
            layoutParams.height = 700;
        }
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();

        TextView title = contentView.findViewById(R.id.book_dialog_tilte);
        TextView bottom_tips = contentView.findViewById(R.id.open_vip_dialog_bottom_tips);
        Button buyVip = contentView.findViewById(R.id.open_vip_dialog_buyVip);
        Button buyOneBooks = contentView.findViewById(R.id.open_vip_dialog_buyOneBooks);
        Button buyAllBooks = contentView.findViewById(R.id.open_vip_dialog_buyAllBooks);

        buyVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BookPlayer.this, VipActivity.class));
                bottomDialog.dismiss();
            }
        });

        contentView.findViewById(R.id.open_vip_dialog_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });

        buyAllBooks.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Buy-all sends type 1 with the book's audioID; buy-one sends type 0 with
                        // the chapter id.
                        openVipData(1, audioID);
                    }
                }
        );

        buyOneBooks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVipData(0, cid);
            }
        });

        if (type == 1) {
            title.setText(getText(R.string.buy_content));
            buyVip.setVisibility(View.GONE);
            bottom_tips.setVisibility(View.GONE);
            // Prices follow a ￥ sign as given: allPrice is the server string, onePrice the
            // chapter's double as text, so 9.9 shows as ￥9.9.
            buyAllBooks.setText(getText(R.string.buy_all) + " ￥" + allPrice);
            buyOneBooks.setText(getText(R.string.buy_one) + " ￥" + onePrice);
        } else if (type == 2) {
            title.setText(getText(R.string.buy_content_vip_and_buy));
            buyAllBooks.setText(getText(R.string.buy_all) + " ￥" + allPrice);
            buyOneBooks.setText(getText(R.string.buy_one) + " ￥" + onePrice);
        } else if (type == 3) {
            title.setText(getText(R.string.buy_content_vip));
            buyOneBooks.setVisibility(View.GONE);
            bottom_tips.setVisibility(View.GONE);
            // For type 3, buy-all gets a fixed 150 px height and 80 px side margins in its
            // LinearLayout parent.
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 150);
            layoutParams2.setMargins(80, 0, 80, 0);
            buyAllBooks.setLayoutParams(layoutParams2);
        }


    }

    //购买操作
    private void openVipData(int type, int cid) {
        // Requests a payment order, type 1 with a book id or 0 with a chapter id. A non-empty data
        // object is copied field by field into a WeChat PayReq and sent through api, which hands
        // the payment to the WeChat app; an empty object or a parse error shows the error toast.
        OkHttpClient client = new OkHttpClient();
        okhttp3.Request request = new okhttp3.Request.Builder()
                .addHeader("token", Utils.getToken(this))
                .get()
                .url("https://audiobook.example/android/" + "v1.pay/asarpay?type=" + type + "&cid=" + cid).build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(BookPlayer.this, "" + getText(R.string.internet_error));
                    }
                });
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                final String json = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                            // An empty data object, length 0, counts as no order.
                            if (jsonObject2.length() != 0 && jsonObject2.length() > 0) {
                                PayReq request = new PayReq();
                                request.appId = jsonObject2.getString("appid");
                                request.partnerId = jsonObject2.getString("partnerid");
                                request.prepayId = jsonObject2.getString("prepayid");
                                request.nonceStr = jsonObject2.getString("noncestr");
                                request.timeStamp = jsonObject2.getString("timestamp");
                                request.packageValue = jsonObject2.getString("package");
                                request.sign = jsonObject2.getString("sign");
                                request.extData = "app data";
                                api.sendReq(request);
                            } else {
                                MyToast.showToast(BookPlayer.this, "" + getText(R.string.internet_error));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(BookPlayer.this, "" + getText(R.string.internet_error));
                        } finally {
                            // Once a response arrives, the purchase sheet closes whether or not an
                            // order was sent; a network failure leaves it open.
                            bottomDialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * Asks whether the user has a bound phone and only then wires the comment area: data 0 shows a
     * tip and opens BindingPhoneActivity, any other value opens the comment sheet. Until a
     * response arrives, this code sets no click handler on the comment area.
     */
    private void isBindingPhoneData() {
        OkHttpUtils.getRequest("https://audiobook.example/android/" + "v1.user/isauthtel", new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(BookPlayer.this, "" + getText(R.string.internet_error));
                    }
                });
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                final String json = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A non-integer data value throws into the catch, leaving any earlier
                            // handler in place.
                            int isAuthTel = new JSONObject(json).getInt("data");
                            // The listener captures this response's value, so each resume's check
                            // replaces the previous handler.
                            inkasLinear.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (isAuthTel == 0) {
                                        MyToast.showToast(BookPlayer.this, "" + getText(R.string.binding_phone_tips));
                                        startActivity(new Intent(BookPlayer.this, BindingPhoneActivity.class));
                                    } else {
                                        getMessageBottomDialog();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(BookPlayer.this, "" + getText(R.string.internet_error));
                        }
                    }
                });
            }
        }, this);
    }
}
