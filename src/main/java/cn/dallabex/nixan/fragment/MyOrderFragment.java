/*
 * Shows one category of orders, chosen by the type given to the constructor, as a paged list that
 * grows through load-more. onCreateView resets page to 1 and requests it; each load-more waits 500
 * ms, advances page and requests again. Responses are parsed on the main thread into MyOrderBean
 * rows added to orderItems behind the adapter, and an empty first page shows the empty-state view
 * instead of the list. page is shared by the request and its callbacks and is moved back when a
 * request or parse fails, so the same page is asked for again.
 */
package cn.dallabex.nixan.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.adapter.MyOrderAdapter;
import cn.dallabex.nixan.bean.MyOrderBean;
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

public class MyOrderFragment extends Fragment {

    private ListView listView;
    private LinearLayout noMsgLinear;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Order category sent as the type query parameter; taken from the arguments in onCreateView,
     * or 0 when there are none.
     */
    private int type;
    /**
     * Page sent with the next request; raised before each load-more and lowered by one when that
     * request fails or cannot be parsed.
     */
    private int page = 1;
    /**
     * Created together with the adapter on a non-empty page-1 response; later pages only add rows
     * to it.
     */
    private List<MyOrderBean> orderItems;
    private MyOrderAdapter adapter;

    /**
     * Leaves the arguments unset, so type falls back to 0 in onCreateView.
     */
    public MyOrderFragment() {
    }

    /**
     * Keeps the type in the fragment arguments, so a fragment the system recreates (through the
     * no-arg constructor) has it too.
     */
    public MyOrderFragment(int type){
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // type is read here rather than kept from the constructor, so a recreated fragment gets
        // the same value from its saved arguments.
        type = getArguments() == null ? 0 : getArguments().getInt("type");
        View view = inflater.inflate(R.layout.my_order_fragment,null);
        listView = view.findViewById(R.id.my_order_listview);
        noMsgLinear = view.findViewById(R.id.my_order_no_msg);
        refreshLayout = view.findViewById(R.id.my_order_refreshLayout);

        ProgressLayout headerView = new ProgressLayout(getContext());
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setOverScrollRefreshShow(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setOverScrollHeight(0);
        // Pull-to-refresh is disabled; only load-more is active, so after a view's first load page
        // only moves with load-more.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(true);
        headerView.setColorSchemeResources(R.color.Blue,R.color.Orange,R.color.Yellow,R.color.Green);

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // The Handler posts to the thread it was created on and delays the request by 500
                // ms; the load-more footer keeps spinning until stopLoading runs in a callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // page is advanced before fetching; a failed request takes it back, an
                        // empty page does not, so the next load-more asks for the following page.
                        page++;
                        getData();
                    }
                },500);
            }
        });
        // First load of each view runs with page 1, which creates the list and adapter.
        page = 1;
        getData();
        return view;
    }

    private void getData() {
        OkHttpClient okHttpClient = new OkHttpClient();
        // type and page go in the query string; for example type 2, after two successful
        // load-mores, asks for page 3.
        Request request = new Request.Builder().addHeader("token",Utils.getToken(getContext())).get().url("https://app.example/android/v1.myorder/index?type="+type+"&page="+page).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        // Taking page back repeats the same page next time: if page 3 fails, page
                        // drops to 2 and the next load-more asks for 3 again.
                        page--;
                        MyToast.showToast(getContext(),getText(R.string.internet_error)+"");
                        stopLoading();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // Rows sit under data.data; a missing key or a wrong type ends in the
                            // catch below.
                            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("data");
                            if (jsonArray.length()>0){
                                // The list and adapter are only created when page 1 has rows; a
                                // failed page 1 is asked for again by the next load-more.
                                if (page == 1){
                                    orderItems = new ArrayList<>();
                                    adapter = new MyOrderAdapter(getContext(),orderItems);
                                    listView.setAdapter(adapter);
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    MyOrderBean itemInfo = new MyOrderBean();
                                    JSONObject order = jsonArray.getJSONObject(i);
                                    itemInfo.setAllprice(order.getString("total_fee"));
                                    itemInfo.setAddtime(order.getString("order_time"));
                                    itemInfo.setTeacher(order.getString("teacher"));
                                    // A class value of JSON null reads as the text "null"; such an
                                    // order keeps only price, time and teacher, and its id, title
                                    // and image stay unset.
                                    if (! order.getString("class").equals("null")){
                                        JSONObject classJson = order.getJSONObject("class");
                                        itemInfo.setId(classJson.getInt("id"));
                                        itemInfo.setTitle(classJson.getString("title"));
                                        itemInfo.setImg(classJson.getString("img"));
                                    }
                                    orderItems.add(itemInfo);
                                }
                                // The list and the footer are shown again after rows are added,
                                // which undoes an earlier empty-state view.
                                adapter.notifyDataSetChanged();
                                noMsgLinear.setVisibility(View.GONE);
                                refreshLayout.setVisibility(View.VISIBLE);
                            }else {
                                // An empty page 1 swaps the list for the empty-state view; an
                                // empty later page keeps the list and only shows the no_msg toast.
                                if (page == 1 && jsonArray.length()==0){
                                    noMsgLinear.setVisibility(View.VISIBLE);
                                    refreshLayout.setVisibility(View.GONE);
                                }else {
                                    MyToast.showToast(getContext(),getText(R.string.no_msg)+"");
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            // A parse failure is treated like a network failure: page goes back by
                            // one.
                            page--;
                            MyToast.showToast(getContext(),getText(R.string.internet_error)+"");
                        }finally {
                            // Runs on every path in this block, so the footer stops after rows, an
                            // empty page or an error.
                            stopLoading();
                        }
                    }
                });
            }
        });
    }

    /**
     * Ends both the refresh and the load-more animation; every callback that reaches the main
     * thread calls this once it is done.
     */
    private void stopLoading() {
        refreshLayout.finishRefreshing();
        refreshLayout.finishLoadmore();
    }
}
