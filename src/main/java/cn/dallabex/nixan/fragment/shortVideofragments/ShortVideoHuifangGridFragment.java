/*
 * Shows a grid of items from the wxlive huifang endpoint, loaded page by page, inside a
 * TwinklingRefreshLayout that only allows load-more. onCreateView sets up the layout, resets to
 * page 1 and fetches. Each load-more gesture waits 500 ms, moves to the next page and fetches
 * again. getData parses the response on the UI thread into AllLiveGridItemBean objects held in the
 * adapter's list. stopLoading closes the indicator after a success, an empty page, a parse error
 * or a network failure. Tapping a cell opens LiveHuifangPlayerActivity with that item's video url,
 * avatar and nickname.
 */
package cn.dallabex.nixan.fragment.shortVideofragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.activity.shortVideoactivitys.LiveHuifangPlayerActivity;
import cn.dallabex.nixan.adapter.ShortVideoAdapters.AllLiveGridItemAdapter;
import cn.dallabex.nixan.bean.ShortVideoBeans.AllLiveGridItemBean;
import cn.dallabex.nixan.util.Utils;
import cn.dallabex.nixan.view.MyToast;
import cn.dallabex.nixan.view.tkrefreshlayout.RefreshListenerAdapter;
import cn.dallabex.nixan.view.tkrefreshlayout.TwinklingRefreshLayout;
import cn.dallabex.nixan.view.tkrefreshlayout.header.progresslayout.ProgressLayout;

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

public class ShortVideoHuifangGridFragment extends Fragment {
    private GridView gridView;
    private AllLiveGridItemAdapter adapter;
    /**
     * Belongs to this view. Its load-more callback is the only thing that advances page.
     */
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Created when page 1 returns items and shared with the adapter. Later pages append to it.
     */
    private List<AllLiveGridItemBean> liveItems;
    private List<AllLiveGridItemBean> allLiveGridItemBeanList=new ArrayList<>();
    private int page=1;

    /**
     * Set in onDestroy. After that, network callbacks stop posting UI work.
     */
    private boolean destroyed=false;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.all_live_grid,null);
        gridView=view.findViewById(R.id.all_live_gridView);
        refreshLayout=view. findViewById(R.id.all_live_refreshLayout);

        // The progress header is attached and coloured here. Pull-to-refresh is turned off below,
        // so a user gesture can only start load-more.
        ProgressLayout headerView = new ProgressLayout(getActivity());
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setOverScrollRefreshShow(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setOverScrollHeight(0);
        // With refresh off and load-more on, onLoadMore is the only listener method this fragment
        // handles.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(true);
        headerView.setColorSchemeResources(R.color.Blue, R.color.Orange,R.color.Yellow,R.color.Green);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // Created on the UI thread, so after the 500 ms delay page++ and getData run
                // there, on the same thread that reads page in the response code.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // For example, after page 1, the first load-more asks for page 2 and the
                        // next for page 3. An empty page does not step page back.
                        page++;
                        getData();
                    }
                }, 500);
            }
        });
        // A view made again starts from page 1, which gives its grid the adapter.
        page=1;
        getData();
        return view;
    }

    private void getData() {
        // A new client is built per call. The request is asynchronous, so this method returns at
        // once.
        OkHttpClient client=new OkHttpClient();
        // Only page goes in the query, for example huifang?page=2.
        Request request=new Request.Builder()
                .addHeader("token",Utils.getToken(getContext()))
                .get()
                .url("https://app-server.example/android/v1.wxlive/huifang?page="+page)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Checked on the worker thread, so nothing is posted after onDestroy.
                if (!destroyed){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) return;
                            MyToast.showToast(getContext(),getText(R.string.internet_error)+"");
                            // Also closes the load-more indicator on failure, so it does not stay
                            // open.
                            stopLoading();
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before switching threads, because network reads are not allowed
                // on the main thread.
                final String json=response.body().string();
                if (!destroyed){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) return;
                            try {
                                // Logs the full raw response body under the tag "TAG".
                                Log.i("TAG", "run: "+json);
                                // Expects a top-level "data" object holding a "data" array. Any
                                // missing key or wrong type throws into the catch.
                                JSONObject jsonObject=new JSONObject(json);
                                JSONObject object=jsonObject.getJSONObject("data");
                                JSONArray array=object.getJSONArray("data");
                                if (array.length()>0){
                                    // Page 1 replaces the list and the adapter. Later pages add to
                                    // the same liveItems.
                                    if (page == 1) {
                                        liveItems = new ArrayList<>();
                                        adapter = new AllLiveGridItemAdapter(getContext(), liveItems, 2);
                                        gridView.setAdapter(adapter);
                                    }
                                    for (int i=0;i<array.length();i++){
                                        JSONObject jsonObject1=array.getJSONObject(i);
                                        AllLiveGridItemBean allLiveGridItemBean=new AllLiveGridItemBean();
                                        // Each item needs id, video_url, title, img, nickname and
                                        // headimgurl. If any is missing, the loop stops and the
                                        // rest of that page is skipped.
                                        allLiveGridItemBean.setId(jsonObject1.getInt("id"));
                                        allLiveGridItemBean.setVideoUrl(jsonObject1.getString("video_url"));
                                        allLiveGridItemBean.setTitle(jsonObject1.getString("title"));
                                        allLiveGridItemBean.setImg(jsonObject1.getString("img"));
                                        allLiveGridItemBean.setNickname(jsonObject1.getString("nickname"));
                                        allLiveGridItemBean.setHeadImgUrl(jsonObject1.getString("headimgurl"));
                                        liveItems.add(allLiveGridItemBean);
                                    }
                                    // Re-set on every non-empty page. It reads liveItems when the
                                    // click happens, so items from appended pages open too.
                                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            Intent intent=new Intent(getContext(), LiveHuifangPlayerActivity.class);
                                            intent.putExtra("url",liveItems.get(position).getVideoUrl());
                                            intent.putExtra("avatar",liveItems.get(position).getHeadImgUrl());
                                            intent.putExtra("name",liveItems.get(position).getNickname());
                                            startActivity(intent);
                                        }
                                    });
                                    adapter.notifyDataSetChanged();
                                }else {
                                    // An empty page only shows the no_msg toast and leaves the
                                    // list as it was. On a first empty load, the grid has no
                                    // adapter.
                                    MyToast.showToast(getContext(),getText(R.string.no_msg)+"");
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                MyToast.showToast(getContext(),getText(R.string.internet_error)+"");
                            }finally {
                                // Runs after a success, an empty page and a parse error alike, so
                                // the indicator closes once a response is handled.
                                stopLoading();
                            }
                        }
                    });
                }
            }
        });
    }

    private void stopLoading(){
        // Finishes both indicators, whichever one started this request.
        refreshLayout.finishRefreshing();
        refreshLayout.finishLoadmore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Read by the network callbacks before they post work to the UI thread.
        destroyed=true;
    }
}
