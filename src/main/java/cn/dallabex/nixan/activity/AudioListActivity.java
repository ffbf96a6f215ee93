/*
 * Lists audio books in a grid, page by page, under a horizontal strip of categories. onCreate
 * starts two requests: one fills the strip, the other loads page 1 of all books. The fields page,
 * typeID and catID describe the query currently shown; a category tap resets page to 1 and
 * reloads, while the pull-up load-more raises page and asks for the next one. Each answer is
 * parsed on the UI thread and checked against these fields, so an answer overtaken by a category
 * change is dropped. Tapping a book opens BookListeningActivity for a logged-in user, otherwise
 * LoginActivity.
 */
package cn.dallabex.nixan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.adapter.AudioListAdapter;
import cn.dallabex.nixan.adapter.AudioListTypeRecyclerAdapter;
import cn.dallabex.nixan.bean.AudioListBean;
import cn.dallabex.nixan.bean.AudioListTypeBean;
import cn.dallabex.nixan.service.MusicService;
import cn.dallabex.nixan.util.MyStatusBar;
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

//听书列表
public class AudioListActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private AudioListAdapter adapter;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Null until the first non-empty page arrives; a page-1 answer replaces it, later pages append
     * to it, and an empty page 1 clears it.
     */
    private List<AudioListBean> items;
    private GridView gridView;
    /**
     * Position 0 is a fixed entry with id 0, followed by the server's categories in the order they
     * arrive.
     */
    private List<AudioListTypeBean> typeItems = new ArrayList<>();
    /**
     * page is the last page requested, starting at 1; typeID is 0 for all books and 1 for a single
     * category, and catID is that category's id or 0. All three are sent as query parameters of
     * the list request.
     */
    private int page = 1, typeID = 0, catID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);

        header();

        MyStatusBar.setStatusBar(this, getColor(R.color.myColor));
        gridView = findViewById(R.id.audio_list_gridView);
        recyclerView = findViewById(R.id.audio_list_type_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        getAudioCategory();
        getAudioList(String.valueOf(typeID), String.valueOf(catID));

        // Opens the player only when MusicService already holds a media player; otherwise the tap
        // does nothing.
        findViewById(R.id.audio_list_bottom_play).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if (MusicService.mediaPlayer != null) {
                    startActivity(new Intent(AudioListActivity.this, BookPlayer.class));
                    AudioListActivity.this.overridePendingTransition(R.anim.anim_out, 0);
                }
            }
        });
        //配置刷新Layout及其刷新事件
        refreshLayout = findViewById(R.id.audioList_refreshLayout);
        ProgressLayout headerView = new ProgressLayout(this);
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setOverScrollRefreshShow(false);
        refreshLayout.setHeaderHeight(140f);
        refreshLayout.setMaxHeadHeight(240f);
        refreshLayout.setOverScrollHeight(0f);
        // Only loading more is enabled, with auto load-more, so onLoadMore is the one callback
        // overridden below.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(true);
        headerView.setColorSchemeResources(R.color.Blue, R.color.Orange, R.color.Yellow, R.color.Green);
        refreshLayout.setAutoLoadMore(true);
        //开始刷新配置
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                //加载更多
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        getAudioList(String.valueOf(typeID), String.valueOf(catID));
                    }
                }, 500);
            }
        });
        //结束刷新配置
    }

    /**
     * Fetches the categories and builds the strip. typeItems is appended to, never cleared, so it
     * holds a single set of entries because this is called once, from onCreate.
     */
    private void getAudioCategory()
    {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url("https://app-host.example/android/v1.audio/audiocategory")
                .get()
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AudioListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(AudioListActivity.this, AudioListActivity.this.getText(R.string.internet_error) + "");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String json = response.body().string();
                AudioListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            JSONArray jsonArray = new JSONObject(json).getJSONArray("data");
                            if(jsonArray.length() > 0) {
                                // Loops one past the array length: i = 0 makes the fixed entry,
                                // and i from 1 reads server item i - 1. Example: 3 server
                                // categories give 4 entries, with server item 2 at position 3.
                                for(int i=0; i<jsonArray.length() + 1; i++) {
                                    AudioListTypeBean bean = new AudioListTypeBean();
                                    if(i == 0) {
                                        bean.setId(0);
                                        bean.setTitle("بارىلىق");
                                        bean.setImg("");
                                        bean.setSort(0);
                                    } else {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i - 1);
                                        bean.setId(jsonObject.getInt("id"));
                                        bean.setTitle(jsonObject.getString("title"));
                                        bean.setImg(jsonObject.getString("img"));
                                        bean.setSort(jsonObject.getInt("sort"));
                                    }
                                    typeItems.add(bean);
                                }
                                final AudioListTypeRecyclerAdapter typeRecyclerAdapter = new AudioListTypeRecyclerAdapter(typeItems);
                                recyclerView.setAdapter(typeRecyclerAdapter);
                                typeRecyclerAdapter.setOnItemClickListener(new AudioListTypeRecyclerAdapter.OnItemClickListener() {
                                    @Override
                                    public void onClick(int position) {
                                        // Stored in the static Utils.current_index before
                                        // notifyDataSetChanged, so the rebound strip runs with the
                                        // new position; onDestroy sets it back to 0.
                                        Utils.current_index = position;
                                        typeRecyclerAdapter.notifyDataSetChanged();

                                        // A category change always restarts at page 1, so its
                                        // answer replaces the grid's items instead of appending to
                                        // them.
                                        page = 1;
                                        if(position == 0) {
                                            typeID = 0;
                                            catID = 0;
                                        } else {
                                            // typeID 1 marks a single-category query; catID takes
                                            // the tapped entry's id, for example position 2 sends
                                            // the id of the second server category.
                                            typeID = 1;
                                            catID = typeItems.get(position).getId();
                                        }
                                        getAudioList(String.valueOf(typeID), String.valueOf(catID));
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(AudioListActivity.this, AudioListActivity.this.getText(R.string.internet_error) + "");
                        }
                    }
                });
            }
        });
    }

    /**
     * Requests one page of books for type and catid. Both strings are kept by the callback and
     * compared with typeID and catID when the answer arrives.
     */
    private void getAudioList(String type, String catid)
    {
        // The page this request asks for; its answer is read against it, not against page as it
        // stands when the answer lands.
        final int requestPage = page;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url("https://app-host.example/android/v1.audio/audiolist?type=" + type + "&catid=" + catid + "&page=" + page)
                .get()
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AudioListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(AudioListActivity.this, AudioListActivity.this.getText(R.string.internet_error) + "");
                        // Ends the load-more indicator so the user can pull again.
                        AudioListActivity.this.stopLoading();
                        // A failed page is asked for again by the next load-more.
                        if (requestPage == page) {
                            // Example: load-more raised page to 3 and that request failed, so page
                            // drops back to 2 and the next load-more asks for 3 again. If a
                            // category tap has reset page to 1 in the meantime, requestPage is 3
                            // and page stays at 1.
                            page--;
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String json = response.body().string();
                AudioListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An answer that a category change has overtaken (another category, or a
                        // load-more from before page went back to 1) is dropped.
                        if (requestPage > page || !type.equals(String.valueOf(typeID)) || !catid.equals(String.valueOf(catID))) {
                            // Example: while page 3 of category 7 is loading, the user taps the
                            // first strip entry, so page becomes 1 and typeID 0. The old answer
                            // has requestPage 3 > 1 and type "1" against "0", so it is dropped.
                            // Returning here skips the finally below, so a dropped answer does not
                            // stop the loading indicator.
                            return;
                        }
                        try {
                            // The books sit in data.data of the answer; a missing level throws and
                            // is handled by the catch below.
                            JSONArray jsonArray = new JSONObject(json).getJSONObject("data").getJSONArray("data");
                            if(jsonArray.length() > 0) {
                                // Page 1 builds a new list and adapter; later pages add to the
                                // existing list, or build it when no first page has come in.
                                if(requestPage == 1 || items == null) {
                                    items = new ArrayList<>();
                                    adapter = new AudioListAdapter(AudioListActivity.this, items);
                                    gridView.setAdapter(adapter);
                                }
                                for(int i=0; i<jsonArray.length(); i++) {
                                    AudioListBean bean = new AudioListBean();
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    bean.setId(jsonObject.getInt("id"));
                                    bean.setCatid(jsonObject.getInt("catid"));
                                    bean.setTitle(jsonObject.getString("title"));
                                    bean.setSummary(jsonObject.getString("summary"));
                                    bean.setDescription(jsonObject.getString("description"));
                                    bean.setImg(jsonObject.getString("img"));
                                    bean.setSort(jsonObject.getInt("sort"));
                                    bean.setAgencyPercent(jsonObject.getString("agency_percent"));
                                    bean.setAllprice(jsonObject.getString("allprice"));
                                    bean.setIsRecommend(jsonObject.getInt("is_recommend"));
                                    bean.setAutherId(jsonObject.getInt("auther_id"));
                                    bean.setEverymanPercent(jsonObject.getString("everyman_percent"));
                                    items.add(bean);
                                }
                                // Runs in both cases, after a fresh adapter and after rows were
                                // appended to the existing list.
                                adapter.notifyDataSetChanged();
                                // Set again on every non-empty page; it reads items at tap time,
                                // and the login status decides which screen opens.
                                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        if(Utils.getUserLoginStatus(AudioListActivity.this)) {
                                            Intent intent = new Intent(AudioListActivity.this, BookListeningActivity.class);
                                            intent.putExtra("id", items.get(position).getId());
                                            startActivity(intent);
                                        } else {
                                            startActivity(new Intent(AudioListActivity.this, LoginActivity.class));
                                        }
                                    }
                                });
                            } else {
                                // An empty first page empties the grid, so no book of the category
                                // shown before stays under the new one.
                                if (requestPage == 1 && items != null) {
                                    items.clear();
                                    adapter.notifyDataSetChanged();
                                }
                                // Either way a no-data toast shows. An empty later page leaves the
                                // list as it was; page was already raised, so the next load-more
                                // asks for the page after it.
                                MyToast.showToast(AudioListActivity.this, AudioListActivity.this.getText(R.string.no_msg) + "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(AudioListActivity.this, AudioListActivity.this.getText(R.string.internet_error) + "");
                            // A parse failure is handled like a network failure: page goes back by
                            // one unless a category tap has already reset it.
                            if (requestPage == page) {
                                page--;
                            }
                        } finally {
                            // Runs after success, an empty page and a parse error alike, so the
                            // indicator stops for every answer that was not dropped.
                            AudioListActivity.this.stopLoading();
                        }
                    }
                });
            }
        });
    }

    /**
     * Calls both finish methods, so it ends whichever indicator is active.
     */
    private void stopLoading()
    {
        refreshLayout.finishRefreshing();
        refreshLayout.finishLoadmore();
    }

    /**
     * Wires the shared header: the exit button finishes this activity, and the title comes from a
     * string resource.
     */
    private void header()
    {
        findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView headerTitle = findViewById(R.id.headerTitle);
        headerTitle.setText(getText(R.string.awazlik_asar));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Puts the static Utils.current_index back to 0, the position of the first strip entry,
        // because the field outlives this activity.
        Utils.current_index = 0;
    }
}
