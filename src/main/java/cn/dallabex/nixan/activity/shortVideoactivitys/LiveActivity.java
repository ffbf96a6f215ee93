/*
 * Plays a live room named by the "id" intent extra and joins its chat group so the viewer can chat
 * and see other members. onCreate wires the views and then starts three separate flows: getData
 * fetches the stream and host info, inOutLiveData(1) reports the entry, and autoAddHeart starts a
 * background heart animation. When getData's answer parses, it starts the player, stores the group
 * id in groupIDS and calls inGroupListenerLive, whose successful join loads the member strip and
 * registers the message listener. A finally block then calls getUserData, which fills userDataJson
 * for the host profile dialog. onDestroy leaves the group, removes both listeners, reports the
 * exit, stops playback and interrupts the heart thread.
 */
package cn.dallabex.nixan.activity.shortVideoactivitys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.adapter.ShortVideoAdapters.LiveUserAdapter;
import cn.dallabex.nixan.adapter.ShortVideoAdapters.LivetoChatWithAdapter;
import cn.dallabex.nixan.bean.ShortVideoBeans.LivetoChatWithBean;
import cn.dallabex.nixan.util.MyStatusBar;
import cn.dallabex.nixan.util.Utils;
import cn.dallabex.nixan.view.MyToast;
import cn.dallabex.nixan.view.liveheart.HeartLayout;

import com.bumptech.glide.Glide;
import com.tencent.imsdk.group.GroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Member entries for the horizontal strip. getLiveUsersList only appends to this list, so it
     * holds everything each successful member fetch has added.
     */
    private List<GroupMemberInfo> liveUserBeans = new ArrayList<>();
    private LiveUserAdapter liveUserAdapter;
    private RecyclerView liveUsersRecyclerView;
    private ImageView avatar;
    private TextView user_name;
    /**
     * id is the room id read from the intent, 0 when the extra is missing, and both room requests
     * use it. user_id is the host id taken from the play response; the profile request and the
     * dialog's two activities use it.
     */
    private int id,user_id;
    /**
     * Host profile written by getUserData on the HTTP callback thread and read by getUserInfo on
     * the UI thread. It stays null until that answer has been parsed.
     */
    private JSONObject userDataJson;
    /**
     * Chat group id, empty until getData parses "groupid". Every group call (join, member list,
     * send, quit) uses whatever value it holds when it runs.
     */
    private String groupIDS = "";
    private ListView live_to_chat_with_list;
    /**
     * Backing list of the chat ListView. Its first entry is the greeting added in onCreate, and
     * local and received messages are appended after it in arrival order.
     */
    private List<LivetoChatWithBean> livetoChatWithBeanList = new ArrayList<>();
    private LivetoChatWithAdapter chatWithAdapter;
    private TXLivePlayer mLivePlayer;
    private LinearLayout liveMsgLinear,defaultLinear,endLinear;
    private EditText contentEdit;
    private HeartLayout heartLayout;
    private ImageView endAvatar;
    private TextView endUserName,endTime,endAgaxkanSani,endKorurmanSani,endYurakSani,endExitBtn;
    private Thread heartThread;
    /**
     * Kept in a field so onDestroy can remove the same listener instance that acceptIMMsg added.
     */
    private V2TIMSimpleMsgListener msgListener;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        MyStatusBar.setStatusBar(this, getColor(R.color.v_black));
        // Keeps the screen from dimming for as long as this window shows the stream.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        id = getIntent().getIntExtra("id",0);
        findViewById(R.id.user_bt).setOnClickListener(this);
        //初始化控件
        liveUsersRecyclerView = findViewById(R.id.live_users_list);
        live_to_chat_with_list = findViewById(R.id.live_to_chat_with_list);
        liveMsgLinear = findViewById(R.id.live_activity_bottom_chatLinear);
        contentEdit = findViewById(R.id.live_activity_contentEdit);
        defaultLinear = findViewById(R.id.live_activity_default_linear);
        endLinear = findViewById(R.id.live_end_linear);
        endAvatar = findViewById(R.id.live_broadcast_end_avatar);
        endUserName = findViewById(R.id.live_broadcast_end_userName);
        endTime = findViewById(R.id.live_broadcast_end_time);
        endAgaxkanSani = findViewById(R.id.live_broadcast_end_agaxkanSani);
        endKorurmanSani = findViewById(R.id.live_broadcast_end_korurmanSani);
        endYurakSani = findViewById(R.id.live_broadcast_end_yurakSani);
        endExitBtn = findViewById(R.id.live_broadcast_end_exitBtn);
        heartLayout = findViewById(R.id.heart_layout);
        
        
        avatar = findViewById(R.id.avatar);
        user_name = findViewById(R.id.user_name);
        findViewById(R.id.live_activity_exit).setOnClickListener(this);
        findViewById(R.id.live_activity_msg_showLinear).setOnClickListener(this);
        liveMsgLinear.setOnClickListener(this);
        endExitBtn.setOnClickListener(this);
        

        // 要显示的欢迎信息
        LivetoChatWithBean livetoChatWithBean = new LivetoChatWithBean();
        // The greeting entry sets only content, with no sender name or avatar, unlike the chat
        // entries added later.
        livetoChatWithBean.setContent(Utils.getUserName(this)+" قارشى ئالىمىز!");
        livetoChatWithBeanList.add(livetoChatWithBean);
        chatWithAdapter = new LivetoChatWithAdapter(this,livetoChatWithBeanList);
        live_to_chat_with_list.setAdapter(chatWithAdapter);
        
        LinearLayoutManager liveUsersManager = new LinearLayoutManager(this);
        liveUsersManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Member avatars scroll sideways in a single row.
        liveUsersRecyclerView.setLayoutManager(liveUsersManager);

        /*获取视频流*/
        TXCloudVideoView mView = findViewById(R.id.TXCloudVideoView_video_view);
        mLivePlayer = new TXLivePlayer(this);
        // The player gets its view here, before getData can call startPlay from the network
        // callback.
        mLivePlayer.setPlayerView(mView);
        getData();
        // Type 1 tells the counter endpoint that a viewer entered the room; onDestroy sends type 0
        // when the viewer leaves.
        inOutLiveData(1);
        autoAddHeart();
    }
    
    /*直播*/
    private void getData(){
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(this))
                .get()
                .url("https://live-app.example/android/v1.wxlive/onlineplay?id="+id)
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The toast touches the UI, so it is posted to the main thread from the OkHttp
                // callback thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(LiveActivity.this,""+getText(R.string.internet_error));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the callback thread, because reading it inside the UI
                // runnable would do network I/O on the main thread. Only the finished string
                // crosses over.
                final String json = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A room left before its answer is neither played nor joined.
                        if (isDestroyed()) return;
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            JSONObject data = jsonObject.getJSONObject("data");
                            user_id = data.getInt("user_id");
                            // play_flv is played as a live FLV stream. A missing field throws
                            // JSONException, which the catch turns into the network error toast.
                            mLivePlayer.startPlay(data.getString("play_flv"),TXLivePlayer.PLAY_TYPE_LIVE_FLV);
                            JSONObject userinfo = data.getJSONObject("userinfo");
                            Glide.with(LiveActivity.this).load(userinfo.getString("headimgurl")).circleCrop()
                                    .placeholder(R.drawable.icon)
                                    .error(R.drawable.icon).into(avatar);
                            user_name.setText(userinfo.getString("nickname"));
                            // groupIDS must be set before inGroupListenerLive runs, since the join
                            // and everything chained after it reads this field.
                            groupIDS = data.getString("groupid");
                            inGroupListenerLive();
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(LiveActivity.this,""+getText(R.string.internet_error));
                        }finally {
                            // Because this runs in finally, the profile request goes out even when
                            // parsing failed. In that case user_id keeps its previous value, which
                            // is 0 on a first load.
                            getUserData();
                        }
                    }
                });
            }
        });
    }
    
    public void LiveSendMsg(View v){
        String msg = contentEdit.getText().toString();
        // An empty box shows a tip and leaves the input panel open. A single space counts as
        // content, since the text is not trimmed.
        if (msg.length() <= 0){
            MyToast.showToast(LiveActivity.this,""+getText(R.string.live_tall_input_msg_tips));
        }else {
            Utils.hideInput(LiveActivity.this,contentEdit);
            // The keyboard and the panel are hidden and the box is cleared before the entry is
            // added, so the next message starts from empty input.
            liveMsgLinear.setVisibility(View.GONE);
            contentEdit.setText("");
            //把信息添加到集合
            LivetoChatWithBean livetoChatWithBeans = new LivetoChatWithBean();
            livetoChatWithBeans.setContent(msg);
            livetoChatWithBeans.setUser_name(Utils.getUserName(this));
            livetoChatWithBeans.setImg(Utils.getUserAvatar(this));
            // The message is shown locally before the send result is known, so it stays in the
            // list even if onError fires.
            livetoChatWithBeanList.add(livetoChatWithBeans);
            chatWithAdapter.notifyDataSetChanged();
            
            
            // Sent to the current groupIDS. Success and failure are only logged and change nothing
            // on screen.
            V2TIMManager.getInstance().sendGroupTextMessage(msg, groupIDS, 9999999, new V2TIMValueCallback<V2TIMMessage>() {
                @Override
                public void onSuccess(V2TIMMessage v2TIMMessage) {
                    Log.i("TAG", "onSuccess: 发消息成功了-------->"+groupIDS);
                }

                @Override
                public void onError(int code, String desc) {
                    Log.i("TAG", "onSuccess: 发消息失败了");
                }
            });
        }
    }
    
    private void getLiveUsersList(){
        // Requests members with filter 4, starting at sequence 0. Only this first page is read;
        // the next sequence in the result is not followed.
        V2TIMManager.getGroupManager().getGroupMemberList(
        groupIDS, 4, 0, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onError(int code, String desc) {
                Log.i("TAG", "onError: 拉取失败:"+desc);
            }

            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                Log.i("TAG", "onSuccess: "+v2TIMGroupMemberInfoResult.getMemberInfoList());
                for (int i = 0; i       < v2TIMGroupMemberInfoResult.getMemberInfoList().size(); i++) {
                    // Each SDK member is copied into a GroupMemberInfo that holds only the user
                    // id, face URL and nickname, the type LiveUserAdapter takes.
                    GroupMemberInfo info = new GroupMemberInfo();
                    info.setUserID(v2TIMGroupMemberInfoResult.getMemberInfoList().get(i).getUserID());
                    info.setFaceUrl(v2TIMGroupMemberInfoResult.getMemberInfoList().get(i).getFaceUrl());
                    info.setNickname(v2TIMGroupMemberInfoResult.getMemberInfoList().get(i).getNickName());
                    Log.i("TAG", "onSuccess: "+v2TIMGroupMemberInfoResult.getMemberInfoList().get(i).getNickName());
                    liveUserBeans.add(info);
                }
                // A new adapter is built over the accumulated list after each fetch, rather than
                // notifying an existing one.
                liveUserAdapter = new LiveUserAdapter(liveUserBeans);
                liveUsersRecyclerView.setAdapter(liveUserAdapter);
            }
        });
    }
    
    private void inGroupListenerLive(){
        // Joins with the user's name as the join message. The member list and the message listener
        // are set up only in onSuccess, so a failed join leaves the room with video but no
        // incoming chat.
        V2TIMManager.getInstance().joinGroup(groupIDS, Utils.getUserName(this), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Log.i("TAG", "onSuccess: 加入成功------->"+groupIDS);
                getLiveUsersList();//拉取当前群组的用户列表
                acceptIMMsg();//接收消息
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("TAG", "onSuccess: 加入失败："+desc);
            }
        });
        // The group listener is set at once, whatever the join result, and replaces any listener
        // set before. onDestroy clears it by passing null.
        V2TIMManager.getInstance().setGroupListener(new V2TIMGroupListener() {
            @Override
            public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
                super.onGroupDismissed(groupID, opUser);
                Log.i("TAG", "onGroupDismissed: 直播解散");
                // The end of the broadcast is signalled by the group's dismissal. The live
                // controls and hearts are hidden, the end panel is shown, and playback stops;
                // stopPlay(true) also clears the last video frame.
                defaultLinear.setVisibility(View.GONE);
                endLinear.setVisibility(View.VISIBLE);
                mLivePlayer.pause();//播放停止
                mLivePlayer.stopPlay(true);//播放停止
                heartLayout.setVisibility(View.GONE);
            }

            @Override
            public void onApplicationProcessed(String groupID, V2TIMGroupMemberInfo opUser, boolean isAgreeJoin, String opReason) {
                super.onApplicationProcessed(groupID, opUser, isAgreeJoin, opReason);
                Log.i("TAG", "acceptIMMsg: 99999999999999999999999999999999");
            }
        });
    }
    private void acceptIMMsg(){
        // The listener is added on the successful join and onDestroy removes it. It appends every
        // received group text to the chat.
        msgListener = new V2TIMSimpleMsgListener() {
            @Override
            public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
                super.onRecvGroupTextMessage(msgID, groupID, sender, text);
                Log.i("TAG", "onRecvGroupTextMessage: "+text);
                //把信息添加到集合
                LivetoChatWithBean livetoChatWithBeans = new LivetoChatWithBean();
                livetoChatWithBeans.setContent(text);
                // Received entries carry the sender's id, avatar and nickname. Entries added by
                // LiveSendMsg carry a name and avatar but no id.
                livetoChatWithBeans.setId(sender.getUserID());
                livetoChatWithBeans.setImg(sender.getFaceUrl());
                livetoChatWithBeans.setUser_name(sender.getNickName());
                livetoChatWithBeanList.add(livetoChatWithBeans);
                chatWithAdapter.notifyDataSetChanged();
            }
        };
        V2TIMManager.getInstance().addSimpleMsgListener(msgListener);
    }

    @Override
    public void onClick(View v) {
        // This check is a plain if and not part of the chain below. The ids differ, so at most one
        // branch runs per click.
        if (v.getId() == R.id.user_bt){
            getUserInfo();
        }
        if (v.getId() == R.id.live_activity_exit){
            // Both exit buttons only call finish, so all cleanup happens in onDestroy.
            finish();
        }
        else if (v.getId() == R.id.live_activity_msg_showLinear){
            // Opening the panel also focuses the box and raises the keyboard. Tapping the panel
            // background (live_activity_bottom_chatLinear) hides both again.
            liveMsgLinear.setVisibility(View.VISIBLE);
            contentEdit.requestFocus();//自动聚焦
            Utils.showInput(LiveActivity.this,contentEdit);
        }
        else if (v.getId() == R.id.live_activity_bottom_chatLinear){
            liveMsgLinear.setVisibility(View.GONE);
            Utils.hideInput(LiveActivity.this,contentEdit);
        }  
        else if (v.getId() == R.id.live_broadcast_end_exitBtn){
            finish();
        }
    }
    
    public void getUserInfo(){
        // A fresh dialog is built on every tap of user_bt and filled from userDataJson as it
        // stands at that moment.
        final Dialog bottomDialog = new Dialog(this,R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.live_bottom_dialog,null);
        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // 470 is a pixel value, because LayoutParams sizes are in pixels. The width spans the full
        // screen width.
        layoutParams.height = 470;
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
        TextView user_name = contentView.findViewById(R.id.user_name),fensi_tv = contentView.findViewById(R.id.fensi_tv),
                guanzhu_tv = contentView.findViewById(R.id.guanzhu_tv);
        ImageView sex_img = contentView.findViewById(R.id.sex_img),avatar = contentView.findViewById(R.id.avatar);
        LinearLayout report_bt = contentView.findViewById(R.id.report_bt);
        report_bt.setVisibility(View.GONE);
        report_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //举报用户
                Intent intent = new Intent();
                intent.setClass(LiveActivity.this,ShortVideoReportActivity.class);
                intent.putExtra("id",user_id);
                startActivity(intent);
            }
        });
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转用户主页
                Intent intent = new Intent();
                intent.setClass(LiveActivity.this,ShortVideoPageActivity.class);
                intent.putExtra("id",user_id);
                startActivity(intent);
            }
        });
        // If userDataJson is still null or lacks a key, the exception is caught here, and the
        // dialog keeps whatever fields were set before the failure.
        try {
            // isNull returns true only for the text "null". It hides the view, and this branch
            // then shows the nickname instead; any other name is shown as it is.
            if (isNull(user_name,userDataJson.getString("name"))){
                user_name.setText(userDataJson.getString("nickname"));
                user_name.setVisibility(View.VISIBLE);
            }
            // Only sex 1 picks the male icon; 0, 2 or any other value shows the female one.
            if (userDataJson.getInt("sex") == 1){
                sex_img.setImageResource(R.mipmap.ic_live_male);
            }else {
                sex_img.setImageResource(R.mipmap.ic_live_female);
            }
            fensi_tv.setText("ئەگەشكۈچىلىرى "+userDataJson.getString("followme"));
            guanzhu_tv.setText("ئەگەشكەنلىرى "+userDataJson.getString("follow"));
            
            // Loads into the dialog's own avatar view, found again here, not into the activity's
            // avatar field.
            Glide.with(this).load(userDataJson.getString("headimgurl")).circleCrop()
                    .into((ImageView) contentView.findViewById(R.id.avatar));
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Compares with the literal text "null". An empty string counts as present and is shown as
     * blank text, and a null argument throws NullPointerException.
     */
    public boolean isNull(TextView view,String string){
        boolean isNullText = string.equals("null");
        //是空，隐藏
        if (isNullText){
            view.setVisibility(View.INVISIBLE);
        }else {
            view.setVisibility(View.VISIBLE);
            view.setText(string);
        }
        return isNullText;
    }
    private void getUserData(){
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(this))
                .url("https://live-app.example/android/v1.user/otherusershortvideocenter?uid="+user_id)
                .build();
        
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String json = response.body().string();
                try {
                    // The JSON is only parsed and stored; nothing is notified. A dialog opened
                    // before this line runs therefore sees null, and network or parse failures
                    // pass silently.
                    userDataJson = new JSONObject(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Adds one heart every 300 ms on the UI thread. The loop stops only when this thread is
     * interrupted, through the catch below, which onDestroy does.
     */
    private void autoAddHeart() {
        heartThread = new Thread() {
            @Override
            public void run() {
                super.run();
                while (true) {
                    try {
                        // If the interrupt lands while runOnUiThread is posting rather than during
                        // the sleep, the interrupt flag stays set. The next sleep(300) then throws
                        // at once, so the loop still ends within one round.
                        sleep(300);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                heartLayout.addFavor();
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        };
        heartThread.start();
    }
    
    private void quitGroup(){
        // Leaves the group named by groupIDS. If getData never set it, the call goes out with the
        // empty id, and the outcome is only logged.
        V2TIMManager.getInstance().quitGroup(groupIDS, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Log.i("TAG", "onSuccess: 退群成功");
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("TAG", "onSuccess: 退群失败："+desc);
            }
        });
    }
    
    private void inOutLiveData(int type){
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(this))
                .get()
                .url("https://live-app.example/android/v1.wxlive/wxlivecounter?room_id="+id+"&type="+type)
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(LiveActivity.this,""+getText(R.string.internet_error));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The counter response is only logged; nothing in the activity depends on it.
                Log.i("TAG", "onResponse: "+response.body().string());
            }
        });
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown covers what onCreate and the join set up: group membership, both SDK listeners,
        // the room counter, the player and the heart thread.
        quitGroup();
        V2TIMManager.getInstance().removeSimpleMsgListener(msgListener);
        V2TIMManager.getInstance().setGroupListener(null);
        inOutLiveData(0);
        // Stops playback and clears the last frame. This runs even if onGroupDismissed already
        // stopped the player.
        mLivePlayer.stopPlay(true);
        // Ends the heart loop through its InterruptedException handler.
        heartThread.interrupt();
    }
}
