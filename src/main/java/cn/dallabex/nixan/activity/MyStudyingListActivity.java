/*
 * Lists every course the user is studying, loading the same list endpoint as the summary screen
 * one page at a time. The page field is the shared cursor: onLoadMore raises it before getData,
 * and the failure paths lower it again. Each getData call therefore requests whatever page
 * currently holds. Page 1 creates the backing list and adapter, and later pages append to them and
 * notify. Every outcome handled on the UI thread ends in stopLoading, and an empty first page
 * replaces the list with a no-content view.
 */
package cn.dallabex.nixan.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.adapter.MyStudyingListAdapter;
import cn.dallabex.nixan.bean.StudyFragmentStudyingBean;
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

/**
 * 正在学数据列表
 */
public class MyStudyingListActivity extends AppCompatActivity {
    private TwinklingRefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Replaces the whole refresh layout, but only when page 1 comes back empty.
     */
    private LinearLayout noMsgLinear;

    /**
     * Created together with studyingItems on page 1, so both stay null until the first non-empty
     * page arrives.
     */
    private MyStudyingListAdapter studyingAdapter; //适配器

    private List<StudyFragmentStudyingBean> studyingItems;  //列表

    /**
     * One-based page number appended to the request URL whenever getData builds a request.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_studying_list);

        header();
        //view
        listView = findViewById(R.id.my_studying_list_listView);
        noMsgLinear = findViewById(R.id.my_studying_list_no_msg_linear);
        refreshLayout = findViewById(R.id.my_studying_list_refreshLayout);

        //属性设置
        ProgressLayout headerView = new ProgressLayout(this);
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setFloatRefresh(true);//悬浮刷新
        refreshLayout.setOverScrollRefreshShow(false);
        refreshLayout.setHeaderHeight(140f);
        refreshLayout.setMaxHeadHeight(240f);
        refreshLayout.setOverScrollHeight(0f);
        // Pull-to-refresh is off and only load-more is on, so the list can grow but is never
        // reloaded from page 1 by a gesture.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(true);
        headerView.setColorSchemeResources(R.color.Blue, R.color.Orange, R.color.Yellow, R.color.Green);
        // The refresh started here is ended by stopLoading once the first getData call gets an
        // answer.
        refreshLayout.startRefresh();
        refreshLayout.setAutoLoadMore(true);

        //监测
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // Waits 500 ms before moving to the next page and requesting it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Incremented before the request; a failed request takes it back, so
                        // only an empty page is skipped on the next load-more.
                        page++;
                        getData();
                    }
                }, 500L);
            }
        });

        //请求数据
        getData();
    }

    //请求数据
    private void getData() {
        // The current page is copied into the URL when the request is built, but the callbacks
        // read page again when they run.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(this))
                .url("https://service.example/android/v1.baoming/getlist?page=" + page)
                .get()
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Undoes onLoadMore's increment so the same page is requested next time;
                        // after the initial load fails, this leaves page at 0.
                        page--;
                        MyToast.showToast(MyStudyingListActivity.this, "" + getText(R.string.internet_error));
                        // Ends the loading indicator even though no data arrived.
                        stopLoading();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the worker thread before switching threads, so no network
                // I/O runs on the main thread.
                String json = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(json);
                            JSONArray jsonArray = object.getJSONObject("data").getJSONArray("data");
                            // For example, page 1 with 10 items creates the list and adapter and
                            // adds 10; a load-more then fetches page 2 and appends its items to
                            // the same list.
                            if (jsonArray.length() > 0) {
                                // The list is only created on page 1; a failed page 1 is asked for
                                // again by the next load-more, so no later page comes before it.
                                if (page == 1) {
                                    studyingItems = new ArrayList<>();
                                    //适配器 数据设置
                                    studyingAdapter = new MyStudyingListAdapter(MyStudyingListActivity.this, studyingItems);

                                    //listview设置
                                    listView.setAdapter(studyingAdapter);
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    StudyFragmentStudyingBean studyingBean = new StudyFragmentStudyingBean();
                                    studyingBean.setId(jsonObject.getInt("id"));
                                    studyingBean.setType(jsonObject.getInt("type"));
                                    studyingBean.setCid(jsonObject.getInt("cid"));
                                    JSONObject course = jsonObject.getJSONObject("class");
                                    studyingBean.setTitle(course.getString("title"));
                                    studyingBean.setImg(course.getString("img"));
                                    studyingItems.add(studyingBean);
                                }
                                // Notifies once after the whole page has been added, not once per
                                // item.
                                studyingAdapter.notifyDataSetChanged();
                            } else {
                                // In this branch the array is already empty, so only the page
                                // decides: page 1 hides the refresh layout and shows the empty
                                // view, and any later page just shows a no-more toast.
                                if (page == 1 && jsonArray.length() == 0) {
                                    refreshLayout.setVisibility(View.GONE);
                                    noMsgLinear.setVisibility(View.VISIBLE);
                                } else {
                                    MyToast.showToast(MyStudyingListActivity.this, "" + getText(R.string.no_msg));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse error is handled like a network failure: page goes back so
                            // the next load-more asks for the same page again.
                            page--;
                            MyToast.showToast(MyStudyingListActivity.this, "" + getText(R.string.internet_error));
                        } finally {
                            // The finally block runs whether parsing succeeds or fails, so the
                            // layout leaves its loading state in both cases.
                            stopLoading();
                        }
                    }
                });
            }
        });
    }

    //加载停止
    private void stopLoading() {
        // Ends both states because this one method is used after the initial load and after every
        // load-more.
        refreshLayout.finishRefreshing();
        refreshLayout.finishLoadmore();
    }

    //标题栏
    private void header() {
        // The back button closes this screen, and the title shows the studying label.
        findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.headerTitle)).setText("" + getText(R.string.studying));
    }
}
