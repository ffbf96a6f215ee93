/*
 * Fetches a JSON list of courses from dataUrl() with a single GET, fills items on the UI thread
 * and shows them in a grid; a tap starts CourseDetailActivity with the course id. A subclass
 * changes only the endpoint, by overriding dataUrl(), which getData() calls once from onCreate. A
 * network or parsing failure shows the internet_error toast and leaves the grid without an
 * adapter.
 */
package cn.dallabex.nixan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.adapter.CourseListAdapter;
import cn.dallabex.nixan.bean.CourseListBean;
import cn.dallabex.nixan.view.MyToast;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The courses of one subcategory (extras "title" and "id"); a tap opens the course. */
public class CourseListActivity extends AppCompatActivity {
    private GridView gridView;
    /**
     * Filled only by the response handler. The click listener reads the same list, so grid
     * positions line up with its indices.
     */
    private List<CourseListBean> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_list);
        ((TextView) findViewById(R.id.headerTitle)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gridView = findViewById(R.id.course_list_gridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CourseListActivity.this, CourseDetailActivity.class);
                // Passes the course's int id, as parsed from the JSON, under the "id" extra.
                intent.putExtra("id", items.get(position).getId());
                startActivity(intent);
            }
        });
        getData();
    }

    /** Where the courses come from: the subcategory's. */
    protected String dataUrl() {
        // A missing "id" extra falls back to 0, and the request is still made, e.g.
        // ...subcategoryclasses?id=0.
        return "https://app.example/android/v1.home/subcategoryclasses?id=" + getIntent().getIntExtra("id", 0);
    }

    private void getData() {
        Request request = new Request.Builder()
                .url(dataUrl())
                .get()
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(CourseListActivity.this, "" + getText(R.string.internet_error));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, on OkHttp's background thread, because string() blocks;
                // only the finished string is handed to the UI thread.
                String json = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Expects {"data": [ {id, title, img, allprice}, ... ]}. A missing key
                            // or a wrong type throws JSONException and lands in the catch, after
                            // any earlier entries have already been added.
                            JSONArray array = new JSONObject(json).getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                CourseListBean bean = new CourseListBean();
                                bean.setId(object.getInt("id"));
                                bean.setTitle(object.getString("title"));
                                bean.setImg(object.getString("img"));
                                // allprice is kept as a string, exactly as it appears in the JSON.
                                bean.setAllprice(object.getString("allprice"));
                                items.add(bean);
                            }
                            // An empty "data" array shows the empty-state text and sets an adapter
                            // with no cells.
                            findViewById(R.id.course_list_no_msg_text).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                            gridView.setAdapter(new CourseListAdapter(CourseListActivity.this, items));
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(CourseListActivity.this, "" + getText(R.string.internet_error));
                        }
                    }
                });
            }
        });
    }
}
