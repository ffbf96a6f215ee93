/*
 * Lists the chapters of one class for a teacher and lets each one be deleted. The class id arrives
 * as the intent extra "id". onResume calls getChapterData, which fetches the chapter list with the
 * stored token and rebuilds the list and its adapter on the UI thread. Tapping an item stores that
 * chapter's id in chapterID and opens a confirm dialog; confirming runs deleteRequest, which
 * reloads the list shortly after a successful delete. The add button opens SendALessonActivity
 * with the same class id, and the reload in onResume picks up what was added there.
 */
package cn.dallabex.nixan.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.adapter.teacheradapter.ClassManagerChapterAdapter;
import cn.dallabex.nixan.bean.ClassManagerChapterBean;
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

public class ClassManagerChapterActivity extends AppCompatActivity {

    private ListView listView;
    private LinearLayout noMsgLinear;
    /**
     * Replaced by a fresh list on every non-empty load rather than cleared and refilled.
     */
    private List<ClassManagerChapterBean> chapterItems;
    private ClassManagerChapterAdapter adapter;

    /**
     * Id of the chapter picked for deletion. Item clicks set it and deleteRequest reads it, so it
     * holds the last tapped chapter until the next tap.
     */
    private int chapterID;

    /**
     * Class id taken from the launching intent, or 0 when the extra is absent. It is used both in
     * the chapter query and as the extra passed to SendALessonActivity.
     */
    private int id ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_manager_chapter);

        header();

        id = getIntent().getIntExtra("id", 0);

        listView = findViewById(R.id.class_manager_chapter_listView);
        noMsgLinear = findViewById(R.id.class_manager_chapter_no_msg_linear);

        findViewById(R.id.class_manager_add_class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ClassManagerChapterActivity.this,SendALessonActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });


    }


    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list each time the screen returns to
        // the foreground, for example after adding a lesson in SendALessonActivity.
        getChapterData();
    }

    /**
     * Sends an asynchronous GET for the chapters of class id and renders the result. Both
     * callbacks run off the main thread, so all view work is posted with runOnUiThread.
     */
    private void getChapterData() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token",Utils.getToken(ClassManagerChapterActivity.this))
                .get()
                .url("https://api.example/android/v1.school/getschoolclasseschapter?id=" + id)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(ClassManagerChapterActivity.this,"" + getText(R.string.internet_error));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the callback thread, because reading it performs
                // network I/O; only the finished string is handed to the UI thread.
                final String json = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(json);
                            JSONArray data_array = object.getJSONArray("data");

                            // An empty "data" array, e.g. [], hides the list and shows the
                            // empty-state layout instead.
                            if( data_array.length() > 0 ) {
                                chapterItems = new ArrayList<>();
                                for(int i = 0;i < data_array.length();i ++) {
                                    JSONObject dataArrayJSONObject = data_array.getJSONObject(i);
                                    ClassManagerChapterBean chapterBean = new ClassManagerChapterBean();

                                    // getInt and getString throw when a key is missing or has the
                                    // wrong type, which abandons the whole load and lands in the
                                    // catch below. The list view is left as it was before.
                                    chapterBean.setId(dataArrayJSONObject.getInt("id"));
                                    chapterBean.setUserId(dataArrayJSONObject.getInt("user_id"));
                                    chapterBean.setSchoolclassesId(dataArrayJSONObject.getInt("schoolclasses_id"));
                                    chapterBean.setKisim(dataArrayJSONObject.getString("kisim"));
                                    chapterBean.setUrl(dataArrayJSONObject.getString("url"));
                                    chapterBean.setIsVip(dataArrayJSONObject.getInt("is_vip"));
                                    chapterBean.setPrice(dataArrayJSONObject.getString("price"));
                                    chapterBean.setStatus(dataArrayJSONObject.getInt("status"));
                                    chapterItems.add(chapterBean);
                                }

                                // A new adapter is built on every load, so the click listener
                                // below must be attached again each time.
                                adapter = new ClassManagerChapterAdapter(ClassManagerChapterActivity.this,chapterItems);
                                listView.setAdapter(adapter);

                                adapter.setOnItemClickListener(new ClassManagerChapterAdapter.OnItemClickListener() {
                                    @Override
                                    public void onClick(int id) {
                                        // This id parameter is the tapped chapter's id and hides
                                        // the class-id field of the same name; only chapterID is
                                        // changed.
                                        chapterID = id;
                                        deleteAlert();
                                    }
                                });

                                noMsgLinear.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);

                            }else {
                                noMsgLinear.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }

                        }catch (Exception e) {
                            // Covers a body that is not JSON, a missing "data" array, and any
                            // missing item field; all of them show the same network-error toast.
                            e.printStackTrace();
                            MyToast.showToast(ClassManagerChapterActivity.this,"" + getText(R.string.internet_error));
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows a yes/no dialog built from the no_yes_alert layout. Only the yes button leads on to
     * deleteRequest; both buttons close the dialog.
     */
    private void deleteAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.no_yes_alert, null);
        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();
        dialog.show();
        // Clears the window background so that only the inflated layout draws the dialog's
        // background.
        dialog.getWindow().setBackgroundDrawable(null);

        TextView contentText = dialogView.findViewById(R.id.no_yes_alert_content_text);
        contentText.setText(""+getText(R.string.yes_no_delete));

        Button yesBtn = dialogView.findViewById(R.id.no_yes_alert_yes_btn);
        Button noBtn = dialogView.findViewById(R.id.no_yes_alert_no_btn);

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteRequest();
            }
        });

        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Deletes the chapter whose id is in chapterID at the moment of the call, using the same token
     * header as the list request.
     */
    private void deleteRequest() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token",Utils.getToken(ClassManagerChapterActivity.this))
                .get()
                .url("https://api.example/android/v1.school/delschoolclasschapter?id=" + chapterID)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(ClassManagerChapterActivity.this,"" + getText(R.string.internet_error));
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
                            JSONObject object = new JSONObject(json);
                            // Only status 200 counts as success. Any other value shows the failure
                            // toast, and a missing status throws into the catch.
                            if(object.getInt("status") == 200) {
                                MyToast.showToast(ClassManagerChapterActivity.this,"" + getText(R.string.delete_video_yes));
                                // The Handler is created inside the UI-thread runnable, so the
                                // list is reloaded on the main thread 300 ms after the success
                                // toast.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        getChapterData();
                                    }
                                },300);
                            }else {
                                MyToast.showToast(ClassManagerChapterActivity.this,"" + getText(R.string.delete_video_no));
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(ClassManagerChapterActivity.this,"" + getText(R.string.internet_error));
                        }
                    }
                });
            }
        });
    }

    /**
     * Wires the shared header: the exit control finishes this screen, and the title shows the
     * chapter label.
     */
    private void header() {
        findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView headerTitle = findViewById(R.id.headerTitle);
        headerTitle.setText("" + getText(R.string.chapter));
    }
}
