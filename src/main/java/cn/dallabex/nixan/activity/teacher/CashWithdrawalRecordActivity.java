/*
 * Fetches withdrawal records from the server page by page and shows them in a list, or shows an
 * empty-state panel when the first page has none. getData is the only network path: it enqueues an
 * OkHttp GET for the current page, reads the body on the worker thread, then parses it and updates
 * the views on the UI thread. The page field is the state shared by the load-more callback, which
 * raises it, and the response handlers, which use it to choose between rebuilding and appending
 * and which lower it on failure. stopLoading ends the refresh layout's animation after every
 * outcome.
 */
package cn.dallabex.nixan.activity.teacher;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.adapter.CashWithdrawalRecordAdapter;
import cn.dallabex.nixan.bean.CashWithdrawalBean;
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
 * Lists the withdrawal records page by page. The list is only ever grown with load-more;
 * pull-to-refresh is turned off, so the first page is fetched in onCreate, and again by load-more
 * only if that failed.
 */
public class CashWithdrawalRecordActivity extends AppCompatActivity {
    private TwinklingRefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Empty-state panel, shown only when page 1 comes back with no records and hidden again once a
     * page with records arrives.
     */
    private LinearLayout noMsgLinear;
    private CashWithdrawalRecordAdapter adapter;
    /**
     * Backing list shared with the adapter: it is replaced on page 1 and appended to on later
     * pages, so the adapter must be built on this same instance.
     */
    private List<CashWithdrawalBean> items;
    /**
     * The 1-based page number sent to the server. Load-more increments it before each fetch, a
     * failed fetch takes it back, and a page of 1 makes the response handler rebuild the list.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_withdrawal_record);

        header();
        listView = findViewById(R.id.agent_cash_withdrawal_recordListView);
        noMsgLinear = findViewById(R.id.class_manager_chapter_no_msg_linear);
        refreshLayout = findViewById(R.id.course_list_refreshLayout);

        ProgressLayout progressLayout = new ProgressLayout(this);
        refreshLayout.setHeaderView(progressLayout);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setOverScrollRefreshShow(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setOverScrollHeight(0);
        // Pull-down refresh is off and onRefresh is not overridden, so after the first fetch only
        // the load-more gesture starts new fetches.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(true);
        progressLayout.setColorSchemeResources(R.color.Blue, R.color.Orange, R.color.Yellow, R.color.Green);
        refreshLayout.startRefresh();
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // The Handler is created on the UI thread, so the delayed runnable runs there too,
                // 500 ms after the gesture, before the page bump and fetch.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        getData();
                    }
                }, 500);
            }
        });
        // First fetch, with page still at 1, so the response handler creates the list and the
        // adapter.
        getData();
    }

    private void getData() {
        // A new client for each call; the request carries the stored token as a header and the
        // page as a query parameter.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(CashWithdrawalRecordActivity.this))
                .get()
                .url("https://api.example/android/v1.agent/naklaxturuxhatiram?page=" + page)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(CashWithdrawalRecordActivity.this, "" + getText(R.string.internet_error));
                        // Example: a failed load-more for page 3 sets page back to 2, so the next
                        // load-more asks for page 3 again.
                        page--;
                        stopLoading();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on OkHttp's worker thread because string() blocks on the
                // network; only the finished string is handed to the UI thread.
                String json = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // Records sit under data.data. A missing key or a malformed body
                            // throws into the catch below, which takes the page back just as a
                            // network failure does.
                            JSONArray array = jsonObject.getJSONObject("data").getJSONArray("data");
                            if (array.length() > 0) {
                                // Page 1 replaces the list and the adapter. Later pages append to
                                // the same list; a failed page 1 is asked for again by the next
                                // load-more, so items and adapter are always set before the loop
                                // below runs.
                                if (page == 1) {
                                    items = new ArrayList<>();
                                    adapter = new CashWithdrawalRecordAdapter(CashWithdrawalRecordActivity.this, items);
                                    listView.setAdapter(adapter);
                                }

                                for (int i = 0; i < array.length(); i++) {
                                    CashWithdrawalBean bean = new CashWithdrawalBean();
                                    JSONObject object = array.getJSONObject(i);
                                    bean.setId(object.getInt("id"));
                                    bean.setPrice(object.getString("price"));
                                    bean.setStatus(object.getInt("status"));
                                    bean.setUserId(object.getInt("user_id"));
                                    bean.setAddtime(object.getString("addtime"));

                                    items.add(bean);
                                }
                                adapter.notifyDataSetChanged();
                                // Rows exist now, so show the list and hide the empty-state panel.
                                refreshLayout.setVisibility(View.VISIBLE);
                                noMsgLinear.setVisibility(View.GONE);
                            } else {
                                // An empty page 1 means there are no records, so the list is
                                // swapped for the empty-state panel. An empty later page only
                                // shows a no-more toast, keeps the rows on screen and leaves page
                                // unchanged.
                                if (page == 1 && array.length() == 0) {
                                    refreshLayout.setVisibility(View.GONE);
                                    noMsgLinear.setVisibility(View.VISIBLE);
                                } else {
                                    MyToast.showToast(CashWithdrawalRecordActivity.this, "" + getText(R.string.no_msg));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(CashWithdrawalRecordActivity.this, "" + getText(R.string.internet_error));
                            page--;
                        } finally {
                            // Runs after success, an empty result and a parse failure alike, so
                            // the animation is always ended.
                            stopLoading();
                        }
                    }
                });
            }
        });
    }

    /**
     * Sets up the shared header: the exit button finishes the activity, and the title shows this
     * screen's string.
     */
    private void header() {
        findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.headerTitle)).setText("" + getText(R.string.agent_nahlax_hatira));
    }

    /**
     * Ends both the header and the footer animation, so one helper serves whichever gesture
     * started the fetch.
     */
    private void stopLoading() {
        refreshLayout.finishRefreshing();
        refreshLayout.finishLoadmore();
    }
}
