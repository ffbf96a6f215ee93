/*
 * Requests the subcategories of the category in the "id" extra, builds one bean per JSON entry on
 * the UI thread and lists them. A tap starts CourseListActivity with the subcategory's title and
 * id, which that screen uses for its header and for its own request. The request is sent straight
 * from onCreate, and each failure shows the internet_error toast.
 */
package cn.dallabex.nixan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.adapter.ClassifyTSubcategoryHomeAdapter;
import cn.dallabex.nixan.bean.ClassifyTSubcategoryBean;
import cn.dallabex.nixan.view.MyToast;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The subcategories of one top category (extras "id" and "title"); a tap opens their courses. */
public class HomeClassifySecondLevelActivity extends AppCompatActivity {
    private ListView listView;
    /**
     * Filled in the response handler before the adapter is set, so each list position indexes a
     * bean here.
     */
    private List<ClassifyTSubcategoryBean> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_classify_second_level);
        ((TextView) findViewById(R.id.headerTitle)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = findViewById(R.id.home_classify_second_level_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HomeClassifySecondLevelActivity.this, CourseListActivity.class);
                // These are the two extras CourseListActivity reads: "title" for its header and
                // "id" for its subcategoryclasses query.
                intent.putExtra("title", items.get(position).getTitle());
                intent.putExtra("id", items.get(position).getId());
                startActivity(intent);
            }
        });
        // A new OkHttpClient is used for this one call. enqueue runs the call off the main thread
        // and calls back on a worker thread. With no "id" extra, the query uses 0.
        Request request = new Request.Builder()
                .url("https://app.example/android/v1.home/subcategory?id=" + getIntent().getIntExtra("id", 0))
                .get()
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(HomeClassifySecondLevelActivity.this, "" + getText(R.string.internet_error));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body on the OkHttp thread; views are only touched
                // inside runOnUiThread.
                String json = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Each entry must carry id, catid, title, img, views and count with
                            // those types. Any missing or mistyped field throws, and the catch
                            // shows the error toast instead of a list.
                            JSONArray array = new JSONObject(json).getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                ClassifyTSubcategoryBean bean = new ClassifyTSubcategoryBean();
                                bean.setId(object.getInt("id"));
                                bean.setCatid(object.getInt("catid"));
                                bean.setTitle(object.getString("title"));
                                bean.setImg(object.getString("img"));
                                bean.setViews(object.getInt("views"));
                                bean.setCount(object.getInt("count"));
                                items.add(bean);
                            }
                            // Looks up the course list's empty-text id, so the
                            // home_classify_second_level layout needs a view with that id for this
                            // call to find one.
                            findViewById(R.id.course_list_no_msg_text).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                            listView.setAdapter(new ClassifyTSubcategoryHomeAdapter(HomeClassifySecondLevelActivity.this, items));
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(HomeClassifySecondLevelActivity.this, "" + getText(R.string.internet_error));
                        }
                    }
                });
            }
        });
    }
}
