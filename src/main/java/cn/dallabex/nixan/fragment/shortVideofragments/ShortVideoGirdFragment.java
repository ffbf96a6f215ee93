/*
 * Loads the favlist endpoint page by page and shows the favourite short videos in a grid. The
 * request carries only the page and the token header, with no uid. onResume starts over at page 1,
 * and any message sent to the static mHandler fetches the next page. Both go through
 * getMySaveData, whose callback parses items on the UI thread into the list the adapter shares.
 * The destroyed flag stops callbacks from posting UI work after onDestroy. Tapping a cell opens
 * ShortVideoActivity with the item and its sender's user id.
 */
package cn.dallabex.nixan.fragment.shortVideofragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.activity.shortVideoactivitys.ShortVideoActivity;
import cn.dallabex.nixan.adapter.ShortVideoAdapters.ShortVideoFragmentItemAdapter;
import cn.dallabex.nixan.bean.ShortVideoBeans.ShortVideoFragmentItemBean;
import cn.dallabex.nixan.util.Utils;
import cn.dallabex.nixan.view.MyGridView;
import cn.dallabex.nixan.view.MyToast;
import cn.dallabex.nixan.view.tkrefreshlayout.TwinklingRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShortVideoGirdFragment extends Fragment {

    public TwinklingRefreshLayout refreshLayout;
    private int page=1;
    /**
     * Set in onDestroy. After that, network callbacks skip UI work. Callbacks that are already
     * queued on the UI thread still run, and skip a detached fragment themselves.
     */
    private boolean destroyed=false;
    private MyGridView girdView;
    private TextView noMsgText;
    private List<ShortVideoFragmentItemBean> pushItems;
    private ShortVideoFragmentItemAdapter pushAdapter;
    /**
     * Static and replaced by each onCreateView, so messages reach the newest view's fragment.
     * Message content is ignored, and any message loads the next page.
     */
    public static Handler mHandler;

    /**
     * No arguments are read anywhere, so this empty constructor is all the system needs to
     * recreate the fragment.
     */
    public ShortVideoGirdFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.short_video_gird_fragment, null);
        girdView = view.findViewById(R.id.Short_Video_Fragment_GridView);
        noMsgText = view.findViewById(R.id.Short_Video_Fragment_noMsgText);
        // Created on the UI thread, so page++ and the new request start there, on the same thread
        // that reads page when handling responses.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // For example, with pages 1 and 2 shown, a message requests page 3. An empty page
                // 3 leaves page at 3, so the next message asks for page 4.
                page++;
                getMySaveData();
            }
        };

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume refetches from page 1, which replaces the list, so no page is added twice.
        page=1;
        getMySaveData();
    }

    public void getMySaveData(){
        // A new client is built for each call. enqueue is asynchronous, so this method returns
        // before any data arrives.
        OkHttpClient client=new OkHttpClient();

        // Only page goes in the query, for example favlist?page=3.
        Request request=new Request.Builder()
                .addHeader("token",Utils.getToken(getContext()))
                .get()
                .url("https://app-server.example/android/v1.shortvideo/favlist?page="+page)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Checked on the OkHttp worker thread. Once onDestroy has set the flag, nothing is
                // posted to the activity.
                if (!destroyed){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) return;
                            MyToast.showToast(getContext(),getText(R.string.internet_error)+"");
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the worker thread before switching, because network reads
                // are not allowed on the main thread.
                final String json=response.body().string();
                if (!destroyed){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A runnable posted before onDestroy can still run after it, so
                            // attachment is checked again here.
                            if (!isAdded()) return;
                            try {
                                // Expects a top-level "data" object holding a "data" array. Any
                                // missing key or wrong type lands in the catch.
                                JSONObject jsonObject=new JSONObject(json);
                                JSONObject object=jsonObject.getJSONObject("data");
                                JSONArray jsonArray=object.getJSONArray("data");
                                if (jsonArray.length()>0){
                                    // Page 1 swaps in a new list and adapter. Later pages append
                                    // to the same pushItems, which the adapter reads from.
                                    if (page==1){
                                        pushItems = new ArrayList<>();
                                        pushAdapter = new ShortVideoFragmentItemAdapter(getContext(),pushItems);
                                        girdView.setAdapter(pushAdapter);
                                    }
                                    for (int i=0;i<jsonArray.length();i++){
                                        ShortVideoFragmentItemBean itemBean=new ShortVideoFragmentItemBean();
                                        JSONObject object1=jsonArray.getJSONObject(i);
                                        itemBean.setId(object1.getInt("id"));
                                        // Each item here also needs sender_user_id and is_follow.
                                        // If any key is missing, the rest of the page is skipped.
                                        itemBean.setSid(object1.getInt("sid"));
                                        itemBean.setTitle(object1.getString("title"));
                                        itemBean.setVideo(object1.getString("video"));
                                        itemBean.setImg(object1.getString("img"));
                                        itemBean.setNickname(object1.getString("nickname"));
                                        itemBean.setHeadimgurl(object1.getString("headimgurl"));
                                        itemBean.setIsFav(object1.getInt("is_fav"));
                                        itemBean.setShortvideoFav(object1.getInt("shortvideo_fav"));
                                        itemBean.setShortvideoComment(object1.getInt("shortvideo_comment"));
                                        itemBean.setCategoryname(object1.getString("categoryname"));
                                        itemBean.setUserId(object1.getInt("user_id"));
                                        itemBean.setSenderUserId(object1.getInt("sender_user_id"));
                                        itemBean.setIsFollow(object1.getInt("is_follow"));
                                        pushItems.add(itemBean);
                                    }
                                    pushAdapter.notifyDataSetChanged();
                                    // Re-set on each non-empty page. It looks up pushItems when
                                    // the click happens, so appended items are found by their
                                    // position.
                                    girdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            Intent intent=new Intent(getContext(), ShortVideoActivity.class);
                                            intent.putExtra("msg", pushItems.get(position));
                                            // The sender id is also sent as a separate "user_id"
                                            // extra, next to the whole item in "msg".
                                            intent.putExtra("user_id",pushItems.get(position).getSenderUserId());

                                            startActivity(intent);
                                        }
                                    });
                                    noMsgText.setVisibility(View.GONE);
                                    girdView.setVisibility(View.VISIBLE);
                                }else if (jsonArray.length()==0 && page==1){
                                    noMsgText.setVisibility(View.VISIBLE);
                                    girdView.setVisibility(View.GONE);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                MyToast.showToast(getContext(),getText(R.string.internet_error)+"");
                            }
                        }
                    });
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Read by the network callbacks before they post work to the UI thread.
        destroyed=true;
    }
}
