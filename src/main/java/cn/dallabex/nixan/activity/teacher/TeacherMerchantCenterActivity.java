/*
 * Shows the teacher's sold orders one server page at a time and lets each order's money be
 * withdrawn. The field page is the shared cursor. getData reads it when building the URL, and the
 * load-more handler increments it first. A page-1 reply creates a new items list and adapter, and
 * replies for later pages append to them. An empty page 1 swaps the list for a no-message view,
 * while an empty later page only shows a toast. stopLoading ends the refresh layout's spinner on
 * every outcome. Withdraw clicks come back from the adapter as an order id and go to
 * withdrawRequest.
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
import cn.dallabex.nixan.adapter.TeacherMerchantOrderAdapter;
import cn.dallabex.nixan.bean.TeacherMerchantOrderBean;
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
 * The teacher's sold orders, page by page with load-more; each order's withdraw button asks for
 * its money to be paid out.
 */
public class TeacherMerchantCenterActivity extends AppCompatActivity {
    /**
     * Holds the list and handles only pull-up load-more. It is hidden when page 1 comes back
     * empty.
     */
    private TwinklingRefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Shown instead of refreshLayout when the first page has no orders.
     */
    private LinearLayout noMsgLinear;
    /**
     * Created only when a non-empty page 1 arrives; replies for later pages reuse it and call
     * notifyDataSetChanged.
     */
    private TeacherMerchantOrderAdapter adapter;
    /**
     * Stays null until a non-empty page 1 arrives; later pages append into it.
     */
    private List<TeacherMerchantOrderBean> items;
    /**
     * Starts at 1 and is incremented before each load-more request. For example, the first call
     * asks for page=1 and one pull-up then asks for page=2.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_merchant_center);
        findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.headerTitle)).setText(getText(R.string.teacher_merchant_center_title));
        listView = findViewById(R.id.teacher_merchant_center_listView);
        noMsgLinear = findViewById(R.id.teacher_merchant_center_no_msg_linear);
        refreshLayout = findViewById(R.id.teacher_merchant_center_refreshLayout);

        // The progress header, whose colors are set below.
        ProgressLayout progressLayout = new ProgressLayout(this);
        refreshLayout.setHeaderView(progressLayout);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setOverScrollRefreshShow(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setOverScrollHeight(0);
        // Pull-down refresh is off, so load-more is the only way to fetch again after the first
        // request.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(true);
        progressLayout.setColorSchemeResources(R.color.Blue, R.color.Orange, R.color.Yellow, R.color.Green);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // Waits 500 ms, then increments page and fetches. The increment sits inside the
                // Runnable, so the URL built by getData already carries the new page.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        getData();
                    }
                }, 500);
            }
        });
        // The first request, for page 1.
        getData();
    }

    private void getData() {
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(this))
                .get()
                .url("https://api.example/android/v1.school/getschoolorders?page=" + page)
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(TeacherMerchantCenterActivity.this, "" + getText(R.string.internet_error));
                        // Ends the spinner even though nothing was loaded, so the next pull-up can
                        // start again.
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
                            JSONArray array = new JSONObject(json).getJSONObject("data").getJSONArray("data");
                            // Three cases: rows arrived, page 1 was empty, or a later page was
                            // empty.
                            if (array.length() > 0) {
                                // A non-empty first page replaces the list and the adapter, and
                                // wires the withdraw listener onto the new adapter before it is
                                // attached.
                                if (page == 1) {
                                    items = new ArrayList<>();
                                    adapter = new TeacherMerchantOrderAdapter(TeacherMerchantCenterActivity.this, items);
                                    adapter.setListener(new TeacherMerchantOrderAdapter.OnItemClickListener() {
                                        @Override
                                        public void onClick(int id) {
                                            // The adapter passes the clicked order's id, which is
                                            // sent on as the withdrawal request's id.
                                            withdrawRequest(id);
                                        }
                                    });
                                    listView.setAdapter(adapter);
                                }
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    TeacherMerchantOrderBean bean = new TeacherMerchantOrderBean();
                                    bean.setId(object.getInt("id"));
                                    bean.setHeadimgurl(object.getString("headimgurl"));
                                    bean.setNickname(object.getString("nickname"));
                                    bean.setClassimg(object.getString("classimg"));
                                    bean.setClassname(object.getString("classname"));
                                    bean.setClasscontent(object.getString("classcontent"));
                                    // Money fields are stored as the strings the server sends;
                                    // nothing is parsed or rounded here.
                                    bean.setTotalFee(object.getString("total_fee"));
                                    bean.setWithdrawFee(object.getString("withdraw_fee"));
                                    bean.setWithdrawKou(object.getString("withdraw_kou"));
                                    // withdraw_status is read as an int. A missing or non-numeric
                                    // value throws and drops the rest of this page.
                                    bean.setWithdrawStatus(object.getInt("withdraw_status"));
                                    items.add(bean);
                                }
                                // Items are appended to the list the adapter already holds, so
                                // this call redraws the old rows and the new ones.
                                adapter.notifyDataSetChanged();
                                // Making the list visible again matters if an earlier empty page 1
                                // had hidden it.
                                refreshLayout.setVisibility(View.VISIBLE);
                                noMsgLinear.setVisibility(View.GONE);
                            } else if (page == 1) {
                                refreshLayout.setVisibility(View.GONE);
                                noMsgLinear.setVisibility(View.VISIBLE);
                            } else {
                                // An empty later page leaves the rows already shown in place and
                                // only tells the user there is nothing more.
                                MyToast.showToast(TeacherMerchantCenterActivity.this, "" + getText(R.string.no_msg));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(TeacherMerchantCenterActivity.this, "" + getText(R.string.internet_error));
                        } finally {
                            // In the finally block, so the spinner stops after a parse error as
                            // well as after success.
                            stopLoading();
                        }
                    }
                });
            }
        });
    }

    /** Asks for the order's money to be paid out; the adapter has already marked the row. */
    private void withdrawRequest(int id) {
        // A GET whose only input is the order id in the query, plus the token header.
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(this))
                .get()
                .url("https://api.example/android/v1.school/withdraworder?id=" + id)
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(TeacherMerchantCenterActivity.this, "" + getText(R.string.internet_error));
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
                            // Only status 200 counts as success. Any other status shows the
                            // withdraw-refused message, and malformed JSON shows the network
                            // error.
                            if (new JSONObject(json).getInt("status") == 200) {
                                MyToast.showToast(TeacherMerchantCenterActivity.this, "" + getText(R.string.success));
                            } else {
                                MyToast.showToast(TeacherMerchantCenterActivity.this, "" + getText(R.string.teacher_merchant_center_withdraw_no));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(TeacherMerchantCenterActivity.this, "" + getText(R.string.internet_error));
                        }
                    }
                });
            }
        });
    }

    /**
     * Ends both the header and footer animations. The header is never started because refresh is
     * disabled; the footer is what load-more starts.
     */
    private void stopLoading() {
        refreshLayout.finishRefreshing();
        refreshLayout.finishLoadmore();
    }
}
