/*
 * Shows a search screen with a results list that starts with five empty history rows, and a list
 * of 40 suggestions. Tapping a suggestion copies its title into the search box. The keyboard's
 * search key with non-blank text calls search, which sends the keyword as a query parameter and,
 * on the UI thread, turns the reply's data.data array into video items. Those items become the
 * results list's new adapter, and tapping one opens ShortVideoActivity with that item.
 */
package cn.dallabex.nixan.activity.shortVideoactivitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.adapter.ShortVideoAdapters.ShortVideoFragmentItemAdapter;
import cn.dallabex.nixan.adapter.ShortVideoAdapters.ShortVideoRecommendedContentAdapter;
import cn.dallabex.nixan.adapter.ShortVideoAdapters.ShortVideoSearchItemAdapter;
import cn.dallabex.nixan.bean.ShortVideoBeans.ShortVideoFragmentItemBean;
import cn.dallabex.nixan.bean.ShortVideoBeans.ShortVideoRecommendedContentBean;
import cn.dallabex.nixan.bean.ShortVideoBeans.ShortVideoSearchItemBean;
import cn.dallabex.nixan.util.MyStatusBar;
import cn.dallabex.nixan.util.Utils;
import cn.dallabex.nixan.view.MyToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShortVideoSearchActivity extends AppCompatActivity {
    private ListView search_content_list, hot_content;
    private EditText search_editText;
    private List<ShortVideoSearchItemBean> searchItemBeanList = new ArrayList<>();
    private List<ShortVideoRecommendedContentBean> contentBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        MyStatusBar.setStatusBar(this,getColor(R.color.v_black_bg_16));

        search_content_list = findViewById(R.id.search_content_list);
        search_editText = findViewById(R.id.search_editText);
        hot_content = findViewById(R.id.hot_content);

        // Five beans that carry only ids 0 to 4 fill the results list before any search is made.
        for (int i=0;i<5;i++){
            ShortVideoSearchItemBean shortVideoSearchItemBean = new ShortVideoSearchItemBean();
            shortVideoSearchItemBean.setId(i);
            searchItemBeanList.add(shortVideoSearchItemBean);
        }

        search_content_list.setAdapter(new ShortVideoSearchItemAdapter(this, searchItemBeanList));

        // Forty suggestions, each with its index as id and the same fixed title.
        for (int i=0;i<40;i++){
            ShortVideoRecommendedContentBean bean = new ShortVideoRecommendedContentBean();
            bean.setId(i);
            bean.setTitle("مەزمۇن");
            contentBeans.add(bean);
        }

        hot_content.setAdapter(new ShortVideoRecommendedContentAdapter(this, contentBeans));

        hot_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only copies the title into the box. It does not search; a search still needs the
                // keyboard action.
                search_editText.setText(contentBeans.get(position).getTitle());
            }
        });

        // The keyboard's search key searches the typed words; the matches replace the history.
        search_editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false for any other action leaves it to the default handling.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                // Trimming makes blank input count as empty, and "  cat " searches for "cat".
                String keyword = search_editText.getText().toString().trim();
                if (keyword.isEmpty()) {
                    MyToast.showToast(ShortVideoSearchActivity.this, "" + getText(R.string.short_video_search_empty));
                } else {
                    search(keyword);
                }
                // Returning true consumes the search action, whether or not a request was sent.
                return true;
            }
        });
    }

    private void search(String keyword) {
        // addQueryParameter percent-encodes the keyword, so spaces and non-Latin letters reach the
        // server intact.
        HttpUrl url = HttpUrl.get("https://api.example/android/v1.shortvideo/search").newBuilder()
                .addQueryParameter("keyword", keyword).build();
        Request request = new Request.Builder().addHeader("token", Utils.getToken(this)).url(url).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(ShortVideoSearchActivity.this, "" + getText(R.string.internet_error));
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
                            // Expects a reply shaped like {"data":{"data":[...]}}. A missing level
                            // throws and falls to the catch below.
                            JSONArray jsonArray = new JSONObject(json).getJSONObject("data").getJSONArray("data");
                            final List<ShortVideoFragmentItemBean> results = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                ShortVideoFragmentItemBean item = new ShortVideoFragmentItemBean();
                                item.setId(object.getInt("id"));
                                // Both id and sid are filled from the same "id" field.
                                item.setSid(object.getInt("id"));
                                item.setTitle(object.getString("title"));
                                item.setVideo(object.getString("video"));
                                item.setImg(object.getString("img"));
                                item.setShortvideoFav(object.getInt("shortvideo_fav"));
                                item.setUserId(object.getInt("user_id"));
                                results.add(item);
                            }
                            // An empty result still replaces the list below, so a search with no
                            // matches clears the history rows as well as showing the toast.
                            if (results.isEmpty()) {
                                MyToast.showToast(ShortVideoSearchActivity.this, "" + getText(R.string.no_msg));
                            }
                            // The adapter is set only after the whole array has parsed. A failure
                            // on any element therefore leaves the previous list on screen.
                            search_content_list.setAdapter(new ShortVideoFragmentItemAdapter(ShortVideoSearchActivity.this, results));
                            // Each search installs a new listener over its own results list, so a
                            // tapped position always indexes the rows currently shown.
                            search_content_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Intent intent = new Intent(ShortVideoSearchActivity.this, ShortVideoActivity.class);
                                    // Passes the whole item under "msg" and its user id separately
                                    // under "user_id".
                                    intent.putExtra("msg", results.get(position));
                                    intent.putExtra("user_id", results.get(position).getUserId());
                                    startActivity(intent);
                                }
                            });
                        } catch (Exception e) {
                            // A parse failure shows the same message as a network failure.
                            e.printStackTrace();
                            MyToast.showToast(ShortVideoSearchActivity.this, "" + getText(R.string.internet_error));
                        }
                    }
                });
            }
        });
    }
}
