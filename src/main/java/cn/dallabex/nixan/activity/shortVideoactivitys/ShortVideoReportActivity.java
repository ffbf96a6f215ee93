/*
 * Builds a screen for reporting a user, with a list of reasons from Utils.ShortVideoReportTitles,
 * a text box with a live character count and four image slots. The chosen reason lives in the
 * static field Utils.report_radio_gorup_index, which a list tap sets and which both the send
 * button's guard and sendReport read. Each picked image returns through onActivityResult and is
 * uploaded at once, and the address it gets back joins imgUrls, which sendReport later joins with
 * commas. getUserInfo runs once from onCreate to fill the name label. Every network reply is
 * handled on the UI thread through runOnUiThread.
 */
package cn.dallabex.nixan.activity.shortVideoactivitys;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.adapter.ShortVideoAdapters.ImgReportAdapter;
import cn.dallabex.nixan.adapter.ShortVideoAdapters.ShortVideoReportAdapter;
import cn.dallabex.nixan.bean.ShortVideoBeans.ImgReportBean;
import cn.dallabex.nixan.bean.ShortVideoBeans.ShortVideoReportBean;
import cn.dallabex.nixan.util.MyStatusBar;
import cn.dallabex.nixan.util.Utils;
import cn.dallabex.nixan.view.MyToast;

import java.io.File;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class ShortVideoReportActivity extends AppCompatActivity {
    private RecyclerView imgRecyclerView;
    private ListView listView;
    private TextView user_name, text_length_tv;
    private EditText edit_content;
    private List<ShortVideoReportBean> shortVideoReportBeanList = new ArrayList<>();
    private List<ImgReportBean> imgReportBeans = new ArrayList<>();
    /** The uploaded images' addresses, sent with the report. */
    private List<String> imgUrls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_video_report);

        imgRecyclerView = findViewById(R.id.imgRecyclerView);
        listView = findViewById(R.id.listView);
        user_name = findViewById(R.id.user_name);
        // Shows a name from resources until getUserInfo's reply replaces it. If that request fails
        // or its reply cannot be parsed, this text stays.
        user_name.setText(getString(R.string.user_name));
        text_length_tv = findViewById(R.id.text_length_tv);
        edit_content = findViewById(R.id.edit_content);

        edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the whole text after every edit, so 37 characters shows "37/200". The 200
                // is only part of the label text; this watcher does not stop longer input.
                text_length_tv.setText(s.toString().length()+"/200");
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Horizontal orientation lays the image slots out in a single row.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imgRecyclerView.setLayoutManager(manager);
        // One bean per title, with an id equal to its index. A list position therefore maps to the
        // same index in ShortVideoReportTitles, which sendReport uses to look up the reason text.
        for (int i=0;i<Utils.ShortVideoReportTitles.length;i++){
            ShortVideoReportBean shortVideoReportBean = new ShortVideoReportBean();
            shortVideoReportBean.setId(i);
            shortVideoReportBean.setTitle(Utils.ShortVideoReportTitles[i]);

            shortVideoReportBeanList.add(shortVideoReportBean);
        }

        // Four empty slots with ids 0 to 3. Each slot starts the same picker and the tapped
        // position is not passed on, so addresses enter imgUrls in the order their upload replies
        // arrive, not by slot.
        for (int i=0;i<4;i++){
            ImgReportBean bean = new ImgReportBean();
            bean.setId(i);
            imgReportBeans.add(bean);
        }

        ImgReportAdapter imgReportAdapter = new ImgReportAdapter(imgReportBeans);
        imgRecyclerView.setAdapter(imgReportAdapter);
        // A tap on an image slot picks an image, uploaded at once.
        imgReportAdapter.setOnItemClickListener(new ImgReportAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Intent picIntent = new Intent(Intent.ACTION_PICK, null);
                picIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Request code 1 is the value onActivityResult checks before it uploads the picked
                // image.
                startActivityForResult(picIntent, 1);
            }
        });
        findViewById(R.id.short_video_report_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A negative index means no reason has been picked, so a toast is shown and
                // nothing is sent. The value sits in a static field rather than in this activity.
                if (Utils.report_radio_gorup_index < 0) {
                    MyToast.showToast(ShortVideoReportActivity.this, "" + getText(R.string.short_video_report_no_reason));
                } else {
                    sendReport();
                }
            }
        });

        ShortVideoReportAdapter reportAdapter = new ShortVideoReportAdapter(this,shortVideoReportBeanList);
        listView.setAdapter(reportAdapter);
        findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the tapped row as the chosen reason. notifyDataSetChanged then rebuilds
                // the rows so the list reflects the new choice.
                Utils.report_radio_gorup_index = position;
                reportAdapter.notifyDataSetChanged();
            }
        });

        MyStatusBar.setStatusBar(this,getColor(R.color.v_black_bg_16));

        // Called after the views are bound, because the reply writes into user_name.
        getUserInfo();
    }

    /**
     * Fetches the reported user's profile using the int extra "id", which defaults to 0 when
     * absent. It shows "name", or "nickname" when name is null. onFailure does nothing, so on a
     * network error the default name stays.
     */
    public void getUserInfo(){
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(this))
                .url("https://api.example/android/v1.user/otherusershortvideocenter?uid="+getIntent().getIntExtra("id",0))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's worker thread, while the label must be changed on
                // the UI thread, hence the hand-off below.
                String json = response.body().string();
                ShortVideoReportActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // org.json's getString returns the text "null" for a JSON null. This
                            // one check therefore covers both a null name and the literal string
                            // "null".
                            if(jsonObject.getString("name").equals("null")){
                                user_name.setText(jsonObject.getString("nickname"));
                            }else {
                                user_name.setText(jsonObject.getString("name"));
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a picker result with code 1 that returned an Intent. A cancelled pick does
        // nothing.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            // Utils.getRealUri turns the picked content Uri into a file path, and that file is
            // sent as the multipart part named "file".
            File f = new File(Utils.getRealUri(data.getData(), this));
            MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", f.getName(), RequestBody.create(MediaType.parse("image/*;"), f)).build();
            Request request = new Request.Builder().addHeader("token", Utils.getToken(this)).url("https://api.example/android/v1.upload/uploadimg").post(body).build();
            new OkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.showToast(ShortVideoReportActivity.this, "" + getText(R.string.internet_error));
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
                                JSONObject jsonObject = new JSONObject(json);
                                // The "status" field in the JSON body, not the HTTP code, decides
                                // success. On 200 the "fullurl" is appended to imgUrls. Any other
                                // status shows the server's "msg" and adds nothing.
                                if (jsonObject.getInt("status") == 200) {
                                    imgUrls.add(jsonObject.getString("fullurl"));
                                } else {
                                    MyToast.showToast(ShortVideoReportActivity.this, jsonObject.getString("msg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                MyToast.showToast(ShortVideoReportActivity.this, "" + getText(R.string.internet_error));
                            }
                        }
                    });
                }
            });
        }
    }

    /** Sends the picked reason, the text and the images' addresses against the reported user. */
    private void sendReport() {
        // "uid" uses the same extra as getUserInfo. "reason" carries the title text at the stored
        // index, not the index itself. "imgs" joins the addresses with commas, so uploads a and b
        // give "a,b" and no uploads give an empty string.
        FormBody body = new FormBody.Builder()
                .add("uid", String.valueOf(getIntent().getIntExtra("id", 0)))
                .add("reason", Utils.ShortVideoReportTitles[Utils.report_radio_gorup_index])
                .add("content", edit_content.getText().toString())
                .add("imgs", TextUtils.join(",", imgUrls))
                .build();
        Request request = new Request.Builder().addHeader("token", Utils.getToken(this)).url("https://api.example/android/v1.shortvideo/report").post(body).build();
        // imgUrls is read as it stands at this moment, so only uploads whose reply has already
        // arrived are included.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(ShortVideoReportActivity.this, "" + getText(R.string.internet_error));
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
                            JSONObject jsonObject = new JSONObject(json);
                            // On status 200 the screen confirms and closes. Otherwise it shows the
                            // server's "msg" and stays open, keeping the text, reason and images
                            // so the user can send again.
                            if (jsonObject.getInt("status") == 200) {
                                MyToast.showToast(ShortVideoReportActivity.this, "" + getText(R.string.short_video_report_yes));
                                finish();
                            } else {
                                MyToast.showToast(ShortVideoReportActivity.this, jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(ShortVideoReportActivity.this, "" + getText(R.string.internet_error));
                        }
                    }
                });
            }
        });
    }
}
