/*
 * Shows one audiobook's detail screen. It loads the book's chapters, counts and cover, looks up
 * the book's title in the general audio list, and fills a ListView with the chapters. Tapping a
 * chapter either opens a purchase dialog or saves that chapter as the now-playing audio, launches
 * BookPlayer and reports a play. The purchase dialog asks the server for a prepaid order and sends
 * it through the IWXAPI client registered in onCreate. The play button and bottom bar read
 * MusicService's static mediaPlayer to choose between starting the saved audio and sending a play
 * action. Network replies reach the views only through runOnUiThread.
 */
package cn.dallabex.nixan.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.adapter.BookDetailAdapter;
import cn.dallabex.nixan.bean.CourseDetailBean;
import cn.dallabex.nixan.bean.NowPlayList;
import cn.dallabex.nixan.service.MusicService;
import cn.dallabex.nixan.util.LanguageUtil;
import cn.dallabex.nixan.util.MyAlertDialog;
import cn.dallabex.nixan.util.MyStatusBar;
import cn.dallabex.nixan.util.OkHttpUtils;
import cn.dallabex.nixan.util.ShareUtils;
import cn.dallabex.nixan.util.Utils;
import cn.dallabex.nixan.view.MyToast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookListeningActivity extends AppCompatActivity implements View.OnClickListener, ServiceConnection {
    /**
     * Chapters parsed by getAudioChapter, in display order. List positions index straight into it,
     * and it backs the adapter. Each successful response appends to it, and nothing in this class
     * clears it.
     */
    private List<CourseDetailBean> courseDetailBean = new ArrayList<>();
    private ListView book_listView;
    private TextView audio_title_top,audio_title_bottom,favCountText,playCountText;
    private ImageView audio_img_top,audio_img_top_max,audio_img_bottom;
    /**
     * Static so other classes can swap the play icon or show the loading spinner. They always
     * refer to the views of the most recently created instance.
     */
    public static ImageView playImg,loadingImg;
    public static RelativeLayout playImgRel,loadingRel;
    public static LinearLayout bottomPlayerView;
    private Intent intent = getIntent();
    private BookDetailAdapter bookDetailAdapter;
    /**
     * One Intent to BookPlayer, reused for every launch. setBookPlayerData fills its extras, while
     * the bottom bar only sets play_type 2. Extras accumulate, so a bottom-bar tap after a chapter
     * tap still carries that chapter's data.
     */
    private Intent intentBookPlayer;
    private String book_img,book_name;
    private static int kisim;
    /**
     * Id of the chapter tapped most recently. The dialog's buy-one button pays for it.
     */
    private int oneID;
    /**
     * Book id taken from the launching Intent's "id" extra. It is used for buy-all orders and for
     * play counting.
     */
    private int audioID;
    private int isVip;
    private IWXAPI api;
    /**
     * The purchase dialog currently built by openVipDialog. openVipData's response dismisses it,
     * so it must exist before any payment request is sent.
     */
    private Dialog bottomDialog;
    private ArrayAdapter<String> arrayAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageUtil.getLanguageSetting(this);
        setContentView(R.layout.book_play_fragment);
        // Creates and registers the client that openVipData later uses to send the PayReq.
        api = WXAPIFactory.createWXAPI(this,"WX_APP_ID_PLACEHOLDER");
        api.registerApp("WX_APP_ID_PLACEHOLDER");
        MyStatusBar.statusBarTran(this);
        LinearLayout top_title = findViewById(R.id.top_title);
        // The title bar starts hidden and fades in as the page scrolls, through the listener
        // below.
        top_title.setAlpha(0);
        // Alpha follows oldScrollY in three bands: below 485 it is hidden, from 485 to 684 it
        // fades, and from 685 up it is opaque. Using the old position means the fade lags one
        // scroll event behind.
        findViewById(R.id.onScrollView).setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if(oldScrollY<485){
                    top_title.setAlpha(0);
                }else if(oldScrollY<685){
                    // Maps the 200 px band onto 0..99 by halving. For example, oldScrollY = 585 gives
                    // (585-485)/2 = 50, which becomes alpha 0.50.
                    int value = (oldScrollY-485)/2;
                    // oldScrollY = 684 would give (684-485)/2 = 99, so 100 is never actually reached here.
                    // The clamp keeps the string building below from producing "0.100", which
                    // would parse as 0.1.
                    if(value==100){
                        value=99;
                    }
                    // Builds the alpha as text. A value of 7 gives "0.07" and 50 gives "0.50".
                    // Without the "0.0" branch, 7 would read as "0.7".
                    top_title.setAlpha(Float.parseFloat(value<10?"0.0"+value:"0."+value));
                }else{
                    top_title.setAlpha(1);
                }
            }
        });
        playImg = findViewById(R.id.book_listening_playBtn);
        playImg.setOnClickListener(this);
        book_listView = findViewById(R.id.listMode);
        loadingImg = findViewById(R.id.play_listening_loadingimage);
        loadingRel = findViewById(R.id.play_listening_loadingRel);
        playImgRel = findViewById(R.id.book_listening_playRel);
        audio_title_top = findViewById(R.id.audio_title_top);
        audio_title_bottom = findViewById(R.id.audio_title_bottom);
        audio_img_top= findViewById(R.id.audio_img_top);
        audio_img_top_max= findViewById(R.id.audio_img_top_max);
        audio_img_bottom = findViewById(R.id.audio_img_bottom);
        bottomPlayerView = findViewById(R.id.audio_list_bottom_play);
        favCountText = findViewById(R.id.audio_yurak_tilte);
        playCountText = findViewById(R.id.audio_play_title);
        findViewById(R.id.book_play_share_btn).setOnClickListener(this);
        intentBookPlayer = new Intent(this,BookPlayer.class);
        // Requires the Activity to be launched with an "id" int extra. If getExtras() is null,
        // this line throws.
        audioID = getIntent().getExtras().getInt("id");
        // Fetches page "0" of the unfiltered list only to find this book's title. If the book is
        // not on that page, book_name stays null.
        getAudioList("0","0","0",getIntent().getExtras().getInt("id"));
        // Loads chapters, counts and cover. The list's item-click handler is attached only when
        // this response arrives.
        getAudioChapter("0", getIntent().getIntExtra("id", 0));
        // Opens the full player only when the service already holds a player, using play_type 2 on
        // the shared Intent.
        bottomPlayerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(MusicService.mediaPlayer!=null){
                   intentBookPlayer.putExtra("play_type",2);
                   startActivity(intentBookPlayer);
                   overridePendingTransition(R.anim.anim_out,0);
               }
            }
        });
        // Shows the pause icon when audio is already playing as the screen opens.
        if(MusicService.mediaPlayer!=null) {
            if (MusicService.mediaPlayer.isPlaying()){
                playImg.setImageResource(R.mipmap.pause_icon);
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is null until the first chapter response arrives, so an early onResume skips
        // the refresh.
        if(bookDetailAdapter!=null){
         bookDetailAdapter.notifyDataSetChanged();
        }
        // Reloads the bottom bar from the saved now-playing entry and resets
        // BookPlayer.playPosition to its index each time the screen returns.
        getDefaultAudioData();
    }

    /**
     * 音频分集 请求
     * @param audios_id
     */
    private void getAudioChapter(String order,int audios_id) {
        // Shows a blocking dialog. The failure path and the finally block below both dismiss it,
        // so every outcome clears it.
        MyAlertDialog.showAlertCancelFalse(this);
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().addHeader("token", Utils.getToken(this)).
                url("https://audio-host.example/android/v1.audio/audiochapter?&audio_id="+audios_id).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(BookListeningActivity.this,""+getText(R.string.internet_error));
                        MyAlertDialog.dismissAlert();
                    }
                });
            }
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The body is read on OkHttp's worker thread. Only the parsing and view updates
                // are posted to the main thread.
                final String json = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonaAudio = null;
                        JSONArray jsonChapter = null;
                        try {
                            JSONObject jsonObjectData = new JSONObject(json).getJSONObject("data");
                            jsonaAudio = jsonObjectData.getJSONObject("audio");
                            jsonChapter = jsonObjectData.getJSONArray("chapter");
                            // The whole-book price is read once. Every dialog opened from this
                            // list shows the same amount.
                            String allPrice  = jsonaAudio.getString("allprice");
                            // A missing key throws JSONException. The catch below then shows the
                            // network-error toast, and views set before that point keep their new
                            // values.
                            favCountText.setText(""+jsonObjectData.getInt("favcount"));
                            playCountText.setText(""+jsonObjectData.getInt("playcount"));
                            // With zero chapters, no adapter or click handler is set, but the
                            // title and covers below still load.
                            if (jsonChapter.length() > 0) {
                                for (int i = 0; i < jsonChapter.length(); i++) {
                                    JSONObject jsonObject = jsonChapter.getJSONObject(i);
                                    CourseDetailBean oneDetailBean = new CourseDetailBean();
                                    oneDetailBean.setId(jsonObject.getInt("id"));
                                    oneDetailBean.setAudio_id(jsonObject.getInt("audio_id"));
                                    oneDetailBean.setKisim(jsonObject.getString("kisim"));
                                    oneDetailBean.setPrice(jsonObject.getDouble("price"));
                                    oneDetailBean.setIsViewVip(jsonObject.getInt("is_view_vip"));
                                    oneDetailBean.setViews(jsonObject.getInt("views"));
                                    oneDetailBean.setImg(jsonObject.getString("img"));
                                    oneDetailBean.setTitle(jsonObject.getString("title"));
                                    oneDetailBean.setUrl(jsonObject.getString("url"));
                                    courseDetailBean.add(oneDetailBean);
                                }
                                // The adapter is built only after every chapter has been appended.
                                bookDetailAdapter = new BookDetailAdapter(BookListeningActivity.this, courseDetailBean);
                                book_listView.setAdapter(bookDetailAdapter);
                                book_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        oneID =courseDetailBean.get(position).getId();
                                        Log.i("TAG", "onItemClick: "+courseDetailBean.get(position).getUrl());
                                        Log.i("TAG", "onItemClick: ");
                                        // A url of "0" marks a chapter with nothing playable. Case
                                        // 1 is a price of 0 or more, url "0" and is_view_vip 0,
                                        // which opens the buy-only dialog (type 1). Case 2 is
                                        // is_view_vip 1, a price above 0 and url "0", which opens
                                        // the VIP-or-buy dialog (type 2). Example: price 3.0, url
                                        // "0", is_view_vip 1 fails case 1 and meets case 2. Any
                                        // other combination plays.
                                        if (courseDetailBean.get(position).getPrice() >= 0 && courseDetailBean.get(position).getUrl().equals("0") && courseDetailBean.get(position).getIsViewVip().toString().equals("0")) { //需要购买
                                            openVipDialog(1, allPrice,courseDetailBean.get(position).getPrice()+"");
                                        }else if(courseDetailBean.get(position).getIsViewVip().toString().equals("1") && courseDetailBean.get(position).getPrice()>0 && courseDetailBean.get(position).getUrl().equals("0")) {//需要VIP或购买
                                            openVipDialog(2,allPrice,courseDetailBean.get(position).getPrice()+"");
                                        }else{
                                            // Sets the static index before launch, so BookPlayer
                                            // knows the chapter's position in the list.
                                            BookPlayer.playPosition=position;
                                            // Must run before startActivity, because it is what
                                            // puts this chapter's extras on the Intent.
                                            setBookPlayerData(position);
                                            startActivity(intentBookPlayer);
                                            overridePendingTransition(R.anim.anim_out,0);
                                            // Reports the play after the player has launched. The
                                            // result is ignored apart from an error toast.
                                            playCountData(courseDetailBean.get(position).getId());
                                        }
                                    }
                                });
                            }
                            // Reads the same "audio" object as jsonaAudio above.
                            isVip= jsonObjectData.getInt("is_vip");
                            JSONObject jsonAudio = jsonObjectData.getJSONObject("audio");
                            audio_title_top.setText(jsonAudio.getString("title"));
                            book_img = jsonAudio.getString("img");
                            // Shows the plain cover at the top and a blurred copy (radius 20,
                            // sampling 20) as the large background. The background falls back to
                            // R.drawable.icon if loading fails.
                            Glide.with(BookListeningActivity.this).load(book_img).fitCenter().into(audio_img_top);
                            Glide.with(BookListeningActivity.this).load(book_img)
                                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(20, 20)))
                                    .error(R.drawable.icon).into(audio_img_top_max);
                        }catch (Exception e){
                            e.printStackTrace();
                            MyToast.showToast(BookListeningActivity.this,""+getText(R.string.internet_error));
                        }finally {
                            MyAlertDialog.dismissAlert();
                        }
                    }
                });
            }
        });
    }
    /**
     * Sends no token header, unlike the chapter request. Every entry whose id equals Id sets the
     * title, so the last match wins. On failure it only shows a toast, because no dialog was
     * opened.
     */
    private void getAudioList(String type,String catid,String page,int Id){
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url("https://audio-host.example/android/v1.audio/audiolist?type="+type+"&catid="+catid+"&page="+page).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(BookListeningActivity.this,""+getText(R.string.internet_error));
                    }
                });
            }
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                final String json = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONArray data;
                        try {
                            // The list sits under data.data in the response.
                            data=new JSONObject(json).getJSONObject("data").getJSONArray("data");
                            System.out.println(data);
                        if (data.length() > 0) {
                            for (int i = 0; data.length() > i; i++) {
                                JSONObject jsonObjectData = data.getJSONObject(i);
                                if(jsonObjectData.getInt("id")==Id) {
                                   book_name = jsonObjectData.getString("title");
                                    TextView top_title_text = findViewById(R.id.top_title_tv);
                                    top_title_text.setText(book_name);
                                }
                            }
                        }
                        }catch (Exception e){
                            e.printStackTrace();
                            MyToast.showToast(BookListeningActivity.this,""+getText(R.string.internet_error));
                        }
                    }
                });

            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intentPlay = new Intent(this, MusicService.class);
        switch (v.getId()){
            case R.id.book_listening_playBtn:
                // If no player exists yet, it starts the saved now-playing audio with action
                // "newPlay" and shows the spinner in place of the button. A saved audio id of 0
                // means nothing is saved, so a toast appears instead. If a player exists, it sends
                // action "play" to the service.
                if(MusicService.mediaPlayer==null){
                NowPlayList audio = Utils.getNowPlayAudio(BookListeningActivity.this);
                if(audio.getAudioID()!=0) {
                    BookListeningActivity.loadingImg.setAnimation(AnimationUtils.loadAnimation(this, R.anim.rotating));
                    BookListeningActivity.loadingRel.setVisibility(View.VISIBLE);
                    BookListeningActivity.playImgRel.setVisibility(View.GONE);
                    intentPlay.putExtra("audioID", audio.getAudioID());
                    intentPlay.putExtra("mID",audio.getId());
                    intentPlay.putExtra("data", audio.getUrl());
                    intentPlay.putExtra("action", "newPlay");
                    // Binds and also starts the service. Because it is started, the service keeps
                    // running after this Activity unbinds.
                    bindService(intentPlay,this,BIND_AUTO_CREATE);
                    startService(intentPlay);
                }else{
                    MyToast.showToast(this,""+getText(R.string.empty_player));
                }
            }else{
                    intentPlay.putExtra("action","play");
                    bindService(intentPlay, this, BIND_AUTO_CREATE);
                    startService(intentPlay);
                }
                    break;
            case R.id.book_play_share_btn:
                ShareUtils.showShareDialog(this);
                break;
        }
    }

    /**
     * 设置播放器参数
     * @param i
     */
    public void setBookPlayerData(int i) {
        // Copies chapter i into BookPlayer's extras. It also saves the chapter as now-playing
        // through Utils.setNowPlayAudio, which getDefaultAudioData and the play button read back.
        // The image is the book cover, and audio_id comes from the launching Intent.
        intentBookPlayer.putExtra("id",courseDetailBean.get(i).getId());
        intentBookPlayer.putExtra("price",courseDetailBean.get(i).getPrice());
        intentBookPlayer.putExtra("is_view_vip",courseDetailBean.get(i).getIsViewVip());
        intentBookPlayer.putExtra("views",courseDetailBean.get(i).getViews());
        intentBookPlayer.putExtra("img",book_img);
        intentBookPlayer.putExtra("title",courseDetailBean.get(i).getTitle());
        intentBookPlayer.putExtra("url",courseDetailBean.get(i).getUrl());
        intentBookPlayer.putExtra("book_name",book_name);
        intentBookPlayer.putExtra("audio_id",getIntent().getIntExtra("id", 0));
        // play_type 1 marks a launch from a chapter, while the bottom bar uses 2.
        intentBookPlayer.putExtra("play_type",1);
        Utils.setNowPlayAudio(BookListeningActivity.this,courseDetailBean.get(i).getTitle(),courseDetailBean.get(i).getUrl()
                ,book_img,courseDetailBean.get(i).getId(),getIntent().getIntExtra("id", 0),i,book_name);
    }

    private void getDefaultAudioData()
    {
        // Reads the persisted now-playing entry written by setBookPlayerData.
        NowPlayList nowPlayList = Utils.getNowPlayAudio(BookListeningActivity.this);
        audio_title_bottom.setText(nowPlayList.getTitle());
        Glide.with(BookListeningActivity.this).load(nowPlayList.getIcon()).centerCrop().into(audio_img_bottom);
        BookPlayer.playPosition = nowPlayList.getPosition();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    /**
     * type 1 is the buy-only layout and type 2 offers VIP or purchase. Type 3 is a VIP-only
     * layout, and the calls in this class pass only 1 or 2.
     */
    private void openVipDialog(int type,String allPrice,String onePrice){
        bottomDialog = new Dialog(this,R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.open_vip_dialog,null);
        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // The dialog spans the full screen width. Its height is 450 px for type 1, which hides the
        // VIP button and tips, and 700 px otherwise.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        if(type==1){
            layoutParams.height=450;
        }else{
            layoutParams.height=700;
        }
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        // The labels are set right after show(), before the frame is drawn.
        bottomDialog.show();

        TextView b_dialog_tilte = contentView.findViewById(R.id.book_dialog_tilte);
        TextView b_tips = contentView.findViewById(R.id.open_vip_dialog_bottom_tips);
        Button buyVip = contentView.findViewById(R.id.open_vip_dialog_buyVip);
        Button buyOneBooks = contentView.findViewById(R.id.open_vip_dialog_buyOneBooks);
        Button buyAllBooks = contentView.findViewById(R.id.open_vip_dialog_buyAllBooks);
        buyVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens VipActivity and closes the dialog.
                startActivity(new Intent(BookListeningActivity.this,VipActivity.class));
                bottomDialog.dismiss();
            }
        });
        contentView.findViewById(R.id.open_vip_dialog_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        // Buy-all requests order type 1 for the whole book (audioID). Buy-one requests type 0 for
        // the last-tapped chapter (oneID). The dialog stays open until the server replies.
        buyAllBooks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               openVipData(1,audioID);
            }
        });
        buyOneBooks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               openVipData(0,oneID);
            }
        });
        if(type==1){
            b_dialog_tilte.setText(getText(R.string.buy_content));
            buyVip.setVisibility(View.GONE);
            b_tips.setVisibility(View.GONE);
            // Prices appear as the raw strings after the yuan sign. onePrice comes from double
            // concatenation, so a price of 3 shows as "￥3.0".
            buyAllBooks.setText(getText(R.string.buy_all)+" ￥"+allPrice);
            buyOneBooks.setText(getText(R.string.buy_one)+" ￥"+onePrice);
        }else if(type==2){
            b_dialog_tilte.setText(getText(R.string.buy_content_vip_and_buy));
            buyAllBooks.setText(getText(R.string.buy_all)+" ￥"+allPrice);
            buyOneBooks.setText(getText(R.string.buy_one)+" ￥"+onePrice);
        }else if(type==3){
            b_dialog_tilte.setText(getText(R.string.buy_content_vip));
            buyOneBooks.setVisibility(View.GONE);
            b_tips.setVisibility(View.GONE);
            // The height of 150 and the margins of 80 are in pixels.
            LinearLayout.LayoutParams layoutParams1 =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,150);
            layoutParams1.setMargins(80,0,80,0);
            buyAllBooks.setLayoutParams(layoutParams1);
        }
    }

    /**
     * Asks the server for a prepaid order, where type 1 means the whole book and 0 means one
     * chapter. The response's signed fields are copied into a PayReq and handed to the client
     * registered in onCreate.
     */
    private void openVipData(int type,int cid) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().addHeader("token",Utils.getToken(this)).get()
                .url("https://audio-host.example/android/v1.pay/asarpay?type="+type+"&cid="+cid).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(BookListeningActivity.this,""+getText(R.string.internet_error));
                    }
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Read off the main thread; the JSON is parsed on the UI thread.
                final String json= response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject data= null;
                        try {
                            data = new JSONObject(json).getJSONObject("data");
                            // An empty data object means no order was made, so a toast is shown
                            // instead of a payment request.
                            if(data.length()==0||data.length()<0){
                                MyToast.showToast(BookListeningActivity.this,""+getText(R.string.internet_error));
                            }else{
                                PayReq payReq = new PayReq();
                                payReq.appId                 =data.getString("appid");
                                payReq.partnerId            =data.getString("partnerid");
                                payReq.prepayId             =data.getString("prepayid");
                                payReq.nonceStr               =data.getString("noncestr");
                                payReq.timeStamp              =data.getString("timestamp");
                                payReq.packageValue        =data.getString("package");
                                payReq.sign                   =data.getString("sign");
                                // extData is a fixed string and carries no order details.
                                payReq.extData		 ="app data";
                                api.sendReq(payReq);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(BookListeningActivity.this,""+getText(R.string.internet_error));
                        }finally {
                            // Runs after any server response, whether success or parse error. On a
                            // network failure the dialog stays open.
                            bottomDialog.dismiss();
                        }
                    }
                });
            }
        });

    }
    /**
     * 播放量统计
     */
    private void playCountData(int chapterID){
        // Reports a play of chapterID for book audioID. The kisim parameter carries the chapter
        // id.
        OkHttpUtils.getRequest("https://audio-host.example/android/v1.audio/recordclick?audio_id="+audioID+"&kisim="+chapterID, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                     MyToast.showToast(BookListeningActivity.this,""+getText(R.string.internet_error));
                    }
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The body is read and discarded. Reading it with string() consumes and closes the
                // response.
                response.body().string();
            }
        },this);
    }
}
