/*
 * Runs the search entry screen: a text box that opens a results screen, a grid of saved past
 * queries from RecordsDao, and a grid of suggested keywords fetched once over HTTP. The go button,
 * the keyboard action and taps in either grid all end in searchData, which rejects empty input,
 * opens SearchDataListActivity with the query as the "data" extra, then saves the query. The
 * history grid is rebuilt in onResume, so queries saved while the results screen was open appear
 * on return. Network callbacks post to the UI thread before touching views.
 */
package cn.dallabex.nixan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.adapter.MostSearchAdapter;
import cn.dallabex.nixan.adapter.SearchRecordAdapter;
import cn.dallabex.nixan.bean.ClassifyTypeBean;
import cn.dallabex.nixan.bean.MostSearchBean;
import cn.dallabex.nixan.db.RecordsDao;
import cn.dallabex.nixan.util.MyStatusBar;
import cn.dallabex.nixan.util.Utils;
import cn.dallabex.nixan.view.MyEditText;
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

public class SearchActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView deleteSearchRecord, search_edit_icon;
    private GridView search_note_gridView, most_search_note;
    private MyEditText editText;
    private RecordsDao recordsDao;
    /**
     * Stays null until a response with a non-empty "data" array arrives; the suggestion grid's
     * click handler indexes into this field, so it is replaced just before the matching adapter is
     * set.
     */
    private List<MostSearchBean> mostSearchBeans;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_page);
        MyStatusBar.setStatusBar(this, getColor(R.color.white));
        // Created here because onResume, which runs after onCreate, reads the history through it
        // straight away.
        recordsDao = new RecordsDao(this);
        editText = findViewById(R.id.search_editText);
        search_note_gridView = findViewById(R.id.Search_note_gridView);
        search_edit_icon = findViewById(R.id.search_edit_icon);
        most_search_note = findViewById(R.id.most_search_note);
        deleteSearchRecord = findViewById(R.id.search_delete_search_recordImg);
        deleteSearchRecord.setOnClickListener(this);
        findViewById(R.id.search_go_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchData();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Swaps the icon on every edit by emptiness alone: typing "a" shows
                // search_edit_bg, and deleting back to "" restores the search mipmap.
                if (editText.getText().toString().length() > 0) {
                    search_edit_icon.setImageResource(R.drawable.search_edit_bg);
                } else {
                    search_edit_icon.setImageResource(R.mipmap.search);
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Any editor action or key event passed here starts a search; returning true marks
                // the action as handled.
                searchData();
                return true;
            }
        });
        // Suggestions load only on creation, unlike the history, which reloads on every resume.
        getSearchData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the history each time the screen becomes visible, including on return from the
        // results screen that saved a new query.
        getSearchRecord();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.search_delete_search_recordImg) {
            deleteSearchRecordAlert();
        }
    }

    //    搜索数据
    private void searchData() {
        String query = editText.getText().toString();
        // Only the empty string is rejected; a query of just spaces, such as " ", is searched and
        // saved.
        if (query.length() <= 0) {
            MyToast.showToast(SearchActivity.this, "" + getText(R.string.enter_content));
        } else {
            Intent intent = new Intent(SearchActivity.this, SearchDataListActivity.class);
            intent.putExtra("data", query);
            startActivity(intent);
            // Saving happens after startActivity returns, since starting the activity does not
            // block; the new entry shows in the grid at the next onResume.
            recordsDao.addRecords(query);
        }

    }


    //    初始化搜索记录数据
    private void getSearchRecord() {
        // Wraps each stored query string in a ClassifyTypeBean with only its title set, because
        // SearchRecordAdapter takes that bean type; grid order follows the order getRecordList
        // returns.
        List<ClassifyTypeBean> classifyTypeBeanList = new ArrayList<>();
        List<String> records = recordsDao.getRecordList();
        for (int i = 0; i < records.size(); i++) {
            ClassifyTypeBean bean = new ClassifyTypeBean();
            bean.setTitle(records.get(i));
            classifyTypeBeanList.add(bean);
        }
        search_note_gridView.setAdapter(new SearchRecordAdapter(this, classifyTypeBeanList));

        // The listener captures this call's list, and a new adapter over the same list is set just
        // above, so position i always maps to the entry shown.
        search_note_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // setText triggers afterTextChanged, which updates the icon, and searchData then
                // reads this same text back from the box.
                editText.setText(classifyTypeBeanList.get(i).getTitle());
                searchData();
            }
        });
        // Re-registered on every history refresh; setOnClickListener replaces the earlier
        // listener, so only one handler is active.
        findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    //    清空搜索记录
    private void deleteSearchRecordAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.no_yes_alert, null, false);
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Called after show(); clearing the window background leaves the inflated layout's own
        // background as the visible frame.
        alertDialog.getWindow().setBackgroundDrawable(null);
        ((TextView) dialogView.findViewById(R.id.no_yes_alert_content_text)).setText("" + getText(R.string.queding_delete_search_record));
        Button yesBt = dialogView.findViewById(R.id.no_yes_alert_yes_btn);
        Button noBt = dialogView.findViewById(R.id.no_yes_alert_no_btn);
        yesBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the store first, then getSearchRecord below rebuilds the grid from the
                // now-empty list.
                recordsDao.deleteAllRecords();
                alertDialog.dismiss();
                MyToast.showToast(SearchActivity.this, "" + getText(R.string.delete_video_yes));
                getSearchRecord();
            }
        });
        noBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    //    初始化数据
    private void getSearchData() {
        // A new client is built for each call.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(SearchActivity.this))
                .url("https://search-api.example/android/v1.search/tawsiyakeyword")
                .get()
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(SearchActivity.this, "" + getText(R.string.internet_error));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's background thread, and only the resulting string is
                // handed to the UI thread.
                String json = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.i("TAG", "run: " + json);
                            // Expects a top-level object with a "data" array; malformed JSON or a
                            // missing key throws into the catch, which shows the same toast as a
                            // network failure.
                            JSONArray array = new JSONObject(json).getJSONArray("data");
                            // An empty array leaves the suggestion grid without an adapter, and no
                            // toast is shown.
                            if (array.length() > 0) {
                                mostSearchBeans = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    MostSearchBean bean = new MostSearchBean();
                                    // Every element must carry an int "id" and a string "title";
                                    // if one is missing, the exception aborts the loop before the
                                    // adapter is set, so no suggestions appear.
                                    bean.setId(object.getInt("id"));
                                    bean.setTitle(object.getString("title"));
                                    mostSearchBeans.add(bean);
                                }
                                most_search_note.setAdapter(new MostSearchAdapter(SearchActivity.this, mostSearchBeans));
                                most_search_note.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                        editText.setText(mostSearchBeans.get(i).getTitle());
                                        searchData();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(SearchActivity.this, "" + getText(R.string.internet_error));
                        }
                    }
                });
            }
        });
    }
}
