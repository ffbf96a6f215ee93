/*
 * Shows a two-column grid of items loaded page by page from a paged list endpoint; tapping an item
 * opens the detail screen with that item's id. getData requests the current page. onCreate asks
 * for page 1, and each load-more gesture waits 500 ms, increments page and calls getData again.
 * Page 1 creates the list and adapter, and later pages append to them. Pull-to-refresh is off and
 * only load-more is on, and stopLoading ends the indicators after every reply or failure.
 */
package cn.dallabex.nixan.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.activity.MyPropagandistDetailActivity;
import cn.dallabex.nixan.adapter.teacheradapter.MyPropagandistRecyclerAdapter;
import cn.dallabex.nixan.bean.teacherbean.MyPropagandistRecyclerBean;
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

public class MyPropagandistActivity extends AppCompatActivity {
    private List<String> imgUrls = new ArrayList<>();
    /**
     * Replaced when page 1 arrives. The click listener reads ids from it by position when an item
     * is tapped, so it always sees the current list.
     */
    private List<MyPropagandistRecyclerBean> propagandist = new ArrayList<>();
    private RecyclerView recyclerView; // RecyclerView
    private MyPropagandistRecyclerAdapter adapter; // RecyclerView 适配器
    private TwinklingRefreshLayout refreshLayout;// 刷新
    /**
     * The page number to request next. It starts at 1 and is incremented before each load-more
     * request; a failed request takes it back, so the next pull asks for that page again.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_propagandist);
        // ================= 标题头（开始） ==================
        header();
        // ================= 标题头（结束） ==================
        // ================= 获取recyclerView（开始） ==================
        recyclerView = findViewById(R.id.recycler_view);
        // Two columns, so the items fill the grid two per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        // ================= 获取recyclerView（结束） ==================

        refreshLayout = findViewById(R.id.course_list_refreshLayout);
        ProgressLayout headerView = new ProgressLayout(this);
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setOverScrollRefreshShow(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setOverScrollHeight(0);
        // Only the bottom load-more gesture can fire onLoadMore; the top refresh gesture is turned
        // off.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(true);
        headerView.setColorSchemeResources(R.color.Blue, R.color.Orange, R.color.Yellow, R.color.Green);
        // Shows the loading indicator for the first request; stopLoading ends it when getData
        // answers.
        refreshLayout.startRefresh();

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // The increment happens inside the delayed runnable, just before getData reads
                // page for the URL.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        getData();
                    }
                }, 500);
            }
        });
        // 获取数据
        getData();
    }

    // ================= 获取数据（开始） ==================
    private void getData() {


        // The page goes in as a query parameter; for example, page 3 requests "...index?page=3".
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(MyPropagandistActivity.this))
                .get()
                .url("https://school-app.example/android/v1.tuiguangimg/index?page=" + page)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(MyPropagandistActivity.this, getText(R.string.internet_error) + "");
                        page--;
                        stopLoading();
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
                            // The items sit two levels down, in a "data" array inside the
                            // top-level "data" object.
                            JSONObject jsonObject = new JSONObject(json).getJSONObject("data");
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // An empty array shows no_msg and leaves the list and page as they
                            // are. Example: an empty page 4 keeps page at 4, so the next pull asks
                            // for 5.
                            if (jsonArray.length() > 0) {
                                // Page 1 builds a new list and adapter. Later pages append to this
                                // same list, so adapter and list must stay paired; a failed page 1
                                // is asked for again by the next pull.
                                if (page == 1) {
                                    propagandist = new ArrayList<>();
                                    adapter = new MyPropagandistRecyclerAdapter(MyPropagandistActivity.this, propagandist);
                                    recyclerView.setAdapter(adapter);
                                }

                                MyPropagandistRecyclerBean bean;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    bean = new MyPropagandistRecyclerBean();
                                    JSONObject item = jsonArray.getJSONObject(i);
                                    bean.setId(item.getInt("id"));
                                    bean.setOrginalimg(item.getString("orginalimg"));
                                    bean.setDescimg(item.getString("descimg"));
                                    imgUrls.add(item.getString("orginalimg"));
                                    propagandist.add(bean);
                                }

                                // Rebinds every row after the new items are appended to the list
                                // the adapter holds.
                                adapter.notifyDataSetChanged();
                                // ================= recyclerView 分类监听（开始） ==================
                                adapter.setOnItemClickListenr(new MyPropagandistRecyclerAdapter.OnItemClickListenr() {
                                    @Override
                                    public void onClick(int pos) {
                                        Intent intent = new Intent(MyPropagandistActivity.this, MyPropagandistDetailActivity.class);
                                        // Passes the tapped item's id as the "id" extra for the
                                        // detail screen.
                                        intent.putExtra("id", propagandist.get(pos).getId());
                                        startActivity(intent);
                                    }
                                });
                                // ================= recyclerView 分类监听 (结束) ==================

                            } else {
                                MyToast.showToast(MyPropagandistActivity.this, getText(R.string.no_msg) + "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(MyPropagandistActivity.this, getText(R.string.internet_error) + "");
                            // A parse failure steps page back just as a network failure does, so
                            // the same page is requested again.
                            page--;
                        } finally {
                            // In finally, the indicators stop after a full page, an empty page or
                            // a parse error alike.
                            stopLoading();
                        }
                    }
                });
            }
        });
    }

    // ================= 标题头（开始） ==================
    private void header() {
        findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView headerTitle = findViewById(R.id.headerTitle);// 标题头
        headerTitle.setText(getText(R.string.xuanchuan));
    }
    // ================= 标题头（结束） ==================

    /**
     * 关闭刷新
     */
    private void stopLoading() {
        // Both are ended because the caller does not track whether the first load or a load-more
        // is running.
        refreshLayout.finishRefreshing();
        refreshLayout.finishLoadmore();
    }
}
