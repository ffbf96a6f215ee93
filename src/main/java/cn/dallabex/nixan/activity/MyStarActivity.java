/*
 * Fetches the user's favourites once when the screen is created and shows them in a list. Both
 * callbacks of the request move to the UI thread with runOnUiThread before they touch views or the
 * items list. A successful reply is parsed into MyStarBean rows that feed a MyStarAdapter, and the
 * empty-state view shows when no rows come back. A network failure and a parse failure both end in
 * the same internet-error toast.
 */
package cn.dallabex.nixan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.adapter.MyStarAdapter;
import cn.dallabex.nixan.bean.MyStarBean;
import cn.dallabex.nixan.util.OkHttpUtils;
import cn.dallabex.nixan.view.MyToast;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** 我的收藏: the audio works and video lessons the user has favourited. */
public class MyStarActivity extends AppCompatActivity {
    private ListView listView;
    private View noMsgText;
    /**
     * Filled only inside the UI-thread runnable of onResponse, so it is read and written on one
     * thread. The adapter is built on this same list.
     */
    private List<MyStarBean> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_star);
        listView = findViewById(R.id.my_star_listView);
        noMsgText = findViewById(R.id.my_star_no_msg_text);
        ((TextView) findViewById(R.id.headerTitle)).setText("" + getText(R.string.my_star_title));
        findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The request starts in onCreate, so every new instance of this screen asks the server
        // again.
        OkHttpUtils.getRequest("https://service.example/android/v1.userfav/getlist", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(MyStarActivity.this, "" + getText(R.string.internet_error));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the callback's thread, and only the resulting string is
                // handed to the UI runnable.
                String json = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A missing key or a wrong type, such as an item without "img" or a
                            // non-numeric "type", throws a JSONException that lands in the catch
                            // below. In that case no adapter is set and the error toast shows.
                            JSONArray array = new JSONObject(json).getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                MyStarBean bean = new MyStarBean();
                                bean.setTitle(object.getString("title"));
                                bean.setImg(object.getString("img"));
                                bean.setType(object.getInt("type"));
                                items.add(bean);
                            }
                            // An empty "data" array gives zero items, which makes the placeholder
                            // VISIBLE above an empty list. Any rows hide it.
                            noMsgText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                            listView.setAdapter(new MyStarAdapter(MyStarActivity.this, items));
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(MyStarActivity.this, "" + getText(R.string.internet_error));
                        }
                    }
                });
            }
        }, this);
    }
}
