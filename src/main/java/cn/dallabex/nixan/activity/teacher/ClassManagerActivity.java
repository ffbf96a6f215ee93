/*
 * Lists the school's classes with pull-to-refresh and load-more, and lets the user delete a class
 * after confirming in a dialog. getClassData fetches the current page with an OkHttp GET, reads
 * the body on the worker thread, and rebuilds or extends the list on the UI thread. onResume,
 * pull-to-refresh and a successful deletion all reset page to 1 before calling it, while load-more
 * raises it. A row tap passes its id to deleteAlert through the classID field. The dialog's yes
 * button then calls deleteRequest, which sends that id and, when the response status is 200,
 * reloads the first page. stopLoading closes the refresh animations after each fetch.
 */
package cn.dallabex.nixan.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.adapter.teacheradapter.ClassManagerAdapter;
import cn.dallabex.nixan.bean.ClassManagerBean;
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

public class ClassManagerActivity extends AppCompatActivity {
    private TwinklingRefreshLayout refreshLayout;
    private ListView listView;
    private LinearLayout noMsgLinear;
    private ClassManagerAdapter adapter;
    private List<ClassManagerBean> classManagerItems;
    /**
     * page is the 1-based page number in the list request, and a value of 1 makes the response
     * handler rebuild the list. classID holds the id from the last row click and is read later by
     * deleteRequest.
     */
    private int page = 1, classID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_manager);

        header();
        listView = findViewById(R.id.class_manager_listView);
        noMsgLinear = findViewById(R.id.class_manager_no_msg_linear);
        refreshLayout = findViewById(R.id.class_manager_refreshLayout);

        ProgressLayout progressLayout = new ProgressLayout(this);
        refreshLayout.setHeaderView(progressLayout);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setOverScrollRefreshShow(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setOverScrollHeight(0);
        // Both gestures are enabled: pulling down restarts from page 1, and pulling up at the end
        // fetches the next page.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(true);
        progressLayout.setColorSchemeResources(R.color.Blue, R.color.Orange, R.color.Yellow, R.color.Green);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // The Handler is built on the UI thread, so the delayed reset and fetch run there
                // 500 ms after the gesture.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting to 1 makes the response handler discard the current rows and
                        // build a fresh adapter.
                        page = 1;
                        getClassData();
                    }
                }, 500);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The next page is appended to the existing rows when it arrives.
                        page++;
                        getClassData();
                    }
                }, 500);
            }
        });
        // Opens the add-class screen; when this activity resumes on return, onResume reloads the
        // list.
        findViewById(R.id.class_manager_add_class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ClassManagerActivity.this, LessonChoiceActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this is the first load as well. Reloading
        // from page 1 on every return drops rows fetched by load-more and rebuilds the list.
        page = 1;
        getClassData();
    }

    private void getClassData() {
        // A new client for each call, with the stored token as a header and the page as a query
        // parameter.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(ClassManagerActivity.this))
                .get()
                .url("https://api.example/android/v1.school/getschoolclasseslist?page=" + page)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(ClassManagerActivity.this, "" + getText(R.string.internet_error));
                        stopLoading();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's worker thread because string() blocks; only the
                // resulting string crosses to the UI thread.
                String json = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // Classes sit under data.data. A missing key or a wrongly typed field
                            // throws into the catch below.
                            JSONArray array = jsonObject.getJSONObject("data").getJSONArray("data");
                            if (array.length() > 0) {
                                // Page 1 starts a new backing list and adapter, so a refresh or a
                                // reload after a deletion shows no stale rows. Later pages append
                                // to the list the current adapter holds.
                                if (page == 1) {
                                    classManagerItems = new ArrayList<>();
                                    adapter = new ClassManagerAdapter(ClassManagerActivity.this, classManagerItems);
                                    listView.setAdapter(adapter);
                                }

                                for (int i = 0; i < array.length(); i++) {
                                    ClassManagerBean bean = new ClassManagerBean();
                                    JSONObject object = array.getJSONObject(i);
                                    bean.setId(object.getInt("id"));
                                    bean.setSubcategoryId(object.getInt("subcategory_id"));
                                    bean.setTitle(object.getString("title"));
                                    bean.setDescription(object.getString("description"));
                                    bean.setImg(object.getString("img"));
                                    bean.setStatus(object.getInt("status"));
                                    bean.setAddtime(object.getString("addtime"));
                                    bean.setUserId(object.getInt("user_id"));
                                    bean.setPrice(object.getString("price"));
                                    bean.setIsVip(object.getInt("is_vip"));

                                    classManagerItems.add(bean);
                                }
                                adapter.notifyDataSetChanged();
                                // Set after every non-empty page, so an adapter newly built for
                                // page 1 also gets the listener; the callback receives only the
                                // class id.
                                adapter.setOnItemClickListener(new ClassManagerAdapter.OnItemClickListener() {
                                    @Override
                                    public void onClick(int id) {
                                        // Stored before the dialog opens because the confirming
                                        // click comes later, and deleteRequest reads this field
                                        // rather than taking a parameter.
                                        classID = id;
                                        deleteAlert();
                                    }
                                });

                                noMsgLinear.setVisibility(View.GONE);
                                refreshLayout.setVisibility(View.VISIBLE);
                            } else {
                                // An empty page 1 swaps the list for the empty-state panel. An
                                // empty later page shows a no-more toast and keeps the current
                                // rows.
                                if (page == 1 && array.length() < 1) {
                                    noMsgLinear.setVisibility(View.VISIBLE);
                                    refreshLayout.setVisibility(View.GONE);
                                } else {
                                    MyToast.showToast(ClassManagerActivity.this, "" + getText(R.string.no_msg));
                                }
                            }
                        } catch (Exception e) {
                            // A parse failure shows the network-error toast and leaves the list as
                            // it was.
                            e.printStackTrace();
                            MyToast.showToast(ClassManagerActivity.this, "" + getText(R.string.internet_error));
                        } finally {
                            // Runs on every outcome, so the animations never stay on.
                            stopLoading();
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds a yes/no dialog from a custom layout. Yes starts the delete for the stored classID
     * and then closes the dialog; no only closes it.
     */
    private void deleteAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ClassManagerActivity.this);
        View dialogView = LayoutInflater.from(ClassManagerActivity.this).inflate(R.layout.no_yes_alert, null);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        dialog.show();
        // The window is available once the dialog has been shown; this drops its default
        // background.
        dialog.getWindow().setBackgroundDrawable(null);
        TextView contentText = dialogView.findViewById(R.id.no_yes_alert_content_text);
        contentText.setText("" + getText(R.string.yes_no_delete));
        Button yesBtn = dialogView.findViewById(R.id.no_yes_alert_yes_btn);
        Button noBtn = dialogView.findViewById(R.id.no_yes_alert_no_btn);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteRequest();
                dialog.dismiss();
            }
        });

        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends the delete as a GET with the stored classID in the query and the token header. Only a
     * successful response triggers a reload.
     */
    private void deleteRequest() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(ClassManagerActivity.this))
                .get()
                .url("https://api.example/android/v1.school/delschoolclasses?id=" + classID)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On a network failure only the toast appears, and the list is left
                        // unchanged.
                        MyToast.showToast(ClassManagerActivity.this, "" + getText(R.string.internet_error));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read off the UI thread for the same reason as in getClassData.
                String json = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.i("TAG", "run: "+json);
                            JSONObject jsonObject = new JSONObject(json);
                            // Success is judged by the JSON status field being 200, not by the
                            // HTTP code. Any other value shows the failure toast and keeps the
                            // list.
                            if (jsonObject.getInt("status") == 200) {

                                MyToast.showToast(ClassManagerActivity.this, "" + getText(R.string.delete_video_yes));
                                // Waits 300 ms on the UI thread before reloading, so the deleted
                                // row stays on screen until then.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // reload from the first page so the list is rebuilt
                                        page = 1;
                                        getClassData();
                                    }
                                }, 300);
                            } else {
                                MyToast.showToast(ClassManagerActivity.this, "" + getText(R.string.delete_video_no));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(ClassManagerActivity.this, "" + getText(R.string.internet_error));
                        }
                    }
                });
            }
        });
    }

    /**
     * Ends both the pull-down and the load-more animation, since onResume, refresh, load-more or a
     * post-delete reload may have started the fetch.
     */
    private void stopLoading() {
        refreshLayout.finishRefreshing();
        refreshLayout.finishLoadmore();
    }

    /**
     * Sets up the shared header: the exit button finishes the activity, and the title shows the
     * class-manager string.
     */
    private void header() {
        findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.headerTitle)).setText("" + getText(R.string.class_manager));
    }
}
