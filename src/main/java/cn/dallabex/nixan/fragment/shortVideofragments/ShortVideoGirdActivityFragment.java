/*
 * Lists another user's favourite short videos in a grid, fetched one page at a time with OkHttp.
 * onResume restarts the list, and any message sent to the static mHandler asks for the next page.
 * Both paths go through getMySaveData. Its callback moves to the UI thread and parses each item
 * into a ShortVideoFragmentItemBean. The items go into one list that the adapter shares, so page 1
 * replaces the list and later pages append to it. Tapping a cell opens ShortVideoActivity with
 * that item.
 */
package cn.dallabex.nixan.fragment.shortVideofragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.activity.shortVideoactivitys.ShortVideoActivity;
import cn.dallabex.nixan.adapter.ShortVideoAdapters.ShortVideoFragmentItemAdapter;
import cn.dallabex.nixan.bean.ShortVideoBeans.ShortVideoFragmentItemBean;
import cn.dallabex.nixan.util.Utils;
import cn.dallabex.nixan.view.MyGridView;
import cn.dallabex.nixan.view.MyToast;
import cn.dallabex.nixan.view.tkrefreshlayout.TwinklingRefreshLayout;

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

public class ShortVideoGirdActivityFragment extends Fragment {
    public TwinklingRefreshLayout refreshLayout;
    /**
     * Next page to request. It starts at 1, grows through mHandler and goes back to 1 on resume.
     * Page 1 rebuilds the list and the adapter.
     */
    private int page=1;
    private MyGridView girdView;
    private TextView noMsgText;
    private List<ShortVideoFragmentItemBean> pushItems;
    private ShortVideoFragmentItemAdapter pushAdapter;
    /**
     * Static, so code outside this fragment can reach it. Each onCreateView replaces it, so only
     * the newest view's fragment gets messages. The message content is ignored: any message means
     * "load the next page".
     */
    public static Handler mHandler;
    /**
     * Copied from the arguments in onCreateView and stays 0 until then.
     */
    private int id;

    /**
     * When the system recreates the fragment it uses this no-argument form and then restores the
     * saved arguments, which still hold the id.
     */
    public ShortVideoGirdActivityFragment(){
    }

    /**
     * The id is sent as the uid query parameter, so it picks whose favourites are listed. It goes
     * into the arguments, so the system recreates the fragment with it after a restore.
     */
    public ShortVideoGirdActivityFragment(int id){
        Bundle args = new Bundle();
        args.putInt("id", id);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The id is read here rather than kept from the constructor, so a fragment the system
        // rebuilt from its arguments still gets its uid.
        id = getArguments().getInt("id");
        View view = inflater.inflate(R.layout.short_video_gird_fragment, null);
        girdView = view.findViewById(R.id.Short_Video_Fragment_GridView);
        noMsgText = view.findViewById(R.id.Short_Video_Fragment_noMsgText);
        // Built on the UI thread, so handleMessage runs there. That means page only changes on the
        // same thread where the response code reads it.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // For example, after pages 1 and 2 have loaded, a message makes page 3. If page 3
                // comes back empty, page is not stepped back, so the next message asks for page 4.
                page++;
                getMySaveData();
            }
        };

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs again on every resume from page 1, which clears the list, so no page is appended
        // twice.
        page=1;
        getMySaveData();
    }

    public void getMySaveData(){
        // A new client is built for every request. enqueue returns at once, and the results arrive
        // later in the callback.
        OkHttpClient client=new OkHttpClient();

        // The token from Utils goes in a header, and page and id go in the query, for example
        // page=2&uid=15.
        Request request=new Request.Builder()
                .addHeader("token",Utils.getToken(getContext()))
                .get()
                .url("https://app-server.example/android/v1.shortvideo/otheruserfavshortvideolist?page="+page+"&uid="+id)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // onFailure runs on an OkHttp worker thread. A null activity means the fragment is
                // no longer attached, so there is nowhere to show the toast.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the UI thread, because the fragment can be detached
                        // between posting this runnable and running it.
                        if (!isAdded()) return;
                        MyToast.showToast(getContext(),getText(R.string.internet_error)+"");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read here on the worker thread, because Android does not allow
                // network reads on the main thread.
                final String json=response.body().string();
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) return;
                        try {
                            // Expects a top-level object whose "data" object holds a "data" array.
                            // A missing key or wrong type throws and goes to the catch below.
                            JSONObject jsonObject=new JSONObject(json);
                            JSONObject object=jsonObject.getJSONObject("data");
                            JSONArray jsonArray=object.getJSONArray("data");
                            if (jsonArray.length()>0){
                                // Only page 1 builds a fresh list and adapter. Later pages add to
                                // the same pushItems the adapter already holds, so the grid grows.
                                if (page==1){
                                    pushItems = new ArrayList<>();
                                    pushAdapter = new ShortVideoFragmentItemAdapter(getContext(),pushItems);
                                    girdView.setAdapter(pushAdapter);
                                }
                                for (int i=0;i<jsonArray.length();i++){
                                    ShortVideoFragmentItemBean itemBean=new ShortVideoFragmentItemBean();
                                    JSONObject object1=jsonArray.getJSONObject(i);
                                    itemBean.setId(object1.getInt("id"));
                                    // The server's vid field is stored as sid.
                                    itemBean.setSid(object1.getInt("vid"));
                                    itemBean.setTitle(object1.getString("title"));
                                    itemBean.setVideo(object1.getString("video"));
                                    itemBean.setImg(object1.getString("img"));
                                    itemBean.setNickname(object1.getString("nickname"));
                                    itemBean.setHeadimgurl(object1.getString("headimgurl"));
                                    itemBean.setIsFav(object1.getInt("is_fav"));
                                    itemBean.setShortvideoFav(object1.getInt("shortvideo_fav"));
                                    itemBean.setShortvideoComment(object1.getInt("shortvideo_comment"));
                                    itemBean.setCategoryname(object1.getString("categoryname"));
                                    itemBean.setUserId(object1.getInt("user_id"));
                                    pushItems.add(itemBean);
                                }
                                // A single notify after the loop redraws the grid once per page
                                // rather than once per item.
                                pushAdapter.notifyDataSetChanged();
                                // Set again on every non-empty page. The listener reads pushItems
                                // when the click happens, so positions that came from appended
                                // pages resolve too.
                                girdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        Intent intent=new Intent(getContext(), ShortVideoActivity.class);
                                        intent.putExtra("msg", pushItems.get(position));
                                        startActivity(intent);
                                    }
                                });
                                noMsgText.setVisibility(View.GONE);
                                girdView.setVisibility(View.VISIBLE);
                            }else if (jsonArray.length()==0 && page==1){
                                noMsgText.setVisibility(View.VISIBLE);
                                girdView.setVisibility(View.GONE);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            MyToast.showToast(getContext(),getText(R.string.internet_error)+"");
                        }
                    }
                });
            }
        });
    }

}
