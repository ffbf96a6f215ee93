/*
 * Shows the signed-in user's own short videos as a paged grid and opens a tapped video in
 * ShortVideoActivity. Each resume resets page to 1 and calls getMySendData, which sends an OkHttp
 * GET with the user's token and the page number. The response is parsed on the UI thread: page 1
 * builds a new list and adapter, and later pages append to them. A message on the static mHandler
 * bumps page and fetches the next one. The destroyed flag and isAdded checks stop callbacks that
 * arrive late from touching the UI.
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
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.activity.shortVideoactivitys.ShortVideoActivity;
import cn.dallabex.nixan.adapter.ShortVideoAdapters.ShortVideoFragmentItemAdapter;
import cn.dallabex.nixan.bean.ShortVideoBeans.ShortVideoFragmentItemBean;
import cn.dallabex.nixan.util.Utils;
import cn.dallabex.nixan.view.MyToast;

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

public class ShortVideoMySendFragment extends Fragment {

    private GridView girdView;
    private TextView noMsgText;

    /**
     * Holds every loaded page in order, and the adapter shows this same list. Both are replaced
     * together only when a non-empty page 1 arrives.
     */
    private List<ShortVideoFragmentItemBean> pushItems;
    private ShortVideoFragmentItemAdapter pushAdapter;

    /**
     * Starts at 1 and only grows, through mHandler, until the next onResume resets it. For
     * example, after resume it is 1 and the query is ?page=1; one handler message makes it 2 and
     * requests ?page=2.
     */
    private int page = 1;//页数
    /**
     * Written on the main thread in onDestroy and read on the OkHttp callback thread before any UI
     * work is posted.
     */
    private boolean destroyed = false;
    /**
     * Static, so it points at the handler of the most recently created view of this fragment.
     */
    public static Handler mHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.short_video_gird_fragment, null);
        girdView = view.findViewById(R.id.Short_Video_Fragment_GridView);
        noMsgText = view.findViewById(R.id.Short_Video_Fragment_noMsgText);

        // Any message loads the next page
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The counter moves before the request, so the URL built in getMySendData already
                // carries the new page.
                page++;
                getMySendData();
            }
        };
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1, which starts a fresh list, so coming back after
        // scrolling shows no page twice.
        page = 1;
        getMySendData();
    }

    public void getMySendData(){
        // A new client is built for each call; the request runs asynchronously, and both callbacks
        // come back off the main thread.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(getContext()))
                .get()
                .url("https://api.shortclip.example/android/v1.shortvideo/mysendshortvideolist" + "?page=" + page)
                .build();

        // Nothing stops a second request from starting while one is still running. Results are
        // applied in whatever order they arrive, using the value of page at that moment.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // destroyed is set in onDestroy, so callbacks that finish after the fragment is
                // destroyed skip the UI work; before that point getActivity() is still expected to
                // be non-null.
                if (!destroyed) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The fragment can detach between posting and running; getText and
                            // getContext need it attached.
                            if (!isAdded()) return;
                            MyToast.showToast(getContext(), "" + getText(R.string.internet_error));
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the callback thread before the destroyed check, so it is
                // consumed even when the result is thrown away.
                final String json = response.body().string();

                if (!destroyed) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The same attach check as in onFailure guards the adapter and the
                            // views below.
                            if (!isAdded()) return;
                            try {
                                JSONObject jsonAll = new JSONObject(json);
                                JSONObject data = jsonAll.getJSONObject("data");
                                JSONArray jsonArray = data.getJSONArray("data");
                                // An empty page after page 1 changes nothing, so the grid keeps
                                // its earlier items and visibility.
                                if (jsonArray.length() > 0) {
                                    // Only page 1 starts a fresh list and adapter; any other page
                                    // is added to the existing ones.
                                    if (page == 1) {
                                        pushItems = new ArrayList<>();
                                        pushAdapter = new ShortVideoFragmentItemAdapter(getContext(), pushItems);
                                        girdView.setAdapter(pushAdapter);
                                    }
                                    ShortVideoFragmentItemBean shortVideoFragmentItemBean;
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        shortVideoFragmentItemBean = new ShortVideoFragmentItemBean();
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        int vId = jsonObject.getInt("id");

                                        shortVideoFragmentItemBean.setId(vId);
                                        // The same server id is stored in both the id and sid
                                        // fields.
                                        shortVideoFragmentItemBean.setSid(vId);
                                        shortVideoFragmentItemBean.setTitle(jsonObject.getString("title"));
                                        shortVideoFragmentItemBean.setVideo(jsonObject.getString("video"));
                                        shortVideoFragmentItemBean.setImg(jsonObject.getString("img"));
                                        shortVideoFragmentItemBean.setNickname(jsonObject.getString("nickname"));
                                        shortVideoFragmentItemBean.setHeadimgurl(jsonObject.getString("headimgurl"));
                                        shortVideoFragmentItemBean.setIsFav(jsonObject.getInt("is_fav"));
                                        shortVideoFragmentItemBean.setShortvideoFav(jsonObject.getInt("shortvideo_fav"));
                                        shortVideoFragmentItemBean.setShortvideoComment(jsonObject.getInt("shortvideo_comment"));
                                        shortVideoFragmentItemBean.setCategoryname(jsonObject.getString("category_name"));
                                        shortVideoFragmentItemBean.setUserId(jsonObject.getInt("user_id"));
                                        pushItems.add(shortVideoFragmentItemBean);
                                    }
                                    // Refreshes the grid once after the whole page has been added,
                                    // not once per item.
                                    pushAdapter.notifyDataSetChanged();
                                    // The listener is set again on each non-empty load. It reads
                                    // pushItems when tapped, so position indexes the current
                                    // combined list.
                                    girdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            Intent intent = new Intent(getContext(), ShortVideoActivity.class);
                                            // The whole bean is passed as a Serializable extra, so
                                            // ShortVideoFragmentItemBean must stay serializable.
                                            intent.putExtra("msg", pushItems.get(position));
                                            intent.putExtra("type", 1);
                                            intent.putExtra("user_id", pushItems.get(position).getUserId());
                                            startActivity(intent);
                                        }
                                    });
                                    noMsgText.setVisibility(View.GONE);
                                    girdView.setVisibility(View.VISIBLE);
                                } else if (jsonArray.length() == 0 && page == 1) {
                                    // Only an empty first page shows the no-content text in place
                                    // of the grid.
                                    noMsgText.setVisibility(View.VISIBLE);
                                    girdView.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Missing keys, wrong value types or a body that isn't JSON all
                                // end up here and show the same network-error toast as onFailure.
                                MyToast.showToast(getContext(), "" + getText(R.string.internet_error));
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
        // From here on, the network callbacks post no UI work.
        destroyed = true;
    }
}
