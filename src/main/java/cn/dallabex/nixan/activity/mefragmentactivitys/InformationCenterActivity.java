/*
 * Lists system messages page by page from a paged endpoint. onCreate sets up the refresh container
 * for load-more only and fetches page 1; each load-more waits 500 ms, raises page and fetches
 * again. getData parses each reply on the UI thread. Page 1 builds the list and adapter, and later
 * pages append to the same items list. Both the failure path and the parsing path end in
 * stopLoading. An empty first page swaps the list for a no-messages panel, while an empty later
 * page only shows a toast.
 */
package cn.dallabex.nixan.activity.mefragmentactivitys;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.adapter.InformationAdapter;
import cn.dallabex.nixan.bean.InformationBean;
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

public class InformationCenterActivity extends AppCompatActivity {
    private TwinklingRefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Created only when page 1 returns data; later pages append to it, so they depend on page 1
     * having succeeded first.
     */
    private List<InformationBean> items;
    private InformationAdapter adapter;
    private LinearLayout noMsgLinear;
    /**
     * One-based page number sent as the page query parameter; it is the one piece of state shared
     * by load-more and getData.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_center);
        header();
        listView = findViewById(R.id.information_listview);
        noMsgLinear = findViewById(R.id.information_no_msg_linear);
        //刷新容器
        refreshLayout = findViewById(R.id.course_list_refreshLayout);
        ProgressLayout headerView = new ProgressLayout(this);
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setOverScrollRefreshShow(false);

        refreshLayout.setHeaderHeight(140);// 刷新头高度
        refreshLayout.setMaxHeadHeight(240);// 最大刷新头高度
        refreshLayout.setOverScrollHeight(0);
        // Pull-to-refresh is off and only load-more is on, so no refresh takes the page back to 1
        // after the first load.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(true);//开启上拉加载
        headerView.setColorSchemeResources(R.color.Blue, R.color.Orange, R.color.Yellow, R.color.Green);
        // Shows the loading animation while the first getData call below runs; stopLoading ends it
        // once that reply is handled.
        refreshLayout.startRefresh();
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // The Handler is bound to the current thread's looper, so the increment below runs
                // there rather than on a network thread.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // The page number is raised before fetching and lowered again when a
                        // request fails, so the next load-more asks for the same page.
                        page++;
                        getData();
                    }
                }, 500);
            }
        });
        getData();
    }

    /**
     * Builds a GET with the stored token header and the current page; for example, page 3 requests
     * index?page=3. page is read when the URL is built, so a later change does not affect a
     * request already sent.
     */
    private void getData() {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().addHeader("token", Utils.getToken(this)).get().url("https://api.example/android/v1.sysinformation/index?page=" + page).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        page--;
                        MyToast.showToast(InformationCenterActivity.this, getText(R.string.internet_error) + "");
                        stopLoading();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.i("TAG", "run: " + json);
                            JSONObject reply = new JSONObject(json);
                            // Items are expected under data.data. A missing key or a wrong type
                            // throws and is treated like a network error, which also rolls page
                            // back.
                            JSONArray data = reply.getJSONObject("data").getJSONArray("data");
                            if (data.length() > 0) {
                                // Only the first page creates items and adapter; a failed first
                                // page is asked for again by the next load-more, before any other.
                                if (page == 1) {
                                    items = new ArrayList<>();
                                    adapter = new InformationAdapter(InformationCenterActivity.this, items);
                                    listView.setAdapter(adapter);
                                }
                                for (int ii = 0; ii < data.length(); ii++) {
                                    InformationBean informationBean = new InformationBean();
                                    informationBean.setId(data.getJSONObject(ii).getInt("id"));
                                    informationBean.setNote(data.getJSONObject(ii).getString("note"));
                                    informationBean.setAddtime(data.getJSONObject(ii).getString("addtime"));
                                    informationBean.setHeadimgurl(data.getJSONObject(ii).getString("headimgurl"));
                                    items.add(informationBean);
                                }
                                // A single notify after the loop redraws the list once per page
                                // rather than once per row.
                                adapter.notifyDataSetChanged();
                            } else if (page == 1 & data.length() == 0) {
                                refreshLayout.setVisibility(View.GONE);
                                noMsgLinear.setVisibility(View.VISIBLE);
                            } else
                                MyToast.showToast(InformationCenterActivity.this, (getText(R.string.no_msg) + ""));

                        } catch (Exception e) {
                            e.printStackTrace();
                            page--;
                            MyToast.showToast(InformationCenterActivity.this, (getText(R.string.internet_error) + ""));
                        } finally {
                            // Runs after data, empty pages and parse errors alike, so the loading
                            // indicator is closed on each of these paths.
                            stopLoading();
                        }
                    }
                });
            }
        });
    }

    /**
     * Wires the shared header: the exit view closes the screen and the title shows the my_msg
     * string.
     */
    private void header() {
        findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = findViewById(R.id.headerTitle);
        title.setText((getText(R.string.my_msg)) + "");
    }

    /**
     * Both finish calls are made because this one method ends the initial startRefresh and each
     * load-more alike.
     */
    private void stopLoading() {
        refreshLayout.finishRefreshing();
        refreshLayout.finishLoadmore();
    }
}
