/*
 * The live tab inflates a grid plus an empty-state text and, on first creation only, adds a replay
 * child fragment below the grid. Each onResume fetches the online room list again, builds a fresh
 * list of AllLiveGridItemBean, and replaces both the grid's adapter and its click listener. A tap
 * passes that same list and the tapped position to the inherited enterLiveRoom, which runs the
 * login, count, owner and payment checks.
 */
package cn.dallabex.nixan.fragment.shortVideofragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.fragment.LiveRoomsFragment;
import cn.dallabex.nixan.adapter.ShortVideoAdapters.AllLiveGridItemAdapter;
import cn.dallabex.nixan.bean.ShortVideoBeans.AllLiveGridItemBean;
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

/**
 * The live tab: the rooms live now (loaded each time the tab shows) above
 * the replays of finished lives. A tap goes through the same checks as the home tab's rooms.
 */
public class ShortVideoLiveGridPages extends LiveRoomsFragment {
    /**
     * Gets a new adapter and a new click listener on every successful load.
     */
    private GridView gridView;
    /**
     * Visible only when the last successful load returned no rooms.
     */
    private TextView noMsgText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.short_video_live_grid_pages, container, false);
        gridView = view.findViewById(R.id.short_video_live_grid_pages_grid);
        noMsgText = view.findViewById(R.id.short_video_live_grid_pages_no_msg);
        // After re-creation the child fragment manager restores the replay fragment on its own, so
        // adding it again here would stack a second copy.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.short_video_live_grid_pages_huifang, new ShortVideoHuifangGridFragment()).commit();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from a live room, login or purchase screen shows
        // the current list.
        getLiveData();
    }

    private void getLiveData() {
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(getContext()))
                .url("https://live-app.example/android/v1.wxlive/onlinelist")
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Shows the toast only while the fragment is still attached to an activity.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.showToast(getContext(), getText(R.string.internet_error) + "");
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read on the network thread, because string() blocks; the activity check comes
                // after it.
                final String json = response.body().string();
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Expects a "data" array of room objects. Each key below must be
                            // present, or the whole list is dropped.
                            JSONArray jsonArray = new JSONObject(json).getJSONArray("data");
                            // Final so the click listener can capture it. Each load creates its
                            // own list, so positions always index the list the current adapter
                            // shows.
                            final List<AllLiveGridItemBean> liveItems = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                AllLiveGridItemBean item = new AllLiveGridItemBean();
                                item.setId(object.getInt("id"));
                                item.setTitle(object.getString("title"));
                                item.setImg(object.getString("img"));
                                item.setNickname(object.getString("nickname"));
                                item.setHeadImgUrl(object.getString("headimgurl"));
                                // The server's is_free value is stored through setIsFire;
                                // enterLiveRoom's payment check fetches it again from the server.
                                item.setIsFire(object.getInt("is_free"));
                                item.setUserID(object.getInt("user_id"));
                                // These two counts are the ones enterLiveRoom compares to decide
                                // that a room is full.
                                item.setPepoles_count(object.getInt("pepoles_count"));
                                item.setUserCount(object.getInt("user_count"));
                                liveItems.add(item);
                            }
                            // An empty array shows the no-message text, and the grid still gets an
                            // empty adapter.
                            noMsgText.setVisibility(liveItems.isEmpty() ? View.VISIBLE : View.GONE);
                            gridView.setAdapter(new AllLiveGridItemAdapter(getContext(), liveItems, 1));
                            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The position matches liveItems directly because the adapter
                                    // was built from this same list.
                                    enterLiveRoom(liveItems, position);
                                }
                            });
                        } catch (Exception e) {
                            // A bad item aborts the update before setAdapter, so the grid keeps
                            // whatever the previous load showed.
                            e.printStackTrace();
                            MyToast.showToast(getContext(), getText(R.string.internet_error) + "");
                        }
                    }
                });
            }
        });
    }
}
