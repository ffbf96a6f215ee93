/*
 * Shows search results for a keyword received in the "data" extra, grouped into five sections, and
 * lets the user search again in place. getSearchData shows a progress dialog, sends the keyword as
 * a query parameter with the token header, then on the UI thread sorts the "data" array into five
 * lists by each item's search_type, from 1 to 5. Only sections that received items are made
 * visible. goneLinear hides all five sections, so it runs before any section is filled and when
 * results are empty. sendSearchRecordData reads the edit box, saves the text with RecordsDao and
 * repeats the request. Tapping an item opens a detail screen chosen by its section.
 */
package cn.dallabex.nixan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.activity.teacher.TeacherIntroduceCourseDetailActivity;
import cn.dallabex.nixan.adapter.SearchDataListTypeFiveAdapter;
import cn.dallabex.nixan.adapter.SearchDataListTypeOneAdapter;
import cn.dallabex.nixan.adapter.SearchDataListTypeThreeAdapter;
import cn.dallabex.nixan.adapter.SearchDataListTypeTwoAdapter;
import cn.dallabex.nixan.bean.SearchDataListBean;
import cn.dallabex.nixan.db.RecordsDao;
import cn.dallabex.nixan.util.MyAlertDialog;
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

public class SearchDataListActivity extends AppCompatActivity {

    /**
     * Starts as the intent extra and is overwritten by sendSearchRecordData; getSearchData always
     * reads this field, so the field must be assigned before each request.
     */
    private String searchKeyWord;
    private GridView typeOneGridView, typeFourGridView, typeFiveGridView;
    private ListView typeTwoListView, typeThreeListView;
    /**
     * Rebuilt on each non-empty response; click handlers read these fields when tapped, so each
     * list must stay paired with the adapter created from it in the same pass.
     */
    private List<SearchDataListBean> searchTypeOneItems, searchTypeTwoItems, searchTypeThreeItems, searchTypeFourItems, searchTypeFiveItems;
    private LinearLayout contentLinearOne, contentLinearTwo, contentLinearThree, contentLinearFour, contentLinearFive;
    private TextView noMsgText, searchText;
    private EditText searchEdit;
    private RecordsDao recordsDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_data_list);
        MyStatusBar.setStatusBar(this, getColor(R.color.white));
        recordsDao = new RecordsDao(this);
        // Null when the extra is absent; the value is used both to prefill the box and as the
        // first request's keyword.
        searchKeyWord = this.getIntent().getStringExtra("data");
        typeOneGridView = findViewById(R.id.search_data_list_typeOne_ListView);
        typeTwoListView = findViewById(R.id.search_data_list_typeTwo_ListView);
        typeThreeListView = findViewById(R.id.search_data_list_typeThree_ListView);
        typeFourGridView = findViewById(R.id.search_data_list_typeFour_ListView);
        typeFiveGridView = findViewById(R.id.search_data_list_typeFive_ListView);
        contentLinearOne = findViewById(R.id.search_data_list_type_one_linear);
        contentLinearTwo = findViewById(R.id.search_data_list_type_two_linear);
        contentLinearThree = findViewById(R.id.search_data_list_type_three_linear);
        contentLinearFour = findViewById(R.id.search_data_list_type_four_linear);
        contentLinearFive = findViewById(R.id.search_data_list_type_five_linear);
        noMsgText = findViewById(R.id.search_data_list_no_msg_text);
        searchEdit = findViewById(R.id.search_editText);
        searchText = findViewById(R.id.search_go_bt);
        // Prefills the box so a repeated search starts from the incoming keyword.
        searchEdit.setText(searchKeyWord);
        searchText.setOnClickListener(new View.OnClickListener() {
            //       搜索内容
            @Override
            public void onClick(View view) {
                sendSearchRecordData();
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                sendSearchRecordData();
                return true;
            }
        });
        findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Hides every section before the first request, so nothing shows until results arrive.
        goneLinear();
        getSearchData();
    }

    //    初始化数据
    private void getSearchData() {
        // The dialog opened here is closed in onFailure and in the finally block of onResponse, so
        // every completed request dismisses it.
        MyAlertDialog.showAlertCancelFalse(SearchDataListActivity.this);
        OkHttpClient client = new OkHttpClient();
        // keyword is added as an encoded query parameter
        HttpUrl url = HttpUrl.parse("https://search-api.example/android/v1.search/index").newBuilder()
                .addQueryParameter("keyword", searchKeyWord)
                .build();
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(SearchDataListActivity.this))
                .url(url)
                .get()
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(SearchDataListActivity.this, "" + getText(R.string.internet_error));
                        MyAlertDialog.dismissAlert();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read on OkHttp's background thread; only the string crosses to the UI thread.
                String json = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.i("TAG", "run: " + json);
                            // Requires a top-level object with a "data" array; anything else
                            // throws into the catch, which shows the network-error toast.
                            JSONArray array = new JSONObject(json).getJSONArray("data");
                            if (array.length() > 0) {
                                // Sections shown by an earlier search in this screen are hidden
                                // again, so only sections with new items reappear.
                                goneLinear();
                                noMsgText.setVisibility(View.GONE);
                                // Fresh lists are created on each response, so items from the
                                // previous search are never mixed in.
                                searchTypeOneItems = new ArrayList<>();
                                searchTypeTwoItems = new ArrayList<>();
                                searchTypeThreeItems = new ArrayList<>();
                                searchTypeFourItems = new ArrayList<>();
                                searchTypeFiveItems = new ArrayList<>();
                                // Items are routed by search_type. For example, types [2, 5, 7]
                                // put one item in list two and one in list five, drop the type 7
                                // item, and show only sections two and five.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    SearchDataListBean bean = new SearchDataListBean();
                                    // Every element must have "id", "title" and "img". A missing
                                    // key throws out of the loop into the catch before any adapter
                                    // is set, and the dialog is still dismissed in finally.
                                    bean.setId(object.getInt("id"));
                                    bean.setTitle(object.getString("title"));
                                    bean.setImg(object.getString("img"));
                                    if (object.getInt("search_type") == 1) {
                                        searchTypeOneItems.add(bean);
                                    } else if (object.getInt("search_type") == 2) {
                                        searchTypeTwoItems.add(bean);
                                    } else if (object.getInt("search_type") == 3) {
                                        searchTypeThreeItems.add(bean);
                                    } else if (object.getInt("search_type") == 4) {
                                        searchTypeFourItems.add(bean);
                                    } else if (object.getInt("search_type") == 5) {
                                        // Only type 5 reads "video", so only those elements need
                                        // that key.
                                        bean.setVideoUrl(object.getString("video"));
                                        searchTypeFiveItems.add(bean);
                                    }
                                }
                                // Each section block below follows the same pattern: show the
                                // container, set the adapter, and register a tap handler that
                                // opens a detail screen with the item's id.
                                if (searchTypeOneItems.size() > 0) {
                                    contentLinearOne.setVisibility(View.VISIBLE);
                                    typeOneGridView.setAdapter(new SearchDataListTypeOneAdapter(SearchDataListActivity.this, searchTypeOneItems));
                                    typeOneGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                            Intent intent = new Intent(SearchDataListActivity.this, CourseDetailActivity.class);
                                            intent.putExtra("id", searchTypeOneItems.get(i).getId());
                                            startActivity(intent);
                                        }
                                    });
                                }
                                if (searchTypeTwoItems.size() > 0) {
                                    contentLinearTwo.setVisibility(View.VISIBLE);
                                    typeTwoListView.setAdapter(new SearchDataListTypeTwoAdapter(SearchDataListActivity.this, searchTypeTwoItems));
                                    typeTwoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                            Intent intent = new Intent(SearchDataListActivity.this, BookListeningActivity.class);
                                            intent.putExtra("id", searchTypeTwoItems.get(i).getId());
                                            startActivity(intent);
                                        }
                                    });
                                }
                                if (searchTypeThreeItems.size() > 0) {
                                    contentLinearThree.setVisibility(View.VISIBLE);
                                    typeThreeListView.setAdapter(new SearchDataListTypeThreeAdapter(SearchDataListActivity.this, searchTypeThreeItems));
                                    typeThreeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                            Intent intent = new Intent(SearchDataListActivity.this, CommunityQuestionAndAnswerDetailActivity.class);
                                            intent.putExtra("id", searchTypeThreeItems.get(i).getId());
                                            startActivity(intent);
                                        }
                                    });
                                }
                                // Type four reuses the type-one adapter for display, but taps open
                                // TeacherIntroduceCourseDetailActivity instead of
                                // CourseDetailActivity.
                                if (searchTypeFourItems.size() > 0) {
                                    contentLinearFour.setVisibility(View.VISIBLE);
                                    typeFourGridView.setAdapter(new SearchDataListTypeOneAdapter(SearchDataListActivity.this, searchTypeFourItems));
                                    typeFourGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                            Intent intent = new Intent(SearchDataListActivity.this, TeacherIntroduceCourseDetailActivity.class);
                                            intent.putExtra("id", searchTypeFourItems.get(i).getId());
                                            startActivity(intent);
                                        }
                                    });
                                }
                                if (searchTypeFiveItems.size() > 0) {
                                    contentLinearFive.setVisibility(View.VISIBLE);
                                    typeFiveGridView.setAdapter(new SearchDataListTypeFiveAdapter(SearchDataListActivity.this, searchTypeFiveItems));
                                    typeFiveGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                            // Short-video items pass their URL and title rather
                                            // than an id, so the target screen needs only these
                                            // two extras.
                                            Intent intent = new Intent(SearchDataListActivity.this, SearchRecordShortVideoActivity.class);
                                            intent.putExtra("url", searchTypeFiveItems.get(i).getVideoUrl());
                                            intent.putExtra("content", searchTypeFiveItems.get(i).getTitle());
                                            startActivity(intent);
                                        }
                                    });
                                }
                            } else {
                                // An empty "data" array shows the no-results text and keeps all
                                // sections hidden.
                                noMsgText.setVisibility(View.VISIBLE);
                                goneLinear();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(SearchDataListActivity.this, "" + getText(R.string.internet_error));
                        } finally {
                            // Runs after success, empty results and parse errors alike, so the
                            // progress dialog never stays open after a response.
                            MyAlertDialog.dismissAlert();
                        }
                    }
                });
            }
        });
    }

    /**
     * Hides all five section containers; it does not touch noMsgText, so callers set that text's
     * visibility themselves.
     */
    private void goneLinear() {
        contentLinearOne.setVisibility(View.GONE);
        contentLinearTwo.setVisibility(View.GONE);
        contentLinearThree.setVisibility(View.GONE);
        contentLinearFive.setVisibility(View.GONE);
        contentLinearFour.setVisibility(View.GONE);
    }

        /**
         * Stores the box text into searchKeyWord before the empty check, so an empty attempt still
         * overwrites the field but sends no request. A non-empty query hides the keyboard, is
         * saved to history, and then replaces the results when its response arrives. The old
         * sections stay visible until then.
         */
        private void sendSearchRecordData() {
        searchKeyWord = searchEdit.getText().toString();
        if (searchKeyWord.length() <= 0) {
            MyToast.showToast(SearchDataListActivity.this, "" + getText(R.string.enter_content));
        } else {
            Utils.hideInput(SearchDataListActivity.this, searchEdit);
            recordsDao.addRecords(searchKeyWord);
            getSearchData();
        }
    }
}
