/*
 * Shows the daily sign-in and task screen: the user's avatar, name, streak count and points, a
 * horizontal row of selectable items, and a list of tasks from the server. onCreate fills the row
 * with five local items and calls getData, which requests the user's data with the stored token
 * and fills the views on the UI thread. The sign-in button calls signInData, and a successful
 * sign-in calls getData again so the shown counts are reloaded. Network failures and malformed
 * responses in both requests end in the same internet-error toast.
 */
package cn.dallabex.nixan.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.adapter.TaskListAdapter;
import cn.dallabex.nixan.adapter.TaskListItemAdapter;
import cn.dallabex.nixan.bean.TaskListBean;
import cn.dallabex.nixan.util.Utils;
import cn.dallabex.nixan.view.MyToast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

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

public class TaskActivity extends AppCompatActivity implements View.OnClickListener {
    //显示天数任务
    private TextView uzluksizDayText, juglanmaText, signInText, uzluksizDayTextTwo;
    private RecyclerView horizontalListView;
    private TaskListItemAdapter horizontalAdapter;
    private ListView taskListView;
    /**
     * Holds the tasks from the latest getData response; each response replaces it with a new list.
     */
    private List<TaskListBean> taskListBeanList;
    /**
     * Items for the horizontal row are built locally in onCreate and never come from the server.
     */
    private List<TaskListBean> taskListBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.task_main);

        header();

        uzluksizDayText = findViewById(R.id.task_uzluksiz_day_cont);
        juglanmaText = findViewById(R.id.task_juglanma_text);
        signInText = findViewById(R.id.task_sign_in_btn);
        uzluksizDayTextTwo = findViewById(R.id.task_uzluksiz_day_cont_two);

        signInText.setOnClickListener(this);
        horizontalListView = findViewById(R.id.task_horzental_listviev);
        taskListView = findViewById(R.id.task_list);

        // Creates five items with ids 0 to 4 and no other fields set, so only the ids tell them
        // apart.
        for (int i = 0; i < 5; i++) {
            TaskListBean bean = new TaskListBean();
            bean.setId(i);
            taskListBeans.add(bean);
        }

        horizontalAdapter = new TaskListItemAdapter(taskListBeans);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontalListView.setLayoutManager(manager);
        horizontalListView.setAdapter(horizontalAdapter);
        horizontalAdapter.setOnItemClickListener(new TaskListItemAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // The selected position lives in the static Utils.task_index, not in this
                // activity, and notifyDataSetChanged rebinds every item after it changes.
                Utils.task_index = position;
                horizontalAdapter.notifyDataSetChanged();
            }
        });
        getData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.task_sign_in_btn:
                signInData();
                break;
        }
    }

    private void getData() {
        // Each request builds its own client. The "token" header from Utils.getToken goes with
        // both endpoints.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(TaskActivity.this))
                .url("https://api.vendor.example/android/v1.yoklam/index")
                .get()
                .build();
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(TaskActivity.this, "" + getText(R.string.internet_error));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's callback thread, and only the view updates move to
                // the UI thread, since views may only be touched there.
                String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject data = jsonObject.getJSONObject("data");
                            JSONObject user = data.getJSONObject("user");
                            // Fields are read and set one at a time. A missing key partway through
                            // leaves the views set before it updated, skips the rest and shows the
                            // error toast.
                            Glide.with(TaskActivity.this)
                                    .load(user.getString("headimgurl"))
                                    .circleCrop()
                                    .transition(DrawableTransitionOptions.withCrossFade())
                                    .into((ImageView) findViewById(R.id.avatar));
                            TextView name = findViewById(R.id.user_name);
                            name.setText(user.getString("nickname"));
                            // The same "uzluksez" value fills both streak labels; the second one
                            // places the number inside a fixed sentence.
                            uzluksizDayText.setText("" + data.getInt("uzluksez"));
                            juglanmaText.setText("" + data.getInt("integral"));
                            uzluksizDayTextTwo.setText("بۈگۈن " + data.getInt("uzluksez") + " _ كۈنى");
                            JSONArray taskList = data.getJSONArray("usertask");
                            taskListBeanList = new ArrayList<>();
                            // An empty "usertask" array leaves the ListView with whatever adapter
                            // it had, so tasks from an earlier load stay visible rather than being
                            // cleared.
                            if (taskList.length() > 0) {
                                for (int i = 0; i < taskList.length(); i++) {
                                    JSONObject task = taskList.getJSONObject(i);
                                    TaskListBean taskListBean = new TaskListBean();
                                    taskListBean.setId(task.getInt("id"));
                                    taskListBean.setTitle(task.getString("title"));
                                    taskListBean.setImg(task.getString("img"));
                                    taskListBean.setIntegral(task.getString("integral"));
                                    taskListBean.setAddtime(task.getString("addtime"));
                                    taskListBean.setIsComplete(task.getInt("is_complete"));
                                    taskListBeanList.add(taskListBean);
                                }
                                // A new adapter is set on every load instead of updating the old
                                // one.
                                taskListView.setAdapter(new TaskListAdapter(TaskActivity.this, taskListBeanList));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(TaskActivity.this, "" + getText(R.string.internet_error));
                        }
                    }
                });
            }
        });
    }

    private void signInData() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(TaskActivity.this))
                .url("https://api.vendor.example/android/v1.yoklam/yoklam")
                .get()
                .build();
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(TaskActivity.this, "" + getText(R.string.internet_error));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Only status 200 counts as success; any other status shows the
                            // sign_in_no toast.
                            if (jsonObject.getInt("status") == 200) {
                                MyToast.showToast(TaskActivity.this, "" + getText(R.string.sign_in_yes));
                                // This Handler is created on the UI thread inside runOnUiThread,
                                // so getData also starts there, 300 ms after the success toast.
                                Handler handler = new Handler();
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        getData();
                                    }
                                };
                                handler.postDelayed(runnable, 300);
                            } else {
                                MyToast.showToast(TaskActivity.this, "" + getText(R.string.sign_in_no));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(TaskActivity.this, "" + getText(R.string.internet_error));
                        }
                    }
                });
            }
        });
    }

    private void header() {
        // The header's exit control only closes the screen.
        findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
