/*
 * Shows a two-pane category browser: a list of categories on one side and an animated list of
 * subcategories beside it, both filled from JSON fetched with OkHttp. onCreateView starts both
 * requests together, the subcategory one with type 1 so the recommended list matches the synthetic
 * first category entry. OkHttp callbacks arrive off the main thread, so parsing and view updates
 * are posted through runOnUiThread and skipped once the fragment has no activity. Tapping a
 * category records its position in the static current_index, invalidates the category adapter and
 * reloads the subcategory pane; tapping a subcategory opens CourseListActivity with its title and
 * id. The search button opens SearchActivity for a logged-in user and LoginActivity otherwise.
 */
package cn.dallabex.nixan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.activity.CourseListActivity;
import cn.dallabex.nixan.activity.LoginActivity;
import cn.dallabex.nixan.activity.SearchActivity;
import cn.dallabex.nixan.adapter.ClassifyTSubcategoryAdapter;
import cn.dallabex.nixan.adapter.ClassifyTypeAdapter;
import cn.dallabex.nixan.bean.ClassifyTSubcategoryBean;
import cn.dallabex.nixan.bean.ClassifyTypeBean;
import cn.dallabex.nixan.util.CacheInterceptor;
import cn.dallabex.nixan.util.Utils;
import cn.dallabex.nixan.view.MyToast;

import com.twotoasters.jazzylistview.JazzyListView;
import com.twotoasters.jazzylistview.effects.SlideInEffect;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 程序分类页面
 */
public class ClassifyFragment extends Fragment implements View.OnClickListener{
    /**
     * Static, so it is shared by every instance of this fragment and readable from other classes.
     * In this file it is written only by the category click handler and is not reset when the view
     * is rebuilt.
     */
    public static int current_index;
    private ListView typeListView;
    private JazzyListView subcategoryListView;
    private ImageView loadingImg;
    /**
     * Created once with the fragment and refilled in place on each successful load. Index 0 is the
     * synthetic entry, so list positions are one ahead of the JSON array indices.
     */
    private List<ClassifyTypeBean> classifyTypeItems = new ArrayList<>();
    /**
     * Replaced by a new list on each non-empty response. The click listener reads this field when
     * clicked, so it indexes the same list the current adapter shows.
     */
    private List<ClassifyTSubcategoryBean> classifyTSubcategoryItems;
    private ClassifyTypeAdapter classifyTypeAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.classify_fragment,null);

        typeListView = view.findViewById(R.id.tab_classifyTypeListView);
        subcategoryListView = view.findViewById(R.id.tab_classifyTypeGridView);
        loadingImg = view.findViewById(R.id.loadingImg);

        // 设置列表滚动显示动画为滑入效果
        subcategoryListView.setTransitionEffect(new SlideInEffect());
        // The search button is the only view wired to onClick here, and the switch in onClick
        // handles only that id.
        view.findViewById(R.id.search_bt).setOnClickListener(this);

        //请求网络获取分类数据
        getCategoryData();
        //请求默认推荐分类下面的子分类数据
        getSubcategoryData(0, 1);
        return view;
    }


    /**
     * 请求网络获取分类数据
     */
    private void getCategoryData() {
        //OkHttp 缓存
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                //添加缓存
                .addNetworkInterceptor(new CacheInterceptor())
                .cache(new Cache(new File(getContext().getExternalCacheDir(),"okhttpCache"),
                        1024*1024*10))
                .connectTimeout(20,TimeUnit.SECONDS)
                .readTimeout(20,TimeUnit.SECONDS)
                .build();
        //请求
        Request request = new Request.Builder()
                .cacheControl(new CacheControl.Builder()
                        //设置请求缓存时间
                        .maxStale(300, TimeUnit.SECONDS)
                        .build())
                .url("https://app.example/android/v1.home/category")
                .get()
                .build();

        //执行请求
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The response can arrive after the fragment has detached. Then getActivity() is
                // null and calling runOnUiThread on it would throw.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(getContext(),getText(R.string.internet_error)+"");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the OkHttp thread because string() blocks on I/O. It is
                // held in a final local so the Runnable can capture it.
                final String json = response.body().string();
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A body without a "data" array, such as a non-JSON error page, throws
                            // here and ends in the error toast in the catch block.
                            JSONArray data = new JSONObject(json)
                                    .getJSONArray("data");
                            // An empty array changes nothing: the old list, adapter and listener
                            // stay, and no toast is shown.
                            if(data.length()>0){

                                // The synthetic entry gets only a title. No id is set, and the
                                // click handler never reads one for position 0 because that
                                // position is routed to the type-1 request.
                                ClassifyTypeBean classifyTypeBean = new ClassifyTypeBean();
                                classifyTypeBean.setTitle("ھەممىسى");
                                // The list is cleared first, so a second successful load (a view
                                // made again) does not duplicate every entry.
                                classifyTypeItems.clear();
                                classifyTypeItems.add(classifyTypeBean);

                                // Each element needs an int "id" and a string "title". A missing
                                // or mistyped key throws, stops the loop before the adapter is
                                // set, and shows the error toast.
                                for(int i = 0; i < data.length(); ++i){
                                    JSONObject jsonObject = data.getJSONObject(i);

                                    classifyTypeBean = new ClassifyTypeBean();
                                    classifyTypeBean.setId(jsonObject.getInt("id"));
                                    classifyTypeBean.setTitle(jsonObject.getString("title"));
                                    classifyTypeItems.add(classifyTypeBean);
                                }

                                // A new adapter is built over the shared list on each load and
                                // kept in a field so the click handler can invalidate it.
                                classifyTypeAdapter = new ClassifyTypeAdapter(getContext(),classifyTypeItems);
                                typeListView.setAdapter(classifyTypeAdapter);

                                //监听分类
                                typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view,
                                                            int position, long id) {
                                        // The position is stored before the invalidate, so the
                                        // redraw that notifyDataSetInvalidated triggers already
                                        // sees the new selection.
                                        current_index = position;
                                        classifyTypeAdapter.notifyDataSetInvalidated();

                                        // Position 0 requests the recommended list with type 1,
                                        // and its id argument is ignored. Any other position uses
                                        // type 0 with that entry's id. For example, tapping
                                        // position 2 sends the id of JSON element 1.
                                        if(position==0)
                                            getSubcategoryData(0,1);
                                        else
                                            getSubcategoryData(classifyTypeItems.get(position).getId(),0);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            // Catches JSON errors and anything else thrown while building the
                            // list, so a bad response leaves the previous list in place.
                            e.printStackTrace();
                            MyToast.showToast(getContext(),getText(R.string.internet_error)+"");
                        }

                    }
                });
            }
        });
    }

    /**
     * 请求网络获取子分类数据
     */
    private void getSubcategoryData(int id, final int type) {
        // The loading image is shown and the list hidden until the finally block, or onFailure on
        // a network failure, reverses this.
        loadingImg.setVisibility(View.VISIBLE);
        subcategoryListView.setVisibility(View.GONE);

        //OkHttp 缓存
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                //添加缓存
                .addNetworkInterceptor(new CacheInterceptor())
                .cache(new Cache(new File(getContext().getExternalCacheDir(),"okhttpCache")
                        , 1024*1024*10))
                .connectTimeout(20,TimeUnit.SECONDS)
                .readTimeout(20,TimeUnit.SECONDS)
                .build();

        // Both branches allow a cached response up to 7200 s (two hours) past expiry, against 300
        // s in getCategoryData. Both clients share the same okhttpCache directory with a limit of
        // 1024*1024*10 = 10,485,760 bytes.
        Request request;
        // Only type 1 selects the recommended list. Any other value takes the subcategory branch
        // with id appended as the query parameter, e.g. id 7 gives "?id=7".
        if(type==1){    // 全部分类的推荐列表
            request = new Request.Builder()
                    .cacheControl(new CacheControl.Builder()
                            .maxStale(7200, TimeUnit.SECONDS)
                            .build())
                    .get()
                    .url("https://app.example/android/v1.home/classeslist")
                    .build();
        }else{  //指定分类的子分类
            request = new Request.Builder()
                    .cacheControl(new CacheControl.Builder()
                            .maxStale(7200, TimeUnit.SECONDS)
                            .build())
                    .get()
                    .url("https://app.example/android/v1.home/subcategory"+"?id="+id)
                    .build();
        }

        //执行请求
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The visibility is restored only while attached. A detached fragment's views are
                // left in the loading state.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(getContext(),getText(R.string.internet_error)+"");
                        loadingImg.setVisibility(View.GONE);
                        subcategoryListView.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read on the OkHttp thread for the same reason as in getCategoryData.
                final String json = response.body().string();
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONArray data = new JSONObject(json)
                                    .getJSONArray("data");
                            // An empty data array empties the list, so no subcategory of the
                            // previous category stays visible.
                            if(data.length()>0) {
                                // A fresh list is created instead of clearing the old one, so the
                                // previous adapter keeps its own data until setAdapter replaces it
                                // below.
                                classifyTSubcategoryItems = new ArrayList<>();
                                for(int i = 0; i < data.length(); ++i){
                                    JSONObject jsonObject = data.getJSONObject(i);

                                    ClassifyTSubcategoryBean classifyTSubcategoryBean =
                                            new ClassifyTSubcategoryBean();
                                    // Each element must carry int id, catid, views and count and
                                    // string title and img. Any missing key throws and skips to
                                    // the error toast.
                                    classifyTSubcategoryBean.setId(jsonObject.getInt("id"));
                                    classifyTSubcategoryBean.setCatid(jsonObject.getInt("catid"));
                                    classifyTSubcategoryBean.setTitle(jsonObject.getString("title"));
                                    classifyTSubcategoryBean.setImg(jsonObject.getString("img"));
                                    classifyTSubcategoryBean.setViews(jsonObject.getInt("views"));
                                    classifyTSubcategoryBean.setCount(jsonObject.getInt("count"));
                                    classifyTSubcategoryItems.add(classifyTSubcategoryBean);
                                }

                                //填充数据
                                subcategoryListView.setAdapter(new ClassifyTSubcategoryAdapter(getContext(), classifyTSubcategoryItems));
                                //监听分类下面的课程
                                subcategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent,
                                                            View view, int position, long id) {
                                        // The position indexes classifyTSubcategoryItems directly,
                                        // which matches the rows because the adapter was built
                                        // over that same list.
                                        Intent intent = new Intent(getContext(),CourseListActivity.class);
                                        intent.putExtra("title",classifyTSubcategoryItems.get(position).getTitle());
                                        intent.putExtra("id",classifyTSubcategoryItems.get(position).getId());
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                subcategoryListView.setAdapter(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(getContext(),getText(R.string.internet_error)+"");
                        }finally {
                            // The finally block runs after success, an empty array or a caught
                            // exception, so once a response reaches this Runnable the loading
                            // image is hidden.
                            loadingImg.setVisibility(View.GONE);
                            subcategoryListView.setVisibility(View.VISIBLE);
                        }

                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        //监听页面点击事件
        switch (v.getId()){
            //搜索界面
            case R.id.search_bt: {
                // Login status is re-checked on each click, so logging in elsewhere takes effect
                // without recreating the fragment.
                if(Utils.getUserLoginStatus(getContext())){
                    startActivity(new Intent(getContext(),SearchActivity.class));
                }else{
                    startActivity(new Intent(getContext(),LoginActivity.class));
                }
            }
        }
    }
}
