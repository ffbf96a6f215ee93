/*
 * Shows the user's learning summary: a horizontal strip of courses in progress, learned-time
 * totals overall and for today, and buttons that open other screens. onCreate wires the views and
 * listeners and then starts two independent network requests. Their callbacks run off the main
 * thread: each reads the body there, then hands the parsing and any view changes to runOnUiThread.
 * Either request may finish first, and a failure in one leaves the other's views untouched.
 */
package cn.dallabex.nixan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.adapter.StudyFragmentStudyingAdapter;
import cn.dallabex.nixan.bean.StudyFragmentStudyingBean;
import cn.dallabex.nixan.download.DownloadManagerActivity;
import cn.dallabex.nixan.util.MyStatusBar;
import cn.dallabex.nixan.util.OkHttpUtils;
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
 * 我的学习
 */
public class MyStudyActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Gets no adapter until getStudyingData receives a non-empty array.
     */
    private RecyclerView studyingRecyclerView;
    /**
     * Replaced with a new list on each non-empty response and never appended to, so it holds only
     * one response's items.
     */
    private List<StudyFragmentStudyingBean> studyingItems;

    /**
     * Shows the integer "all" field from the learn-time response and keeps its previous text if
     * that request or its parsing fails.
     */
    private TextView allTimeText;
    private TextView dayTimeText;
    private LinearLayout download_bt;
    private LinearLayout collect_bt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_study);
        MyStatusBar.setStatusBar(MyStudyActivity.this, getColor(R.color.white));
        //view
        studyingRecyclerView = findViewById(R.id.study_fragment_studyingRecyclerView);
        allTimeText = findViewById(R.id.studying_all_time);
        dayTimeText = findViewById(R.id.studying_day_time);
        findViewById(R.id.my_study_exit).setOnClickListener(this);
        findViewById(R.id.invite_a_friend_go).setOnClickListener(this);
        download_bt = findViewById(R.id.download_bt);
        collect_bt = findViewById(R.id.collect_bt);
        download_bt.setOnClickListener(this);
        collect_bt.setOnClickListener(this);
        //值监听
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Horizontal orientation makes the in-progress courses scroll sideways as a strip instead
        // of stacking.
        manager.setOrientation(RecyclerView.HORIZONTAL);
        studyingRecyclerView.setLayoutManager(manager);
        // The strip is filled by a single request with no page parameter, so this row opens the
        // paged list of every course being studied.
        findViewById(R.id.my_study_linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyStudyActivity.this,MyStudyingListActivity.class));
            }
        });
        //数据请求
        getStudyingData();
        // Both requests are enqueued asynchronously, so the order of these calls does not decide
        // the order in which their results reach the views.
        getStudyingTimeData();
    }

    @Override
    public void onClick(View v) {
        // One listener serves the four buttons registered in onCreate and tells them apart by view
        // id; any other id does nothing.
        if (v.getId() == R.id.my_study_exit) {//关闭
            finish();
        } else if (v.getId() == R.id.download_bt) {//我的下载
            startActivity(new Intent(this, DownloadManagerActivity.class));
        } else if (v.getId() == R.id.collect_bt) {//我收藏的课程
            startActivity(new Intent(this, MyStarActivity.class));
        }else if(v.getId() == R.id.invite_a_friend_go){//我的关注
            startActivity(new Intent(this,MyGuanzhuActivity.class));
        }
    }

    //正在学请求数据
    private void getStudyingData() {
        // Builds a one-off client and a GET that carries the token header; OkHttp runs the
        // callbacks below on a worker thread, not the main thread.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(this))
                .url("https://service.example/android/v1.baoming/getlist")
                .get()
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A network failure is only reported by a toast, and the strip stays as it
                        // was.
                        MyToast.showToast(MyStudyActivity.this, "" + getText(R.string.internet_error));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read into a string here on the worker thread, so no network I/O
                // happens on the main thread.
                String json = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(json);
                            // Expects the list nested as data.data; a missing key or wrong type
                            // throws into the catch, which shows the same toast as a network
                            // failure.
                            JSONArray jsonArray = object.getJSONObject("data").getJSONArray("data");
                            // An empty array leaves the previous adapter, or none, in place and
                            // shows no message.
                            if (jsonArray.length() > 0) {
                                studyingItems = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    StudyFragmentStudyingBean studyingBean = new StudyFragmentStudyingBean();
                                    studyingBean.setId(jsonObject.getInt("id"));
                                    studyingBean.setType(jsonObject.getInt("type"));
                                    studyingBean.setCid(jsonObject.getInt("cid"));
                                    // Title and image come from the nested "class" object, while
                                    // id, type and cid come from the item itself.
                                    JSONObject course = jsonObject.getJSONObject("class");
                                    studyingBean.setTitle(course.getString("title"));
                                    studyingBean.setImg(course.getString("img"));
                                    studyingItems.add(studyingBean);
                                }
                                // A new adapter is set because the list object itself was
                                // replaced, so notifying an old adapter would not show the new
                                // items.
                                studyingRecyclerView.setAdapter(new StudyFragmentStudyingAdapter(studyingItems));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(MyStudyActivity.this, "" + getText(R.string.internet_error));
                        }
                    }
                });
            }
        });
    }

    //学习时间
    private void getStudyingTimeData() {
        // Goes through OkHttpUtils.getRequest and passes this activity as the last argument,
        // instead of building the request by hand as above.
        OkHttpUtils.getRequest("https://service.example/android/v1.home/getuserlearntime", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(MyStudyActivity.this, "" + getText(R.string.internet_error));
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
                            // Reads data.all and data.today as ints; any parse error is only
                            // logged, with no toast, so both texts keep whatever they showed
                            // before.
                            JSONObject object = new JSONObject(json).getJSONObject("data");
                            allTimeText.setText("" + object.getInt("all"));
                            dayTimeText.setText("" + object.getInt("today"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, this);
    }
}
