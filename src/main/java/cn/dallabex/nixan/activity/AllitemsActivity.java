/*
 * Shows a category browser: a horizontal strip of ten bare study items, a grid of top-level
 * categories fetched from the server, and a list of subcategories for the chosen category.
 * onCreate fills the strip locally and starts two requests, one for the categories and one for the
 * first list, which is the same request the grid's first cell repeats when tapped. Both requests
 * run on OkHttp's worker threads and hand their JSON to the UI thread with runOnUiThread, where
 * adapters and click listeners are set. Tapping a category records its position in the static
 * current_index and replaces the subcategory list; tapping a subcategory opens CourseListActivity
 * with its title and id.
 */
package cn.dallabex.nixan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.adapter.AllListItemAdapter;
import cn.dallabex.nixan.adapter.ClassifyTSubcategoryListAdapter;
import cn.dallabex.nixan.adapter.StudyFragmentStudyingAdapter;
import cn.dallabex.nixan.bean.ClassifyTSubcategoryBean;
import cn.dallabex.nixan.bean.ClassifyTypeBean;
import cn.dallabex.nixan.bean.HomeFragmentServiceBean;
import cn.dallabex.nixan.bean.StudyFragmentStudyingBean;
import cn.dallabex.nixan.util.MyStatusBar;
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

public class AllitemsActivity extends AppCompatActivity {

    private RecyclerView studyingRecyclerView, recyclerView;
    /**
     * Created at declaration and filled in onCreate, so the strip's adapter gets a non-null list.
     */
    private List<StudyFragmentStudyingBean> studyingItems = new ArrayList<>();
    /**
     * Position 0 is a fixed-title entry added before the server's categories, so server item i
     * sits at grid position i + 1; the grid click listener relies on this alignment when it looks
     * up ids by position.
     */
    private List<ClassifyTypeBean> classifyTypeItems;
    /**
     * Replaced by a new list on each non-empty subcategory answer; the list click listener reads
     * this field at tap time.
     */
    private List<ClassifyTSubcategoryBean> classifyTSubcategoryItems;
    private List<HomeFragmentServiceBean> serviceItems;
    private ListView listView;
    private GridView typeGridView;
    private RelativeLayout rlIndicator;
    private View mainLine;
    private AllListItemAdapter allListItemAdapter;
    /**
     * Grid position of the last tapped category. Being public and static, it is shared across
     * instances and readable outside this class; nothing in this class resets it, and its default
     * of 0 matches the list onCreate loads first.
     */
    public static int current_index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_items_main);

        serviceItems = new ArrayList<>();
        classifyTypeItems = new ArrayList<>();

        MyStatusBar.setStatusBar(this, this.getColor(R.color.white));
        typeGridView = findViewById(R.id.tab_classifyTypeListView);
        listView = findViewById(R.id.tab_classifyTypeGridView);

        //study_fragment //studyingRecyclerView
        studyingRecyclerView = findViewById(R.id.study_fragment_studyingRecyclerView);
        LinearLayoutManager studyingLayoutManager = new LinearLayoutManager(this);
        studyingLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        studyingRecyclerView.setLayoutManager(studyingLayoutManager);
        // Ten beans carrying only the ids 0 to 9; nothing else is set on them, and they are not
        // fetched from the server.
        for(int i=0; i< 10; i++)
        {
            StudyFragmentStudyingBean bean = new StudyFragmentStudyingBean();
            bean.setId(i);
            studyingItems.add(bean);
        }
        studyingRecyclerView.setAdapter(new StudyFragmentStudyingAdapter(studyingItems));
        //studyingRecyclerView end

        getCategoryData();
        // Loads the list for the first grid cell right away, so the list has content while the
        // categories are still loading.
        getSubcategoryData(0, 1);
    }

    private void getCategoryData()
    {
        // A new client per call; enqueue queues the request, so this method returns at once and
        // the callbacks run later on an OkHttp worker thread.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url("https://app-host.example/android/v1.home/category")
                .get()
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Toasts have to be shown from the UI thread, hence runOnUiThread from
                        // inside the network callback.
                        MyToast.showToast(AllitemsActivity.this, AllitemsActivity.this.getText(R.string.internet_error) + "");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read here, on the worker thread, and only the resulting string
                // is handed to the UI thread.
                final String json = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try
                        {
                            // Expects an object holding a data array; a missing key or malformed
                            // JSON throws, is caught below and shows the network-error toast.
                            JSONArray jsonArray = (new JSONObject(json)).getJSONArray("data");
                            // An empty array leaves the grid with no adapter and no click
                            // listener.
                            if(jsonArray.length() > 0)
                            {
                                //为ClassifyTypeBean添加数据
                                ClassifyTypeBean bean = new ClassifyTypeBean();
                                bean.setTitle("ھەممىسى");
                                // This entry gets no id; its taps are routed by position, not by
                                // id.
                                classifyTypeItems.add(bean);
                                for(int i=0; i<jsonArray.length(); i++)
                                {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    ClassifyTypeBean aTypeItem = new ClassifyTypeBean();
                                    aTypeItem.setId(jsonObject.getInt("id"));
                                    aTypeItem.setTitle(jsonObject.getString("title"));
                                    classifyTypeItems.add(aTypeItem);
                                }
                                allListItemAdapter = new AllListItemAdapter(AllitemsActivity.this, classifyTypeItems);
                                typeGridView.setAdapter(allListItemAdapter);
                                //为GridView配置点击事件
                                typeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // Set before the grid is invalidated, so the redraw that
                                        // follows runs with the new value.
                                        current_index = position;
                                        allListItemAdapter.notifyDataSetInvalidated();
                                        // Example: tapping position 0 requests the fixed list with
                                        // type 1; tapping position 3 sends the id stored at
                                        // classifyTypeItems index 3, the third server category,
                                        // with type 0.
                                        if(position == 0)
                                        {
                                            getSubcategoryData(0, 1);
                                        } else {
                                            getSubcategoryData(classifyTypeItems.get(position).getId(), 0);
                                        }
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(AllitemsActivity.this, AllitemsActivity.this.getText(R.string.internet_error) + "");
                        }
                    }
                });
            }
        });
    }

    /**
     * type 1 asks for the fixed list endpoint and ignores id; any other type asks for the
     * subcategories of category id. Several calls may be in flight at once, and each answer sets
     * the list's adapter when it arrives.
     */
    private void getSubcategoryData(int id, int type/*1:分类元素*/)
    {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request;
        if(type == 1)
        {
            request = new Request.Builder()
                    .get()
                    .url("https://app-host.example/android/v1.home/classeslist")
                    .build();
        } else {
            request = new Request.Builder()
                    .get()
                    .url("https://app-host.example/android/v1.home/subcategory?id=" + id)
                    .build();
        }
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(AllitemsActivity.this, AllitemsActivity.this.getText(R.string.internet_error) + "");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String json = response.body().string();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try
                        {
                            JSONArray jsonArray = (new JSONObject(json)).getJSONArray("data");
                            // An empty result empties the list, so no subcategory of the previous
                            // category stays on screen.
                            if(jsonArray.length() > 0)
                            {
                                //为ClassifyTSubcategoryBean添加数据
                                classifyTSubcategoryItems = new ArrayList<>();
                                // Each item needs id, catid, title and img; a missing key throws
                                // before setAdapter, so the list keeps showing its previous
                                // adapter.
                                for(int i=0; i<jsonArray.length(); i++)
                                {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    ClassifyTSubcategoryBean aTSubcategoryItem = new ClassifyTSubcategoryBean();
                                    aTSubcategoryItem.setId(jsonObject.getInt("id"));
                                    aTSubcategoryItem.setCatid(jsonObject.getInt("catid"));
                                    aTSubcategoryItem.setTitle(jsonObject.getString("title"));
                                    aTSubcategoryItem.setImg(jsonObject.getString("img"));
                                    classifyTSubcategoryItems.add(aTSubcategoryItem);
                                }
                                listView.setAdapter(new ClassifyTSubcategoryListAdapter(AllitemsActivity.this, classifyTSubcategoryItems));

                                // A new listener is set with each new list; the opened activity
                                // receives the extras under the keys title and id, looked up by
                                // the tapped position when the tap happens.
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        Intent intent = new Intent(AllitemsActivity.this, CourseListActivity.class);
                                        intent.putExtra("title", classifyTSubcategoryItems.get(position).getTitle());
                                        intent.putExtra("id", classifyTSubcategoryItems.get(position).getId());
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                listView.setAdapter(null);
                            }
                        }catch(Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(AllitemsActivity.this, AllitemsActivity.this.getText(R.string.internet_error) + "");
                        }
                    }
                });
            }
        });
    }
}
