/*
 * Lists either the signed-in user's fans or the users they follow, chosen by the "page_id" extra,
 * and lets a row change a follow. onCreate reads page_id, sets the title and calls getData.
 * getData fetches the list with the token header, builds FensiItemBean rows on the UI thread and
 * installs a FensiItemAdapter. The adapter reports a tapped row's sid through its listener to
 * addFollow, which calls the follow endpoint. addFollow shows a toast only when the server's
 * status is not 200, and the list is not reloaded afterwards.
 */
package cn.dallabex.nixan.activity.shortVideoactivitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.adapter.ShortVideoAdapters.FensiItemAdapter;
import cn.dallabex.nixan.bean.ShortVideoBeans.FensiItemBean;
import cn.dallabex.nixan.util.MyStatusBar;
import cn.dallabex.nixan.util.Utils;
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

/**
 * The signed-in user's fans ("page_id" 1) or the users they follow ("page_id" 0). In the
 * following list a tap on a row's button unfollows or follows again.
 */
public class FensiActivity extends AppCompatActivity {
    private ListView listView;
    private TextView noMsgText;
    /**
     * Read once in onCreate. A value of 1 means fans. Any other value, including the default 0
     * when the extra is missing, gets the following title and adapter mode and is sent unchanged
     * as the request's type.
     */
    private int pageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fensi);
        MyStatusBar.setStatusBar(this, getColor(R.color.v_black_bg_16));
        pageId = getIntent().getIntExtra("page_id", 0);
        ((TextView) findViewById(R.id.fensi_title)).setText(pageId == 1 ? R.string.fan : R.string.focus_on);
        listView = findViewById(R.id.fensi_list);
        noMsgText = findViewById(R.id.fensi_no_msg);
        findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getData();
    }

    private void getData() {
        // pageId goes into the query as type without mapping, e.g. page_id 1 requests type=1.
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(this))
                .url("https://api.example/android/v1.shortvideofollow/followlist?type=" + pageId)
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(FensiActivity.this, "" + getText(R.string.internet_error));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the callback thread before the switch to the UI thread.
                final String json = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A reply without a "data" array, or a row missing sid, nickname,
                            // headimgurl or is_follow, throws. The error toast then shows and no
                            // new adapter is set.
                            JSONArray jsonArray = new JSONObject(json).getJSONArray("data");
                            // Each load builds a fresh list, so a reply replaces the rows instead
                            // of adding to them.
                            List<FensiItemBean> items = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                FensiItemBean bean = new FensiItemBean();
                                bean.setSid(object.getInt("sid"));
                                bean.setNickname(object.getString("nickname"));
                                bean.setHeadimgurl(object.getString("headimgurl"));
                                bean.setIsFollow(object.getInt("is_follow"));
                                items.add(bean);
                            }
                            noMsgText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                            // The adapter mode is mapped from pageId: fans (1) give 2, and every
                            // other value gives 1.
                            FensiItemAdapter adapter = new FensiItemAdapter(FensiActivity.this, items, pageId == 1 ? 2 : 1);
                            adapter.setOnItemClickListener(new FensiItemAdapter.OnItemClickListener() {
                                @Override
                                public void onClick(int sid) {
                                    // Only the sid reaches the activity, so addFollow sends the
                                    // same request whatever the row's current is_follow.
                                    addFollow(sid);
                                }
                            });
                            listView.setAdapter(adapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(FensiActivity.this, "" + getText(R.string.internet_error));
                        }
                    }
                });
            }
        });
    }

    /** Follows the user, or unfollows one already followed. */
    private void addFollow(int sid) {
        // The sid is appended as a query parameter, e.g. sid 42 sends sid=42.
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(this))
                .url("https://api.example/android/v1.shortvideofollow/addfollow?sid=" + sid)
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(FensiActivity.this, "" + getText(R.string.internet_error));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String json = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A status other than 200 shows the follow-failed text. A success
                            // shows nothing and leaves the rows as they were.
                            if (new JSONObject(json).getInt("status") != 200) {
                                MyToast.showToast(FensiActivity.this, "" + getText(R.string.follow_no));
                            }
                        } catch (Exception e) {
                            // A reply that cannot be parsed is reported with the same text as a
                            // network error.
                            MyToast.showToast(FensiActivity.this, "" + getText(R.string.internet_error));
                        }
                    }
                });
            }
        });
    }
}
