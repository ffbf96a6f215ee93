/*
 * Lets the user prepare and post a short video whose file path arrives as the "videoUrl" intent
 * extra. onCreate wires the views, fills a horizontal city list from Utils.XinjiangCityNames and
 * starts an async fetch of video categories. Taps on those lists and on a bottom dialog set
 * cityName, categoryID and videoStatus. Picking a cover image uploads it at once and keeps the
 * returned URL in coverImgUrl. The send button proceeds only when a title and that URL exist, then
 * posts the form fields and the video file as one multipart request, with each network reply
 * handled on the UI thread.
 */
package cn.dallabex.nixan.activity.shortVideoactivitys;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.activity.AddressActivity;
import cn.dallabex.nixan.adapter.ShortVideoAdapters.AddressAdapter;
import cn.dallabex.nixan.adapter.ShortVideoAdapters.SendVideoKindAdapter;
import cn.dallabex.nixan.bean.ShortVideoBeans.AddressBean;
import cn.dallabex.nixan.bean.ShortVideoBeans.SendVideoKindBean;
import cn.dallabex.nixan.util.MyAlertDialog;
import cn.dallabex.nixan.util.MyStatusBar;
import cn.dallabex.nixan.util.Utils;
import cn.dallabex.nixan.view.MyToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendShortVideo extends AppCompatActivity implements View.OnClickListener {

    private TextView videoTitle;
    private ImageView coverImg;
    private RecyclerView recyclerView;
    /**
     * Content Uri of the last picked cover image; sendImgData turns it into a file path for the
     * upload.
     */
    private Uri coverImgUri;
    private TextView public_settings_title;
    private RecyclerView kindRecyclerView;
    private List<AddressBean> addressBeanList = new ArrayList<>();
    /**
     * Which visibility mark the dialog shows as checked (0 to 2); markPublicSetting writes it so a
     * reopened dialog shows the last choice.
     */
    private int public_settings_number = 0;
    private List<SendVideoKindBean> sendVideoKindBeans = new ArrayList<>();

    /**
     * Local file path of the video, read from the intent and sent as the "file" part in sendData.
     */
    private String videoUrl = "";

    private String cityName = "";
    /**
     * Server URL of the uploaded cover, empty until an upload answers with status 200; the send
     * button checks it is non-empty.
     */
    private String coverImgUrl = "";
    /**
     * Visibility choice 0, 1 or 2 from the dialog, sent as "view_type"; 0 until the user picks
     * another.
     */
    private int videoStatus = 0;
    /**
     * Stays 0 until the category list loads, then holds the first or the tapped category's id.
     */
    private int categoryID = 0;
    private static final String MEDIA_TYPE_IMAGE = "image/*;";
    private static final String MEDIA_TYPE_VIDEO = "video/*;";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_short_video);

        MyStatusBar.setStatusBar(this, getColor(R.color.v_black_bg_16));
        videoUrl = getIntent().getStringExtra("videoUrl");
        videoTitle = findViewById(R.id.short_video_send_title);
        coverImg = findViewById(R.id.short_video_send_coverImg);
        public_settings_title = findViewById(R.id.public_settings_title);
        kindRecyclerView = findViewById(R.id.KindRecyclerView);
        recyclerView = findViewById(R.id.addressRecyclerView);
        findViewById(R.id.headerExit).setOnClickListener(this);
        findViewById(R.id.send_bt).setOnClickListener(this);
        findViewById(R.id.public_settings).setOnClickListener(this);
        findViewById(R.id.address_bt).setOnClickListener(this);
        coverImg.setOnClickListener(this);
        // Both lists scroll horizontally, each with its own LinearLayoutManager, since a layout
        // manager can serve only one RecyclerView.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);


        LinearLayoutManager kindManager = new LinearLayoutManager(this);
        kindManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        kindRecyclerView.setLayoutManager(kindManager);
        // The request is async, so the category list fills in later and categoryID is still 0 if
        // the user sends before it answers.
        getSendVideoKindData();
        for (int i = 0; i < Utils.XinjiangCityNames.length; i++) {
            AddressBean bean = new AddressBean();
            bean.setTitle(Utils.XinjiangCityNames[i]);
            addressBeanList.add(bean);
        }
        AddressAdapter adapter = new AddressAdapter(addressBeanList);
        recyclerView.setAdapter(adapter);
        // The first city is preselected so that "addr" is never empty in sendData, even if the
        // user never taps the address list. This assumes Utils.XinjiangCityNames has at least one
        // entry. The highlights start there too, not at a pick left from an earlier visit.
        Utils.address_index = 0;
        Utils.send_video_kind_index = 0;
        cityName = addressBeanList.get(0).getTitle();
        // A tap stores the index in the shared Utils.address_index and redraws the whole list so
        // the highlight moves, then updates the name sent as "addr".
        adapter.setOnItemClickListener(new AddressAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Utils.address_index = position;
                adapter.notifyDataSetChanged();
                cityName = addressBeanList.get(position).getTitle();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs again after AddressActivity, which hands its pick back through Utils.address_index.
        cityName = addressBeanList.get(Utils.address_index).getTitle();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.headerExit:
                finish();
                break;
            case R.id.short_video_send_coverImg:
                // Request code 1 is the one onActivityResult checks for a picked cover.
                Intent picIntent = new Intent(Intent.ACTION_PICK, null);
                picIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(picIntent, 1);
                break;
            case R.id.public_settings:
                bottomDialog_public_settings();
                break;
            case R.id.send_bt:
                // A title and an uploaded cover are needed to start the upload.
                if (videoTitle.getText().length() > 0 && coverImgUrl.length() > 0) {
                    sendData();
                } else {
                    // Only one hint is shown at a time, and a missing title is reported before a
                    // missing cover.
                    if (videoTitle.getText().length() <= 0) {
                        MyToast.showToast(this, "" + getText(R.string.send_video_input_title));
                    } else {
                        if (coverImgUrl.length() <= 0) {
                            MyToast.showToast(this, "" + getText(R.string.send_video_input_img));
                        }
                    }
                }
                break;
            case R.id.address_bt:
                Intent intent = new Intent();
                intent.setClass(this, AddressActivity.class);
                // Started without a result request; the choice comes back through
                // Utils.address_index and is read in onStart.
                startActivity(intent);
                break;
        }
    }

    private void getSendVideoKindData() {
        //实例化OKhttp
        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder().get().url("https://api.example/android/v1.shortvideo/category").build();
        // OkHttp runs this off the main thread; a failure is ignored, leaving the category list
        // empty and categoryID at 0.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            public void onResponse(Call call, final Response response)
                    throws IOException {
                // The body is read here, on the OkHttp thread, because string() blocks; only the
                // parsed result is applied on the UI thread.
                final String json = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // Each element of "data" needs an int "id", a string "title" and an
                            // int "sort"; a missing key throws and the catch below stops the loop,
                            // keeping the beans added so far.
                            for (int i = 0; jsonArray.length() > i; i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                SendVideoKindBean bean=new SendVideoKindBean();
                                bean.setId(object.getInt("id"));
                                bean.setTitle(object.getString("title"));
                                bean.setSort(object.getInt("sort"));
                                sendVideoKindBeans.add(bean);
                            }
                            // The adapter is attached before categoryID is set, so with an empty
                            // "data" array the list shows empty, get(0) throws into the catch, and
                            // categoryID stays 0.
                            SendVideoKindAdapter adapter=new SendVideoKindAdapter(sendVideoKindBeans);
                            kindRecyclerView.setAdapter(adapter);
                            categoryID=sendVideoKindBeans.get(0).getId();
                            adapter.notifyDataSetChanged();
                            // A tap stores the position in Utils.send_video_kind_index, redraws
                            // the list, and sets categoryID to that bean's id.
                            adapter.setOnItemClickListener(new SendVideoKindAdapter.OnItemClickListener() {
                                @Override
                                public void onClick(int position) {
                                    Utils.send_video_kind_index=position;
                                    adapter.notifyDataSetChanged();
                                    categoryID=sendVideoKindBeans.get(position).getId();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    public void bottomDialog_public_settings() {
        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        // Inflated with a null parent, then given explicit layout params so the sheet takes a
        // fixed pixel height and the full screen width.
        final View contentView = LayoutInflater.from(this).inflate(R.layout.video_public_settings_bottom_dialog, null);
        dialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.height = 670;
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        // The window is placed at the bottom of the screen with the BottomDialog animation style.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();
        // Called after show with the stored number, so the marks and title match the last choice
        // when the dialog opens.
        markPublicSetting(contentView, public_settings_number);
        // Each of the three rows sets the marks and videoStatus to the same number, keeping
        // public_settings_number and videoStatus equal.
        contentView.findViewById(R.id.locke).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markPublicSetting(contentView, 0);
                videoStatus = 0;
            }
        });
        contentView.findViewById(R.id.friends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markPublicSetting(contentView, 1);
                videoStatus = 1;
            }
        });
        contentView.findViewById(R.id.lock_black).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markPublicSetting(contentView, 2);
                videoStatus = 2;
            }
        });
        // Closing only dismisses the dialog; the choice was already applied on tap.
        contentView.findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * This keeps the activity title, the check marks and public_settings_number in step. All three
     * marks are first reset to the heart icon, then only the one for number gets ic_yes. A number
     * outside 0 to 2 leaves every mark reset and the title unchanged.
     */
    public void markPublicSetting(View contentView, int number) {
        public_settings_number = number;
        ImageView yes_locke = contentView.findViewById(R.id.yes_locke);
        ImageView yes_friends = contentView.findViewById(R.id.yes_friends);
        ImageView yes_lock_black = contentView.findViewById(R.id.yes_lock_black);
        yes_locke.setImageResource(R.mipmap.short_video_heart);
        yes_friends.setImageResource(R.mipmap.short_video_heart);
        yes_lock_black.setImageResource(R.mipmap.short_video_heart);
        switch (number) {
            case 0:
                public_settings_title.setText("\u06be\u06d5\u0645\u0645\u06d5 \u0626\u0627\u062f\u06d5\u0645 \u0643\u06c6\u0631\u0633\u06d5 \u0628\u0648\u0644\u0649\u062f\u06c7");
                yes_locke.setImageResource(R.mipmap.ic_yes);
                break;
            case 1:
                public_settings_title.setText("\u062f\u0648\u0633\u062a\u0644\u0627\u0634\u0642\u0627\u0646\u0644\u0627\u0631\u0644\u0627 \u0643\u06c6\u0631\u0633\u06d5 \u0628\u0648\u0644\u0649\u062f\u06c7");
                yes_friends.setImageResource(R.mipmap.ic_yes);
                break;
            case 2:
                public_settings_title.setText("\u0626\u06c6\u0632\u06c8\u0645\u0644\u0627 \u0643\u06c6\u0631\u0633\u06d5\u0645 \u0628\u0648\u0644\u0649\u062f\u06c7");
                yes_lock_black.setImageResource(R.mipmap.ic_yes);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the picker from the cover click; a cancelled pick or missing data changes
        // nothing.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            coverImgUri = data.getData();
            coverImg.setImageURI(data.getData());
            // The upload starts right after picking, so the preview changes at once, while
            // coverImgUrl keeps its earlier value until this upload answers with status 200.
            sendImgData();
        }
    }

    private void sendImgData() {
        // The dialog opened here is closed in onFailure and in the finally block of the response
        // handler.
        MyAlertDialog.showAlertCancelFalse(this);
        File httpCache = this.getExternalCacheDir();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .cache(new Cache(httpCache.getAbsoluteFile(), 10 * 1024 * 1024))
                .build();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The picked Uri is turned into a file path by Utils.getRealUri, and that file is sent as
        // the form part "file" under its own name.
        File f = new File(Utils.getRealUri(coverImgUri, this));
        builder.addFormDataPart("file", f.getName(), RequestBody.create(MediaType.parse(MEDIA_TYPE_IMAGE), f));
        MultipartBody requestBody = builder.build();
        //构建请求
        Request request = new Request.Builder()
                .header("token", Utils.getToken(this))
                .header("Authorization", "Client-ID " + "...")
                .url("https://api.example/android/v1.upload/uploadimg")//地址
                .post(requestBody)//添加请求体
                .build();
        // Both outcomes go through runOnUiThread because they show toasts and close the dialog.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(SendShortVideo.this, "" + getText(R.string.internet_error));
                        MyAlertDialog.dismissAlert();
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
                            // Only status 200 stores "fullurl" as coverImgUrl; any other status,
                            // or JSON without these keys, shows an error toast and leaves
                            // coverImgUrl as it was.
                            if (object.getInt("status") == 200) {
                                coverImgUrl = object.getString("fullurl");
                            } else {
                                MyToast.showToast(SendShortVideo.this, "" + getText(R.string.upload_img_filed));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(SendShortVideo.this, "" + getText(R.string.internet_error));
                        } finally {
                            MyAlertDialog.dismissAlert();
                        }
                    }
                });
            }
        });
    }

    /**
     * Called only from the send button after the title and cover checks pass.
     */
    private void sendData() {
        MyAlertDialog.showAlertCancelFalse(this);
        File httpCache = this.getExternalCacheDir();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .cache(new Cache(httpCache.getAbsoluteFile(), 10 * 1024 * 1024))
                .build();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Example with defaults: "categoryid" is the first category's id (or "0" if none loaded),
        // "view_type" is "0", and "addr" is the first city name, unless the user picked others.
        builder.addFormDataPart("title", videoTitle.getText().toString());
        builder.addFormDataPart("categoryid", String.valueOf(categoryID));
        builder.addFormDataPart("view_type", String.valueOf(videoStatus));
        builder.addFormDataPart("addr", cityName);
        builder.addFormDataPart("img", coverImgUrl);
        File f = new File(videoUrl);
        // The video is read from videoUrl as a plain path; the form parts are sent in the order
        // they were added.
        builder.addFormDataPart("file", f.getName(), RequestBody.create(MediaType.parse(MEDIA_TYPE_VIDEO), f));
        MultipartBody requestBody = builder.build();
        //构建请求
        Request request = new Request.Builder()
                .header("token", Utils.getToken(this))
                .header("Authorization", "Client-ID " + "...")
                .url("https://api.example/android/v1.shortvideo/sendvideo")//地址
                .post(requestBody)//添加请求体
                .build();
        // Network failure shows internet_error and closes the dialog; the activity stays open so
        // the user can send again.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(SendShortVideo.this, "" + getText(R.string.internet_error));
                        MyAlertDialog.dismissAlert();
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
                            // Logs the whole raw response under the tag "TAG" before parsing.
                            Log.i("TAG", "run: "+json);
                            JSONObject object = new JSONObject(json);
                            // On status 200 a success toast is shown and finish runs 500 ms later
                            // through a main-thread Handler; on any other status the activity
                            // stays open with the send_video_no toast.
                            if (object.getInt("status") == 200) {
                                MyToast.showToast(SendShortVideo.this, "" + getText(R.string.send_video_yes));
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 500);
                            } else {
                                MyToast.showToast(SendShortVideo.this, "" + getText(R.string.send_video_no));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(SendShortVideo.this, "" + getText(R.string.internet_error));
                        } finally {
                            // The dialog is closed on every path through this block, including a
                            // JSON parse error, and before the delayed finish runs.
                            MyAlertDialog.dismissAlert();
                        }
                    }
                });
            }
        });
    }
}
