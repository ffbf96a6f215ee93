/*
 * Lists the short videos sent by one user, identified by the uid in the fragment arguments, in a
 * paged grid. onResume restarts at page 1, and a message to the static mHandler moves to the next
 * page; both then call getMySendData. The response is parsed on the UI thread into item beans. A
 * first page with results replaces the list and adapter, later pages append, and an empty first
 * page shows the no-message text. Tapping an item opens ShortVideoActivity with that item's bean.
 */
package cn.dallabex.nixan.fragment.shortVideofragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.activity.shortVideoactivitys.ShortVideoActivity;
import cn.dallabex.nixan.adapter.ShortVideoAdapters.ShortVideoFragmentItemAdapter;
import cn.dallabex.nixan.bean.ShortVideoBeans.ShortVideoFragmentItemBean;
import cn.dallabex.nixan.util.Utils;
import cn.dallabex.nixan.view.MyToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShortVideoMySendActivityFragment extends Fragment {
    private GridView girdView;
    private TextView noMsgText;
    private ShortVideoFragmentItemAdapter pushAdapter;
    private List<ShortVideoFragmentItemBean> pushItems;
    /**
     * Static, so it holds the handler of whichever instance ran onCreateView last; a message sent
     * to it reaches only that instance.
     */
    public static Handler mHandler;
    /**
     * Page to request next, starting at 1. It is read again when the response is handled to choose
     * between replacing and appending.
     */
    private int page = 1;
    /**
     * Uid of the user whose videos are listed, read from the arguments in onCreateView.
     */
    private int id;

    /**
     * No-argument constructor used when the system recreates the fragment; the arguments set by
     * the other constructor are restored with it.
     */
    public ShortVideoMySendActivityFragment() {
    }

    /**
     * The uid goes into the arguments, so the system recreates the fragment with it after a
     * restore.
     */
    public ShortVideoMySendActivityFragment(int id) {
        Bundle args = new Bundle();
        args.putInt("id", id);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Needs arguments set by the int constructor; getInt returns 0 if the "id" key is absent.
        id = getArguments().getInt("id");
        View view = inflater.inflate(R.layout.short_video_gird_fragment, null);
        girdView = view.findViewById(R.id.Short_Video_Fragment_GridView);
        noMsgText = view.findViewById(R.id.Short_Video_Fragment_noMsgText);
        Log.i("TAG", "onCreateView: " + id);
        // Any message, whatever its what value, advances one page and fetches it, so the grid
        // grows by appending.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                page++;
                getMySendData();
            }
        };
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1, which builds a new list, so no page is appended twice.
        page = 1;
        getMySendData();
    }

    /**
     * 该用户发表的短视频
     */
    public void getMySendData() {
        OkHttpClient client = new OkHttpClient();
        // The current page and uid are put into the query string when the request is built.
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(getContext()))
                .get().url("https://api.example/android/v1.shortvideo/otherusersendshortvideolist?page=" + page + "&uid=" + id)
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Both guards matter: the activity can be gone before the callback runs, and the
                // fragment can be removed between posting and running.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) return;
                        MyToast.showToast(getContext(), getText(R.string.internet_error) + "");
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String json = response.body().string();
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) return;
                        try {
                            Log.i("TAG", "run: " + json);
                            JSONObject jsonObject = new JSONObject(json);
                            // Videos sit at data.data in the response. A missing key throws into
                            // the catch, which shows the same network error toast as a failed
                            // request.
                            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("data");
                            if (jsonArray.length() > 0) {
                                // A first page builds a new list and adapter, dropping earlier
                                // items; later pages add to the existing list.
                                if (page == 1) {
                                    pushItems = new ArrayList<>();
                                    pushAdapter = new ShortVideoFragmentItemAdapter(getContext(), pushItems);
                                    girdView.setAdapter(pushAdapter);
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    ShortVideoFragmentItemBean shortVideoFragmentItemBean = new ShortVideoFragmentItemBean();
                                    JSONObject resultData = jsonArray.getJSONObject(i);
                                    shortVideoFragmentItemBean.setId(resultData.getInt("id"));
                                    // The bean's sid is taken from the "vid" key.
                                    shortVideoFragmentItemBean.setSid(resultData.getInt("vid"));
                                    shortVideoFragmentItemBean.setTitle(resultData.getString("title"));
                                    shortVideoFragmentItemBean.setVideo(resultData.getString("video"));
                                    shortVideoFragmentItemBean.setImg(resultData.getString("img"));
                                    shortVideoFragmentItemBean.setNickname(resultData.getString("nickname"));
                                    shortVideoFragmentItemBean.setHeadimgurl(resultData.getString("headimgurl"));
                                    shortVideoFragmentItemBean.setIsFav(resultData.getInt("is_fav"));
                                    shortVideoFragmentItemBean.setShortvideoFav(resultData.getInt("shortvideo_fav"));
                                    shortVideoFragmentItemBean.setShortvideoComment(resultData.getInt("shortvideo_comment"));
                                    shortVideoFragmentItemBean.setCategoryname(resultData.getString("category_name"));
                                    shortVideoFragmentItemBean.setUserId(resultData.getInt("user_id"));
                                    pushItems.add(shortVideoFragmentItemBean);
                                }
                                pushAdapter.notifyDataSetChanged();
                                // The listener is set again after each page and reads pushItems at
                                // tap time, so positions match the current list.
                                girdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        Intent intent = new Intent(getContext(), ShortVideoActivity.class);
                                        intent.putExtra("msg", pushItems.get(position));
                                        // The tapped bean goes to ShortVideoActivity together with
                                        // type 1 and the poster's user_id.
                                        intent.putExtra("type", 1);
                                        intent.putExtra("user_id", pushItems.get(position).getUserId());
                                        startActivity(intent);
                                    }
                                });

                                noMsgText.setVisibility(View.GONE);
                                girdView.setVisibility(View.VISIBLE);
                            } else if (jsonArray.length() == 0 && page == 1) {
                                noMsgText.setVisibility(View.VISIBLE);
                                girdView.setVisibility(View.GONE);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(getContext(), getText(R.string.internet_error) + "");
                        }
                    }
                });
            }
        });
    }
}
