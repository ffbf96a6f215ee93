/*
 * Runs the broadcaster's side of a live stream: a camera preview with beauty controls, a setup
 * form, the RTMP push, a group chat and an end summary. A cover picked from the gallery is
 * compressed with Luban and uploaded with OkHttp, and the returned URL is stored in fengmianUrl;
 * the category comes from a dialog filled by a second request. The start button posts the form to
 * the backend, whose reply supplies the push URL and the group ID. The pusher then starts on that
 * URL and the IM group with that ID is created, after which chat messages and member enter/leave
 * events fill the chat list and the viewer row. Two background loops keyed on the volatile
 * isLiving flag add hearts and count elapsed time until liveBroadExit or onDestroy clears it.
 */
package cn.dallabex.nixan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.adapter.LiveBroadcastTypeSelectedAdapter;
import cn.dallabex.nixan.adapter.ShortVideoAdapters.LiveUserAdapter;
import cn.dallabex.nixan.adapter.ShortVideoAdapters.LivetoChatWithAdapter;
import cn.dallabex.nixan.bean.LiveBroadcastTypeBean;
import cn.dallabex.nixan.bean.ShortVideoBeans.LivetoChatWithBean;
import cn.dallabex.nixan.beauty.model.BeautyInfo;
import cn.dallabex.nixan.beauty.model.ItemInfo;
import cn.dallabex.nixan.beauty.model.TabInfo;
import cn.dallabex.nixan.beauty.view.BeautyPanel;
import cn.dallabex.nixan.util.MyStatusBar;
import cn.dallabex.nixan.util.Utils;
import cn.dallabex.nixan.view.MyToast;
import cn.dallabex.nixan.view.liveheart.HeartLayout;

import com.bumptech.glide.Glide;
import com.tencent.imsdk.group.GroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMCreateGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePusher;
import com.tencent.live2.impl.V2TXLivePusherImpl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * One onClick dispatches by view id for the views registered in onCreate; switchCameraLive,
 * liveBroadExit, showBeauty and LiveMicrophone are separate public methods that take a View they
 * never read.
 */
public class LiveBroadcastActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView avatar;
    private RecyclerView seeUsersLiveRecycler;
    private TextView liveTypeSelectedType;
    private ImageView fengmianImg;
    private EditText liveEdit;
    private RelativeLayout liveNotStartRel;
    private LinearLayout liveStartedRel;
    private EditText pepoleCountEdit;
    private TextView startLiveBtn;
    private ImageView microPhoneImg;
    private ImageView endAvatar;
    private TextView endUserName;
    private TextView endTime;
    private TextView endAgaxkanSani;
    private TextView endKorurmanSani;
    private TextView endYurakSani;
    private TextView endExitBtn;

    /**
     * The switch reveals the price row and sets isFree; the price text itself is sent as "price"
     * by startLiveData whether or not the switch is on.
     */
    private Switch lesson_price_switchs;
    private  LinearLayout lesson_price_line;
    private EditText lesson_price;

    private int user_id;
    private boolean isFrontCamera = true;//isFrontCamera 是否是前置摄像头
    private boolean isMicroPhone = true;//是否开启麦克风
    private LiveUserAdapter liveUsersAdapter;
    private List<GroupMemberInfo> liveUserBeans = new ArrayList<>();//看直播的用户
    /**
     * Categories from the latest fetch; the dialog's item clicks index into this list by position,
     * so it must be the same list given to the adapter.
     */
    private List<LiveBroadcastTypeBean> liveBroadcastTypeItems;
    /**
     * Re-bound every time the type dialog opens, so the fetch callback fills the list of the
     * dialog that is currently showing.
     */
    private ListView liveBroadcastTypeListView;

    //直播相关
    private int liveTypeId = 0;//LIve 类型
    private String fengmianUrl =""; //LIve 封面图
    private V2TXLivePusher mLivePusher;//推流器相关类
    private ListView liveChatListView;
    /**
     * Shared with chatWithAdapter; the first entry is the server's "agree" text, then local and
     * received messages are appended in order.
     */
    private List<LivetoChatWithBean>liveChatItems = new ArrayList<>();
    /**
     * Stays null until a status-200 start reply; liveBroadcastSendMsg and the message listener
     * call notifyDataSetChanged on it, so both need the live to have started.
     */
    private LivetoChatWithAdapter chatWithAdapter;
    private V2TIMSimpleMsgListener msgListener;//直播间消息监听

    private LinearLayout showChatLinear;
    private LinearLayout chatLinear;
    private EditText chatMsgEdit;
    private LinearLayout chatMsgListLinear;
    private TextView usersCount;//在线用户数

    private String groupIDS = "";//群聊ID  在推流成功交互后服务器返回

    private LinearLayout liveEndLinear;//直播结束Layout

    private int isFree = 0;//是否收费
    /**
     * Holds milliseconds: the timer thread adds 1000 after each one-second sleep, so 90 seconds of
     * live gives 90000.
     */
    private int liveTime = 0;//直播时间 计算 1秒自增一次

    private BeautyPanel mBeautyPanelView;//美颜相关
    private HeartLayout heartLayout;//直播心

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_broadcast);
        MyStatusBar.setStatusBar(this,getColor(R.color.black));
        // Keeps the display on during both the preview and the live, since no touch input may
        // happen for long stretches.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        avatar = findViewById(R.id.live_broadcast_userAvatar);
        seeUsersLiveRecycler = findViewById(R.id.see_live_users_RecyclerView);
        liveTypeSelectedType = findViewById(R.id.live_broadcast_type_selectedText);
        fengmianImg = findViewById(R.id.live_broadcast_fengmianSelectedImg);
        liveEdit = findViewById(R.id.live_broadcast_titleEdit);
        liveNotStartRel = findViewById(R.id.live_broadcast_notStartRel);
        liveStartedRel = findViewById(R.id.live_broadcast_startedRel);
        startLiveBtn = findViewById(R.id.live_broadcast_startBtn);
        microPhoneImg = findViewById(R.id.liveMicroPhoneImg);
        liveChatListView = findViewById(R.id.live_broadcast_msg_listView);
        showChatLinear = findViewById(R.id.live_broadcast_chat_showLinear);
        chatLinear = findViewById(R.id.live_broadcast_bottom_chatLinear);
        chatMsgEdit = findViewById(R.id.live_broadcast_bottom_chat_edit);
        chatMsgListLinear = findViewById(R.id.live_broadcast_chat_msg_linear);
        usersCount = findViewById(R.id.live_broadcast_users_cont);
        liveEndLinear = findViewById(R.id.live_end_linear);
        endAvatar = findViewById(R.id.live_broadcast_end_avatar);
        endUserName  =  findViewById(R.id.live_broadcast_end_userName);
        endTime = findViewById(R.id.live_broadcast_end_time);
        endAgaxkanSani = findViewById(R.id.live_broadcast_end_agaxkanSani);
        endKorurmanSani= findViewById(R.id.live_broadcast_end_korurmanSani);
        endYurakSani = findViewById(R.id.live_broadcast_end_yurakSani);
        endExitBtn = findViewById(R.id.live_broadcast_end_exitBtn);
        lesson_price_switchs = findViewById(R.id.lesson_price_switchs);
        lesson_price_line = findViewById(R.id.lesson_price_line);
        lesson_price = findViewById(R.id.lesson_price_edit);

        pepoleCountEdit = findViewById(R.id.live_broadcast_pepole_count);
        heartLayout = findViewById(R.id.heart_layout);
        findViewById(R.id.live_broadcast_exitBtn).setOnClickListener(this);
        findViewById(R.id.live_broadcast_bottom_chat_send_btn).setOnClickListener(this);
        liveTypeSelectedType.setOnClickListener(this);
        fengmianImg.setOnClickListener(this);
        startLiveBtn.setOnClickListener(this);
        showChatLinear.setOnClickListener(this);
        chatLinear.setOnClickListener(this);
        endExitBtn.setOnClickListener(this);

        //创建推流器
        mLivePusher = new V2TXLivePusherImpl(this, V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTMP);
        //设置预览view
        mLivePusher.setRenderView(findViewById(R.id.pusher_tx_cloud_view));
        //开启摄像头
        mLivePusher.startCamera(true);
        // Camera and microphone start here, before any push, so the setup screen already shows a
        // preview; isMicroPhone starts true to match this.
        mLivePusher.startMicrophone();
        //开启自动聚焦
        mLivePusher.getDeviceManager().enableCameraAutoFocus(true);

        //在线用户列表
        liveUsersAdapter = new LiveUserAdapter(liveUserBeans);
        // Horizontal row of viewers backed by liveUserBeans, which only the group listener
        // changes.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        seeUsersLiveRecycler.setLayoutManager(manager);
        seeUsersLiveRecycler.setAdapter(liveUsersAdapter);




        //美颜相关设置
        mBeautyPanelView = findViewById(R.id.beauty_panel);
        // The panel drives the pusher's own beauty manager, so its settings apply to the video
        // being pushed.
        mBeautyPanelView.setBeautyManager(mLivePusher.getBeautyManager());
        BeautyInfo defaultBeautyInfo = mBeautyPanelView.getDefaultBeautyInfo();
        // ARGB colour string: alpha CC over black gives the panel a partly see-through dark
        // background.
        defaultBeautyInfo.setBeautyBg("#CC000000");
        mBeautyPanelView.setBeautyInfo(defaultBeautyInfo);
        // Only onClose acts: it hides the panel and brings back the start button that showBeauty
        // hid.
        mBeautyPanelView.setOnBeautyListener(new BeautyPanel.OnBeautyListener() {
            @Override
            public void onTabChange(TabInfo tab, int position) {

            }

            @Override
            public boolean onClick(TabInfo tab, int tabPosition, ItemInfo item, int itemPosition) {
                return false;
            }

            @Override
            public boolean onLevelChanged(TabInfo tab, int tabPosition, ItemInfo item, int itemPosition, int level) {
                return false;
            }

            @Override
            public boolean onClose() {
                mBeautyPanelView.setVisibility(View.GONE);
                startLiveBtn.setVisibility(View.VISIBLE);
                return true;
            }
        });

        // The end summary's avatar and name are filled at creation, so liveBroadExit only has to
        // add the elapsed time.
        Glide.with(this).load(Utils.getUserAvatar(this)).circleCrop().into(endAvatar);
        endUserName.setText(Utils.getUserName(this));//设置用户名

        // Header avatar, cropped to a circle, with the app icon shown while loading and when
        // loading fails.
        Glide.with(this).load(Utils.getUserAvatar(this)).circleCrop().placeholder(R.drawable.icon).error(R.drawable.icon).into(avatar);
        initView();
    }

    public void switchCameraLive(View v){
        // The flag flips first and the new value is passed on, so true selects the front camera.
        isFrontCamera = !isFrontCamera;
        mLivePusher.getDeviceManager().switchCamera(isFrontCamera);
    }

    //关闭推流器--不进行推流了--结束直播
    public void liveBroadExit(View v){
        // Push stops first, then the chat group is dismissed, then the started layout is swapped
        // for the end summary.
        mLivePusher.stopPush();//终止推流
        dismissLiveTall();
        liveStartedRel.setVisibility(View.GONE);
        liveEndLinear.setVisibility(View.VISIBLE);
        heartLayout.setVisibility(View.GONE);
        // liveTime is in milliseconds; for example 150 ticks of the timer give 150000, which
        // Utils.calculationTimeUil turns into the shown text.
        endTime.setText(""+ Utils.calculationTimeUil(liveTime));//设置直播总结直播时间
        // Clearing the flag ends the heart loop and the timer loop after their current sleep.
        isLiving = false;
    }

    @Override
    public void onClick(View v) {
        // Each branch matches a view registered in onCreate; other ids fall through and do
        // nothing.
        if(v.getId() == R.id.live_broadcast_type_selectedText){
            selectedLiveTypeAlertDialog();
        }else if (v.getId() == R.id.live_broadcast_fengmianSelectedImg){
            // Request code 1 is the one onActivityResult checks for the cover image.
            startActivityForResult(new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI),1);
        }else if(v.getId() == R.id.live_broadcast_startBtn){

            // Inputs are checked in a fixed order: cover upload, title, then type. Only the first
            // missing item is reported. fengmianUrl stays empty until the upload response arrives,
            // and liveTypeId stays 0 until a type is picked from the dialog.
            if(fengmianUrl.length()<=0){
                MyToast.showToast(this,""+getText(R.string.live_fengmian_select_tips));
            }else if(liveEdit.getText().toString().length()<=0){
                MyToast.showToast(this,""+getText(R.string.live_title_input_tips));
            }else if(liveTypeId == 0){
                MyToast.showToast(this,""+getText(R.string.live_type_select_tips));
            }else{
                //请求后端开始直播
                startLiveData();
            }

        }else if (v.getId() == R.id.live_broadcast_exitBtn){
            // Finishing leads to onDestroy, which does all the teardown.
            finish();
        }else if(v.getId() == R.id.live_broadcast_chat_showLinear){
            // Shows the chat input bar with focus and keyboard; a tap on that bar (chatLinear)
            // hides both again.
            chatLinear.setVisibility(View.VISIBLE);
            chatMsgEdit.requestFocus();
            Utils.showInput(this,chatMsgEdit);
        }else if(v.getId() == R.id.live_broadcast_bottom_chat_send_btn){
            //直播间发消息
           liveBroadcastSendMsg();
        }else if(v.getId() == R.id.live_broadcast_bottom_chatLinear){
            chatLinear.setVisibility(View.GONE);
            Utils.hideInput(this,chatMsgEdit);
        }else if(v.getId() == R.id.live_broadcast_end_exitBtn){
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data is ignored, so any earlier cover and fengmianUrl stay
        // as they were.
        if(requestCode == 1 && resultCode == RESULT_OK && data != null){
            // The preview is set at once from the content URI, while fengmianUrl only changes when
            // the upload reply arrives.
            fengmianImg.setImageURI(data.getData());
            // getFile builds a File from this path, so the content URI is turned into a file path
            // first.
            getFile(Utils.getRealUri(data.getData(),this));
            Log.i("TAG", "onActivityResult: "+Utils.getRealUri(data.getData(),this));
        }
    }

    //选择直播类型 分配
    private void selectedLiveTypeAlertDialog(){

        // A new dialog and view are built each time, so the categories are fetched again on every
        // open.
        AlertDialog.Builder selectedLiveTypeAlertDialogBuilder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.live_broadcast_type_alert,null);
        selectedLiveTypeAlertDialogBuilder.setView(dialogView);
        AlertDialog dialog = selectedLiveTypeAlertDialogBuilder.create();
        dialog.show();
        // Clearing the window background only works after show(), when the dialog window exists;
        // the layout's own background then shows.
        dialog.getWindow().setBackgroundDrawable(null);

        liveBroadcastTypeListView = dialogView.findViewById(R.id.live_broadcast_type_alert_ListView);
        // The dialog is already visible while this asynchronous fetch fills its list.
        getLiveBroadcastTypeData(dialog);
    }


    /**
     * Fetches the categories each time the dialog opens. An empty "data" array leaves the list
     * without an adapter. Picking an item stores its id in liveTypeId, shows its title, and
     * closes the dialog.
     */
    private void getLiveBroadcastTypeData(AlertDialog dialog){
        // A new client is made for each request in this class.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request getLiveTypeRequest = new Request.Builder().get().url("https://api.live-app.example/android/v1.wxlive/category").build();
        okHttpClient.newCall(getLiveTypeRequest).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(LiveBroadcastActivity.this,""+getText(R.string.internet_error));
                    }
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The body is read on OkHttp's callback thread because it is blocking I/O; only
                // parsing and view changes run on the UI thread.
                String json = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            if(jsonArray.length()>0){
                                liveBroadcastTypeItems = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                                    LiveBroadcastTypeBean liveBroadcastTypeBean = new LiveBroadcastTypeBean();
                                    // Each entry must have id, img and title; a missing key throws
                                    // and lands in the catch, which shows the network error toast.
                                    liveBroadcastTypeBean.setId(jsonObj.getInt("id"));
                                    liveBroadcastTypeBean.setImg(jsonObj.getString("img"));
                                    liveBroadcastTypeBean.setTitle(jsonObj.getString("title"));
                                    liveBroadcastTypeItems.add(liveBroadcastTypeBean);
                                }
                                liveBroadcastTypeListView.setAdapter(new LiveBroadcastTypeSelectedAdapter(LiveBroadcastActivity.this,liveBroadcastTypeItems));
                                liveBroadcastTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // The position indexes liveBroadcastTypeItems, the same
                                        // list the adapter shows, so the title and id belong to
                                        // the tapped row.
                                        liveTypeSelectedType.setText(liveBroadcastTypeItems.get(position).getTitle());
                                        liveTypeId = liveBroadcastTypeItems.get(position).getId();
                                        dialog.dismiss();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(LiveBroadcastActivity.this,""+getText(R.string.internet_error));
                        }
                    }
                });
            }
        });
    }

    //压缩封面图
    private void getFile(String path){
       // On success the compressed file goes straight to uploadImgData; onStart and onError are
       // empty, so a failed compression shows nothing and leaves fengmianUrl unchanged.
       Luban.with(this)
               .load(new File(path))//要压缩的图片
               .putGear(1)
               .setCompressListener(new OnCompressListener() {
                   @Override
                   public void onStart() {
                   }

                   @Override
                   public void onSuccess(File file) {
                       uploadImgData(file);

                   }

                   @Override
                   public void onError(Throwable e) {
                   }
               }).launch();
    }

    //上传直播封面
    private void uploadImgData(File file){
        OkHttpClient okHttpClient = new OkHttpClient();
        // Sent as a multipart form part named "file", with the compressed file's own name and an
        // image/png media type.
        RequestBody body = RequestBody.create(MediaType.parse("image/png;"),file);
        RequestBody mBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file",file.getName(),body).build();
        Request request = new Request.Builder().url("https://api.live-app.example/android/v1.upload/uploadimg").post(mBody).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(LiveBroadcastActivity.this,""+getText(R.string.internet_error));
                    }
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                final String json = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.i("TAG", "run: "+json);
                            JSONObject jsonObject = new JSONObject(json);
                            // Read from the top level of the reply; each finished upload
                            // overwrites the previous URL, so the last reply to arrive wins.
                            fengmianUrl = jsonObject.getString("fullurl");
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(LiveBroadcastActivity.this,""+getText(R.string.internet_error));
                        }
                    }
                });
            }
        });
    }

    //开始直播-->请求后端，拿到腾讯云需要的推流地址然后去推流。
    private void startLiveData(){
        OkHttpClient okHttpClient = new OkHttpClient();
        // The people count falls back to "-1" when the field is empty; for example "" sends -1 and
        // "50" sends 50. category_id is at least a picked id, since onClick blocks liveTypeId 0.
        FormBody startLiveBroadFrom = new FormBody.Builder()
                .add("category_id",String.valueOf(liveTypeId))
                .add("title",liveEdit.getText().toString())
                .add("img",fengmianUrl).add("is_free",String.valueOf(isFree))
                .add("pepoles_count",pepoleCountEdit.getText().toString().length()==0?"-1":pepoleCountEdit.getText().toString())
                .add("price",lesson_price.getText().toString()).build();
        // The user token travels as a "token" header; the form carries only the live's details.
        Request  startLiveRequest = new Request.Builder().addHeader("token",Utils.getToken(LiveBroadcastActivity.this)).url("https://api.live-app.example/android/v1.wxlive/doadd").post(startLiveBroadFrom).build();
        okHttpClient.newCall(startLiveRequest).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(LiveBroadcastActivity.this,""+getText(R.string.internet_error));
                    }
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                final String json = response.body().string();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                       // The body is parsed on the UI thread because a successful start changes
                       // views and starts the pusher; a screen left meanwhile starts no push.
                       if (isDestroyed()) return;
                       try {
                           Log.i("TAG", "run: "+json);
                           JSONObject jsonObject = new JSONObject(json);
                           // data, status and groupid are all read before status is checked, so a
                           // reply missing any of them ends in the catch with the network error
                           // toast rather than started_live_no.
                           JSONObject dataObject = jsonObject.getJSONObject("data");
                           int status = jsonObject.getInt("status");
                           // groupIDS is stored even for a non-200 status; createGroup, sending
                           // and dismissing all use it.
                           groupIDS = jsonObject.getString("groupid");
                           if(status == 200){
                               // The push URL comes from the nested data object; startedLive
                               // decides from the pusher's return code whether the live screen
                               // appears.
                               startedLive(dataObject.getString("pushurl"));

                               LivetoChatWithBean  liveItem = new LivetoChatWithBean();
                               // The first chat line is the server's "agree" text, shown before
                               // any viewer message.
                               liveItem.setContent(jsonObject.getString("agree"));
                               liveChatItems.add(liveItem);
                               chatWithAdapter = new LivetoChatWithAdapter(LiveBroadcastActivity.this,liveChatItems);
                               liveChatListView.setAdapter(chatWithAdapter);
                               // Called after chatWithAdapter exists, because the message listener
                               // registered there notifies that adapter.
                               createGroup();

                           }else{
                               MyToast.showToast(LiveBroadcastActivity.this,""+getText(R.string.started_live_no));

                           }
                       }catch (Exception e){
                           e.printStackTrace();
                           MyToast.showToast(LiveBroadcastActivity.this,""+getText(R.string.internet_error));
                       }
                    }
                });
            }
        });

    }

    //开启直播
    private void startedLive(String url){
        // Leading or trailing whitespace is trimmed off the URL before pushing; the return code
        // selects the outcome.
        int ret = mLivePusher.startPush(url.trim());
        // Any nonzero code keeps the setup screen and shows started_live_no; -5 also writes its
        // own log line.
        if (ret == -5) {
            MyToast.showToast(LiveBroadcastActivity.this,""+getText(R.string.started_live_no));
            Log.i("TAG", "startRTMPPush: license 校验失败");
            return;
        }else if(ret == 0){
            // Only a zero return swaps to the live layout and starts the heart and timer loops.
            liveNotStartRel.setVisibility(View.GONE);
            liveStartedRel.setVisibility(View.VISIBLE);
            autoAddHeart();
            timeCalculation();
        }else{
            MyToast.showToast(LiveBroadcastActivity.this,""+getText(R.string.started_live_no));
        }
    }

    //开启美颜
    public void showBeauty(View v){
        // The start button is hidden while the panel is open; the panel's onClose shows it again.
        mBeautyPanelView.setVisibility(View.VISIBLE);
        startLiveBtn.setVisibility(View.GONE);
    }

    //开始关闭麦克风
    public void LiveMicrophone(View v){
        // isMicroPhone mirrors the pusher's state, which starts on in onCreate, so the first tap
        // turns the microphone off.
        if(isMicroPhone){//true 开启状态，所以要关闭
            mLivePusher.stopMicrophone();
            microPhoneImg.setImageResource(R.mipmap.live_microphone_off);
            isMicroPhone = false;

        }else{
            mLivePusher.startMicrophone();
            microPhoneImg.setImageResource(R.mipmap.live_microphone_on);
            isMicroPhone = true;
        }
    }
    //创建群聊
    public void createGroup() {
        V2TIMGroupInfo groupInfo = new V2TIMGroupInfo();
        groupInfo.setGroupName("Sample Live");
        groupInfo.setGroupID(groupIDS);
        // An AVChatRoom group using the ID the backend returned, so viewers can find the room by
        // that ID.
        groupInfo.setGroupType(V2TIMManager.GROUP_TYPE_AVCHATROOM);
        // No members are passed at creation.
        List<V2TIMCreateGroupMemberInfo> memberList = new ArrayList<>();
        V2TIMManager.getGroupManager().createGroup(groupInfo, memberList, new V2TIMValueCallback<String>() {
            @Override
            public void onError(int code, String desc) {
                Log.i("TAG", "onError:  创建失败");
                Log.i("TAG", "onError: code:"+code);
                Log.i("TAG", "onError: desc:"+desc);
            }
            @Override
            public void onSuccess(String groupID) {
                Log.i("TAG", "onSuccess:  创建成功");
                Log.i("TAG", "onSuccess: groupID:"+groupID);
                // The enter/leave listener is set only once the group exists; on failure only the
                // log records it.
                inOutUsersListener();
            }
        });

        //监听消息
        // One listener per screen: a start tried again replaces the earlier one, and onDestroy
        // removes it.
        V2TIMManager.getInstance().removeSimpleMsgListener(msgListener);
        msgListener = new V2TIMSimpleMsgListener() {
            @Override
            public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
                super.onRecvGroupTextMessage(msgID, groupID, sender, text);
                LivetoChatWithBean  livetoChatWithBean = new LivetoChatWithBean();
                livetoChatWithBean.setContent(text);
                livetoChatWithBean.setId(sender.getUserID());
                livetoChatWithBean.setImg(sender.getFaceUrl());
                livetoChatWithBean.setUser_name(sender.getNickName());
                liveChatItems.add(livetoChatWithBean);
                chatWithAdapter.notifyDataSetChanged();
            }
        };
        V2TIMManager.getInstance().addSimpleMsgListener(msgListener);
    }



    //直播间发送消息
    public void liveBroadcastSendMsg(){

        String msg= chatMsgEdit.getText().toString();

        // Only an empty field is rejected; a message of spaces has length above zero and is sent.
        if(msg.length()<=0){
            MyToast.showToast(this,""+getText(R.string.live_tall_input_msg_tips));
        }else{

            // The input is cleared and the bar and keyboard hidden before the send, so the user
            // sees the result at once.
            chatMsgEdit.setText("");
            chatLinear.setVisibility(View.GONE);
            Utils.hideInput(this,chatMsgEdit);

            // The broadcaster's own message is appended locally first and stays in the list even
            // if the send fails, since onError only logs.
            LivetoChatWithBean  liveItem = new LivetoChatWithBean();
            liveItem.setContent(msg);
            liveItem.setUser_name(Utils.getUserName(this));
            liveItem.setImg(Utils.getUserAvatar(this));
            liveChatItems.add(liveItem);
            chatWithAdapter.notifyDataSetChanged();

            //发消息
            V2TIMManager.getInstance().sendGroupTextMessage(msg, groupIDS, 9999999, new V2TIMValueCallback<V2TIMMessage>() {
                @Override
                public void onSuccess(V2TIMMessage v2TIMMessage) {
                    Log.i("TAG", "onSuccess: 发消息成功了------------>"+groupIDS);
                }
                @Override
                public void onError(int i, String s) {
                    Log.i("TAG", "onSuccess: 发消息失败了:"+s);
                }
            });
        }
    }

    //监听直播间进出的用户
    private void inOutUsersListener(){
        // setGroupListener replaces any earlier group listener; onDestroy sets it back to null.
        V2TIMManager.getInstance().setGroupListener(new V2TIMGroupListener() {
            @Override
            public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
                super.onMemberEnter(groupID, memberList);
                Log.i("TAG", "onMemberEnter: 有人加入了:"+memberList.size());

                // Each entering member is copied into a GroupMemberInfo; for example two joins in
                // one event add two rows and the count rises by two.
                for(int i = 0 ; i<memberList.size() ; i++){
                    GroupMemberInfo liveUserItem = new GroupMemberInfo();
                    liveUserItem.setUserID(memberList.get(i).getUserID());
                    liveUserItem.setNickname(memberList.get(i).getNickName());
                    liveUserItem.setFaceUrl(memberList.get(i).getFaceUrl());
                    liveUserBeans.add(liveUserItem);
                }

                liveUsersAdapter.notifyDataSetChanged();
                // The count label always shows the current list size, not a server figure.
                usersCount.setText(""+liveUserBeans.size());

            }
            @Override
            public void onMemberLeave(String groupID, V2TIMGroupMemberInfo member) {
                super.onMemberLeave(groupID, member);
                Log.i("TAG", "onMemberEnter: 有人退出了:"+member.getUserID());
                // Rows whose user id equals the leaving member's id are removed.
                for(int i = 0;i < liveUserBeans.size();i++){
                    if(liveUserBeans.get(i).getUserID().equals(member.getUserID())){
                       //相同相符，所以要移除了
                       liveUserBeans.remove(i);
                    }
                }
                liveUsersAdapter.notifyDataSetChanged();
                usersCount.setText(""+liveUserBeans.size());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the group again on destroy. After liveBroadExit has already dismissed it, this
        // second call ends in onError, which is only logged. Leaving by the exit button or Back
        // also stops the push, the camera, the microphone, the chat and group listeners and the
        // heart and timer threads.
        dismissLiveTall();
        // Stopping the push, camera and microphone here also covers leaving the screen without
        // pressing the end button.
        mLivePusher.stopPush();
        mLivePusher.stopCamera();
        mLivePusher.stopMicrophone();
        // Both IM listeners are detached so no callback touches the views of a destroyed screen.
        V2TIMManager.getInstance().removeSimpleMsgListener(msgListener);
        V2TIMManager.getInstance().setGroupListener(null);
        isLiving = false;
    }

    private void dismissLiveTall(){
        V2TIMManager.getInstance().dismissGroup(groupIDS, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Log.i("TAG", "onSuccess: 群解散成功");
            }

            @Override
            public void onError(int i, String s) {
                Log.i("TAG", "onSuccess: 群解散失败:"+i+","+s);
            }
        });
    }


    //初始化控件，也就是事件设置什么。
    private void initView(){
        // Checking the switch marks the live as paid and shows the price row; unchecking marks it
        // free and hides the row.
        lesson_price_switchs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The slide animation starts before the branch below sets the row's visibility.
                leftDialog(isChecked);
                if(isChecked){
                    // isFree is sent as "is_free" by startLiveData: 1 when checked, 0 otherwise.
                    isFree = 1;
                    lesson_price_line.setVisibility(View.VISIBLE);
                    TextView title_tv = findViewById(R.id.switch_title);
                    title_tv.setText(" ھەقلىق ");
                    // Makes the price field able to take focus while the row is shown.
                    lesson_price.setFocusable(true);

                }else{
                    isFree =  0;
                    lesson_price_line.setVisibility(View.GONE);
                    TextView title_tv = findViewById(R.id.switch_title);
                    title_tv.setText(" ھەقسىز ");

                }
            }
        });
    }


    public void leftDialog(boolean  show){
        // Values are fractions of the row's own width: showing slides from 1 (one width to the
        // right) to 0, hiding from 0 to 1.
        int startX = 1;
        int endX =  0;
        if(!show){
            startX = 0;
            endX  = 1;
        }
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, startX,
                Animation.RELATIVE_TO_SELF, endX,
                Animation.RELATIVE_TO_SELF, 0, // fromYDelta 属性是动画开始前 View 的 Y 坐标需要增加的值
                Animation.RELATIVE_TO_SELF,0);
        // The slide lasts 300 ms.
        animation.setDuration(300);
        lesson_price_line.startAnimation(animation);
        // The animation does not change visibility, so the final state is set 1 ms later, once the
        // animation has started.
        lesson_price_line.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(show){
                    lesson_price_line.setVisibility(View.VISIBLE);
                }else{
                    lesson_price_line.setVisibility(View.GONE);
                }
            }
        },1);

    }


    /**
     * Adds one floating heart every 300 ms, about three per second, while the live goes on: the
     * loop ends when isLiving is cleared (the end, or leaving the screen).
     * Each heart is posted to the UI thread because heartLayout is a view.
     */
    private void autoAddHeart(){
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // The flag is tested before each sleep, so after it is cleared at most one
                    // more heart is posted.
                    while (isLiving) {
                        Thread.sleep(300);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                heartLayout.addFavor();
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }
    /**
     * Volatile because both worker loops read it while the UI thread clears it. It starts true, so
     * each loop runs from its first check, and only liveBroadExit and onDestroy set it to false.
     */
    private volatile boolean isLiving = true;//代表直播进行状态
    private void timeCalculation(){
        //按秒计时器
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    while (isLiving){
                        // Counts one-second sleeps, so the total only approximates wall time: 60
                        // loops add 60000 to liveTime.
                        Thread.sleep(1000);
                        liveTime += 1000;
                    }
                }catch (InterruptedException e){
                    e.printStackTrace();
                }
            }
        }.start();
    }

}
