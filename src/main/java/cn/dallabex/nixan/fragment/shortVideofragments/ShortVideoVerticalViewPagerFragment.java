/*
 * Plays a vertical feed of short videos, one full-screen page at a time, and handles comments,
 * likes and follows on them. onCreateView builds a RecyclerView with a PagerSnapHelper and loads
 * the first page. When scrolling settles on a new item, the scroll listener stops the shared
 * player and builds a new one, attaches it to that item's view and starts the video; reaching the
 * last item requests the next page. getVideoData fills playItems and installs an item click
 * listener whose type code routes to the comment dialog, share, like or follow. Each request
 * replies on OkHttp's background thread and posts its UI work through getActivity().runOnUiThread,
 * guarded by destroyed or getActivity() and isAdded checks.
 */
package cn.dallabex.nixan.fragment.shortVideofragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.activity.BindingPhoneActivity;
import cn.dallabex.nixan.activity.shortVideoactivitys.ShortVideoHomeActivity;
import cn.dallabex.nixan.activity.shortVideoactivitys.ShortVideoPageActivity;
import cn.dallabex.nixan.adapter.CommentAdapter;
import cn.dallabex.nixan.adapter.ShortVideoListAdapter;
import cn.dallabex.nixan.adapter.holder.VideoViewHolder;
import cn.dallabex.nixan.bean.CommentBean;
import cn.dallabex.nixan.bean.ShortVideoPlayBen;
import cn.dallabex.nixan.util.OkHttpUtils;
import cn.dallabex.nixan.util.Utils;
import cn.dallabex.nixan.view.InputTextMsgDialog;
import cn.dallabex.nixan.view.MyToast;

import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The three public static fields belong to the class, not an instance, so every instance and every
 * other class reads and writes the same player and flags.
 */
public class ShortVideoVerticalViewPagerFragment extends Fragment {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private View view;
    /**
     * Stays null until the first non-empty page arrives. A page 1 reply replaces it; later pages
     * append to it. The scroll and comment handlers index into it by adapter position.
     */
    private List<ShortVideoPlayBen> playItems;
    private ShortVideoListAdapter adapter;
    /**
     * Adapter position of the item the player is attached to. It starts at 0, so settling on the
     * first item does not count as a page change.
     */
    private int currentPosition;
    /**
     * Replaced by configVideoPlayer on every page change, so any holder of an older reference
     * points at a stopped player.
     */
    public static TXVodPlayer mLivePlayer;
    /**
     * This class only ever sets it to true, on each page change.
     */
    public static boolean isNewPage = true;
    /**
     * True while the user drags the list and false once it is idle; a settling state leaves it
     * unchanged.
     */
    public static boolean isPlayScrolling = false;
    /*评论*/
    private ListView commentListView;
    private TextView commentNoMsgText;
    private InputTextMsgDialog inputTextMsgDialog;
    private List<CommentBean> commentItems;
    /**
     * One-based page number sent in the feed query. It is incremented before each next-page
     * request.
     */
    private int page = 1;
    /**
     * Adapter position of the item whose comment dialog was opened last. sendCommentData raises
     * that item's comment count.
     */
    private int nowVideoPos = 1;
    private PagerSnapHelper snapHelper;
    /**
     * Taken from the server's data value, where 0 means no phone is bound. It stays 0 until the
     * first reply, so until then the comment box points to phone binding.
     */
    private int isBindingPhone;
    private boolean destroyed = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent, so the returned root is the fragment's view as it stands.
        view = inflater.inflate(R.layout.activity_short_video_page, null);
        // The flag is set on the host activity's window, so the screen stays on while any part of
        // that activity is shown, not only this fragment.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        // Creating the player before any item is bound means mLivePlayer is non-null when the
        // scroll listener or onPause first uses it.
        configVideoPlayer();
        recyclerView = view.findViewById(R.id.activity_short_video_page_recyclerView);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        snapHelper = new PagerSnapHelper();
        // The snap helper settles each fling on exactly one item, so findSnapView in the idle case
        // returns the single page in view.
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        isPlayScrolling = false;
                        View view = snapHelper.findSnapView(layoutManager);
                        // Maps the snapped view back to its index in playItems, which is the key
                        // for both the page-change test and the end-of-list test.
                        final int childAdapterPosition = recyclerView.getChildAdapterPosition(view);
                        if (currentPosition != childAdapterPosition) {
                            isNewPage = true;
                            // isNewPage is reset and the list is rebound before playback starts,
                            // so every holder redraws against the new current position.
                            adapter.notifyDataSetChanged();
                            // The old player is stopped first, then configVideoPlayer puts a fresh
                            // player in the static field. The new one must be given a view before
                            // startPlay.
                            mLivePlayer.stopPlay(true);
                            configVideoPlayer();
                            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                            // Only a VideoViewHolder has a videoView to render into; for any other
                            // holder the new player stays idle.
                            if (viewHolder != null && viewHolder instanceof VideoViewHolder) {
                                mLivePlayer.setPlayerView(((VideoViewHolder) viewHolder).videoView);
                                mLivePlayer.startPlay(playItems.get(childAdapterPosition).getVideo());
                            }
                        }
                        // Updated even when the position did not change, so it always matches the
                        // snapped item.
                        currentPosition = childAdapterPosition;

                        //判断是否滑到了底部
                        if (childAdapterPosition == playItems.size() - 1) {
                            page++;
                            getVideoData();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // Dragging marks the feed as scrolling; the new page is only chosen once
                        // the state returns to idle.
                        isPlayScrolling = true;
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            }
        });
        getVideoData();
        return view;
    }


    private void getVideoData() {
        // Uses its own client with 120-second connect and read timeouts, unlike the other requests
        // here, which use default clients.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS).build();
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(getContext()))
                .get()
                .url("https://video-api.example/android/v1.shortvideo/shortvideolist?page=" + page)
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // destroyed is set in onDestroy. Checking it here stops UI work from running on a
                // detached fragment whose getActivity would no longer be usable.
                if (!destroyed) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) return;
                            MyToast.showToast(getContext(), getText(R.string.internet_error) + "");
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the background thread before posting, because string()
                // blocks while the response streams in.
                final String json = response.body().string();
                if (!destroyed) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) return;
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                JSONObject dataObj = jsonObject.getJSONObject("data");
                                JSONArray jsonArray = dataObj.getJSONArray("data");
                                // An empty data.data array shows the no-message toast and leaves
                                // the list and adapter as they are.
                                if (jsonArray.length() > 0) {
                                    // Only page 1 creates a new list and adapter. Later pages
                                    // append to the same list, so positions already on screen keep
                                    // their items.
                                    if (page == 1) {
                                        playItems = new ArrayList<>();
                                        adapter = new ShortVideoListAdapter(playItems);
                                        recyclerView.setAdapter(adapter);
                                    }
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject resObject = jsonArray.getJSONObject(j);

                                        ShortVideoPlayBen item = new ShortVideoPlayBen();
                                        // A missing key makes getInt or getString throw; the catch
                                        // below shows a toast. Items parsed before the bad one
                                        // stay in playItems, but notifyDataSetChanged is skipped
                                        // for them.
                                        item.setId(resObject.getInt("id"));
                                        item.setUserId(resObject.getInt("user_id"));
                                        item.setTitle(resObject.getString("title"));
                                        item.setVideo(resObject.getString("video"));
                                        item.setNickname(resObject.getString("nickname"));
                                        item.setHeadimgurl(resObject.getString("headimgurl"));
                                        item.setCategoryName(resObject.getString("category_name"));
                                        item.setShortvideoFav(resObject.getInt("shortvideo_fav"));
                                        item.setShortvideoComment(resObject.getInt("shortvideo_comment"));
                                        item.setIsFav(resObject.getInt("is_fav"));
                                        item.setUid(resObject.getInt("uid"));
                                        item.setIsFollow(resObject.getInt("is_follow"));
                                        playItems.add(item);
                                    }
                                    adapter.notifyDataSetChanged();
                                    // Set again after every page. pos is the adapter position of
                                    // the tapped item, and id is the value the adapter passes for
                                    // it.
                                    adapter.setOnItemClickListener(new ShortVideoListAdapter.OnItemClickListener() {
                                        @Override
                                        public void onClick(int type, int id, int pos) {
                                            // Type 1 records the position first, so a comment sent
                                            // from this dialog is counted on this item.
                                            if (type == 1) {//视频评论
                                                nowVideoPos = pos;
                                                commentbottomDialog(id);
                                            } else if (type == 2) {//分享
                                                new ShortVideoHomeActivity().shareBottomDialog(getContext(), 1);
                                            } else if (type == 3) {//喜欢
                                                // Type 3 sends the like request and type 4 the
                                                // follow request, each with the id from the adapter.
                                                heartLikeData(id);
                                            } else if (type == 4) {//关注
                                                addFollowData(id);
                                            }
                                        }
                                    });
                                } else {
                                    MyToast.showToast(getContext(), getText(R.string.no_msg) + "");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                MyToast.showToast(getContext(), getText(R.string.internet_error) + "");
                            }
                        }
                    });
                }
            }
        });
    }


    //判断是否已经绑定手机号 0 未绑定  1已绑定
    private void getBindingUserPhone() {
        // Reads the server's data integer into isBindingPhone. The comment dialog reads that value
        // both when it opens and when its input is tapped.
        String url = "https://video-api.example/android/v1.user/isauthtel";
        OkHttpUtils.getRequest(url, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (!destroyed) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) return;
                            MyToast.showToast(getContext(), getText(R.string.internet_error) + "");
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String json = response.body().string();
                if (!destroyed) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                // A reply with no integer data leaves the previous flag value and
                                // shows a toast.
                                isBindingPhone = jsonObject.getInt("data");
                            } catch (Exception e) {
                                e.printStackTrace();
                                MyToast.showToast(getContext(), getText(R.string.internet_error) + "");
                            }
                        }
                    });
                }
            }
        }, getContext());
    }


    /**
     * Shows a bottom dialog listing the comments for video id. Its input box either opens
     * BindingPhoneActivity or opens a text dialog that posts a comment, depending on
     * isBindingPhone.
     */
    public void commentbottomDialog(final int id) {
        final Dialog bottomDialog = new Dialog(getContext(), R.style.BottomDialog);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.short_video_bottom_dialog, null);
        bottomDialog.setContentView(contentView);

        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // The content fills the screen width and has a fixed height of 1400 pixels.
        layoutParams.width = getContext().getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = 1400;
        contentView.setLayoutParams(layoutParams);
        // Bottom gravity together with the animation style makes the window slide up from the
        // screen's lower edge.
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();

        TextView inkasEdit = contentView.findViewById(R.id.short_video_inkas_edit);
        commentListView = contentView.findViewById(R.id.listView);
        commentNoMsgText = contentView.findViewById(R.id.short_video_commonNoMsgText);
        // Comments are requested after the list views are found, because the reply writes into
        // commentListView and commentNoMsgText.
        getCommentData(id);
        contentView.findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });

        // The hint reflects the binding flag as it was when the dialog opened. The click handler
        // below reads the flag again at tap time.
        if (isBindingPhone == 0) {
            inkasEdit.setHint(getText(R.string.binding_phone) + "");
            inkasEdit.setHintTextColor(getContext().getColor(R.color.blue));
        } else {
            inkasEdit.setHint(getText(R.string.please_input_inkas_content) + "");
            inkasEdit.setHintTextColor(getContext().getColor(R.color.edit_hint));
        }
        inkasEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //0 判断是否绑定手机号
                if (isBindingPhone == 0) {
                    // Both branches close the comment sheet first, so the binding screen or the
                    // input dialog is shown on its own.
                    bottomDialog.dismiss();
                    startActivity(new Intent(getContext(), BindingPhoneActivity.class));
                } else {
                    bottomDialog.dismiss();
                    inputTextMsgDialog = new InputTextMsgDialog(getContext(), R.style.dialog_center);
                    inputTextMsgDialog.show();
                    inputTextMsgDialog.setHint(getText(R.string.please_input_inkas_content) + "");
                    inputTextMsgDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
                        @Override
                        public void onTextSend(String msg) {
                            // An empty message keeps the input dialog open and shows a prompt;
                            // only non-empty text is posted.
                            if (msg.length() > 0) {
                                inputTextMsgDialog.dismiss();
                                sendCommentData(id, msg);
                            } else {
                                MyToast.showToast(getContext(), getText(R.string.live_tall_input_msg_tips) + "");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Requests the comment list for one video and fills commentListView, or shows the empty-state
     * text when there are none.
     */
    private void getCommentData(int id) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(getContext()))
                .get()
                .url("https://video-api.example/android/v1.shortvideo/listcomment?video_id=" + id)
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // The reply can arrive after the fragment has left its activity; with no activity
                // there is nothing to post to, so the reply is dropped.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) return;
                        MyToast.showToast(getContext(), getText(R.string.internet_error) + "");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String json = response.body().string();
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) return;
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            JSONObject dataOBJ = jsonObject.getJSONObject("data");
                            JSONArray jsonArray = dataOBJ.getJSONArray("data");
                            // With no comments, the list is hidden and the no-comments text is
                            // shown in its place.
                            if (jsonArray.length() > 0) {
                                // The list is rebuilt on each reply. The click handler reads it by
                                // position, so rows and items line up.
                                commentItems = new ArrayList<>();
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject resObject = jsonArray.getJSONObject(j);
                                    CommentBean item = new CommentBean();
                                    item.setId(resObject.getInt("id"));
                                    item.setUserId(resObject.getInt("user_id"));
                                    item.setContent(resObject.getString("content"));
                                    item.setVideoId(resObject.getInt("video_id"));
                                    item.setStatus(resObject.getInt("status"));
                                    item.setNickname(resObject.getString("nickname"));
                                    item.setAddtime(resObject.getString("addtime"));
                                    item.setHeadimgurl(resObject.getString("headimgurl"));
                                    commentItems.add(item);
                                }
                                commentListView.setAdapter(new CommentAdapter(getContext(), commentItems));
                                commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        Intent intent = new Intent();
                                        intent.setClass(getActivity(), ShortVideoPageActivity.class);
                                        // Opens ShortVideoPageActivity with the commenter's user
                                        // id as the "id" extra.
                                        intent.putExtra("id", commentItems.get(position).getUserId());
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                commentListView.setVisibility(View.GONE);
                                commentNoMsgText.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(getContext(), getText(R.string.internet_error) + "");
                        }
                    }
                });
            }
        });


    }

    /**
     * Posts video_id and content as form fields with the user's token. On success it raises the
     * comment count shown for the item at nowVideoPos.
     */
    private void sendCommentData(int id, String str) {
        OkHttpClient client = new OkHttpClient();
        FormBody body = new FormBody.Builder()
                .add("video_id", String.valueOf(id))
                .add("content", str)
                .build();
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(getContext()))
                .post(body)
                .url("https://video-api.example/android/v1.shortvideo/addcomment")
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) return;
                        MyToast.showToast(getContext(), getText(R.string.internet_error) + "");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String json = response.body().string();
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) return;
                        try {
                            Log.i("TAG", "run: "+json);
                            JSONObject jsonObject = new JSONObject(json);
                            int status = jsonObject.getInt("status");
                            // Status 200 raises the local count by one instead of fetching the
                            // item again, so a count of 5 becomes 6. Any other status shows the
                            // failure toast.
                            if (status == 200) {
                                // Reads the position saved when the dialog opened, not the one on
                                // screen now, so the count goes to the video that was commented
                                // on.
                                ShortVideoPlayBen ben = playItems.get(nowVideoPos);
                                ben.setShortvideoComment(ben.getShortvideoComment() + 1);
                                adapter.notifyDataSetChanged();
                                MyToast.showToast(getContext(), getText(R.string.send_inkas_yes) + "");
                            } else {
                                MyToast.showToast(getContext(), getText(R.string.send_inkas_no) + "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(getContext(), getText(R.string.internet_error) + "");
                        }
                    }
                });
            }
        });
    }

    //设置播放器属性
    private void configVideoPlayer() {
        // Builds a new player on every call. It loops the video and scales it to the view's
        // resolution, caches in a txcache folder under the app's files directory, and keeps at
        // most 10 items in that cache.
        mLivePlayer = new TXVodPlayer(getContext());
        mLivePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
        mLivePlayer.setLoop(true);
        TXVodPlayConfig config = new TXVodPlayConfig();//设置缓存目录
        config.setCacheFolderPath(getContext().getApplicationContext().getFilesDir().getAbsolutePath() + "/txcache");
        config.setMaxCacheItems(10);//设置缓存个数
        mLivePlayer.setConfig(config);
    }

    /**
     * Sends a like for sid id. A toast appears only when the reply cannot be parsed or lacks
     * status; playItems is left as it is.
     */
    private void heartLikeData(int id) {
        Log.i("TAG", "hartLikeData: 111111111111111111111111111");
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(getContext()))
                .get()
                .url("https://video-api.example/android/v1.shortvideo/addfav?sid=" + id)
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) return;
                        MyToast.showToast(getContext(), getText(R.string.internet_error) + "");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String json = response.body().string();
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int status = jsonObject.getInt("status");
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(getContext(), getText(R.string.internet_error) + "");
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends a follow request for sid id. Any status other than 200 shows the follow-failed toast;
     * success shows nothing.
     */
    private void addFollowData(int id) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(getContext()))
                .get()
                .url("https://video-api.example/android/v1.shortvideofollow/addfollow?sid=" + id)
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) return;
                        MyToast.showToast(getContext(), getText(R.string.internet_error) + "");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String json = response.body().string();
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) return;
                        try {
                            Log.i("TAG", "run: "+json);
                            JSONObject jsonObject = new JSONObject(json);
                            int status = jsonObject.getInt("status");
                            if (status != 200) {
                                MyToast.showToast(getContext(), getText(R.string.follow_no) + "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(getContext(), getText(R.string.internet_error) + "");
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from BindingPhoneActivity refreshes the flag before
        // the comment box is used again.
        getBindingUserPhone();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses whichever player the static field holds now, which is the one attached to the
        // current page.
        mLivePlayer.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping playback before destroyed is set means a late network reply no longer touches
        // the UI after this.
        mLivePlayer.stopPlay(true);
        destroyed = true;
    }


}
