/*
 * Edits an existing chapter passed in as a ClassManagerChapterBean under the "msg" extra. The form
 * starts filled from the bean, the teacher may swap the video, toggle free or paid and change the
 * price, and saveChapter posts the changes by chapter id. video_http_url starts as the chapter's
 * current URL, so a save without a new video keeps it. Picking a video runs a size check and an
 * upload, and a successful upload replaces that URL. priceChecked keeps is_vip, the switch label
 * and the price row in step, both when the switch changes and once at start-up.
 */
package cn.dallabex.nixan.activity.teacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.activity.LocalVideoListActivity;
import cn.dallabex.nixan.bean.ClassManagerChapterBean;
import cn.dallabex.nixan.util.MyAlertDialog;
import cn.dallabex.nixan.util.MyStatusBar;
import cn.dallabex.nixan.util.Utils;
import cn.dallabex.nixan.view.MyToast;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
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

public class SendALessonEditActivity extends AppCompatActivity {

    /**
     * The chapter being edited; it supplies the initial form values and the id sent on save.
     */
    private ClassManagerChapterBean chapterBean;
    private EditText lesson_price;
    private Switch lesson_price_switchs;
    private LinearLayout lesson_price_line;
    /**
     * Content type given to the uploaded file part for every video, whatever its real format.
     */
    private static final String MEDIA_TYPE_VIDEO = "video/*;";
    private String video_url;
    private EditText lesson;
    private ImageView videoImg;
    /**
     * URL sent on save. It holds the bean's URL at first and is replaced only when an upload
     * returns status 200; a failed or rejected upload leaves the previous value.
     */
    private String video_http_url;
    /**
     * Starts at 1, but onCreate overwrites it from the bean's isVip through priceChecked.
     */
    private int is_vip=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_alesson);
        MyStatusBar.setStatusBar(this,getColor(R.color.myColor));
        header();
        // getSerializableExtra returns null when the extra is missing, and the bean is used a few
        // lines below, so this screen must be started with the "msg" extra.
        chapterBean= (ClassManagerChapterBean)getIntent().getSerializableExtra("msg");
        lesson_price_switchs=findViewById(R.id.lesson_price_switchs);
        videoImg=findViewById(R.id.is_video);
        lesson_price=findViewById(R.id.lesson_price_edit);
        lesson=findViewById(R.id.lesson);
        lesson_price_line=findViewById(R.id.lesson_price_line);
        lesson_price_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lesson.setNextFocusDownId(0);
            }
        });

        findViewById(R.id.add_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveChapter();
            }
        });

        lesson_price_switchs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                priceChecked(isChecked);
            }
        });

        // Tapping the video preview is the only way to pick a replacement video; it uses request
        // code 1.
        videoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SendALessonEditActivity.this, LocalVideoListActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        // The form is filled after the listeners are set, from the bean's name, price and URL;
        // appending "" turns each value into text.
        lesson.setText(chapterBean.getKisim()+"");
        lesson_price.setText(chapterBean.getPrice()+"");
        video_http_url=chapterBean.getUrl();
        // This runs after the listener is set, so any non-zero isVip counts as paid and sets
        // is_vip, the row state and the switch even if the switch itself is never toggled.
        lesson_price_switchs.setChecked(chapterBean.getIsVip()!=0);
        // setChecked calls the listener only when the checked state actually changes, so this
        // explicit call covers a switch that already matched. When the state did change,
        // priceChecked runs twice with the same value and gives the same result.
        priceChecked(chapterBean.getIsVip()!=0);
    }
    /**
     * Applies one free/paid state. Checked means paid, with is_vip 1, the price row shown and the
     * paid label; unchecked means free, with is_vip 0 and the row hidden. saveChapter reads is_vip
     * to decide whether a price is required.
     */
    private void priceChecked(boolean isChecked){
        slidePriceRow(isChecked);
        if (isChecked){
            is_vip=1;
            lesson_price_line.setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.switch_title)).setText(" ھەقلىق "+"");
            lesson_price.setFocusable(true);
        }else {
            is_vip=0;
            lesson_price_line.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.switch_title)).setText(" ھەقسىز "+"");
            lesson.setFocusable(true);

        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Recognised by resultCode 1 with the extras videoUrl, name and size. The size must be 1
        // to 60: for example, 45 is accepted and uploaded, while 61 or 0 only shows a toast and
        // keeps the current URL.
        if (resultCode == 1) {
            String videoUrl = data.getStringExtra("videoUrl");
            String name = data.getStringExtra("name");
            int size=Utils.FormatFileMBSize((int) Math.min(data.getLongExtra("size",0), Integer.MAX_VALUE));
            if (size<1 || size>60){
                if (size>60){
                    MyToast.showToast(this, getText(R.string.file_size_big) + "");
                }else {
                    MyToast.showToast(this, getText(R.string.open_vip_no) + "");
                }
            }else {
                // video_http_url keeps its current value until the upload returns, so a save made
                // meanwhile sends the previous URL.
                video_url=videoUrl;
                uploadVideoData();
            }
        }
    }
    /**
     * Posts the edited chapter by id with the current name, URL, price and is_vip. Only the price
     * is checked, and it must be non-empty when is_vip is 1. No video check is made, since
     * video_http_url already holds the chapter's URL from the bean.
     */
    public void saveChapter(){

        if (lesson_price.getText().toString().length()<1 && is_vip==1){
            MyToast.showToast(this, "دەرسنىڭ باھاسىنى كىرگۈزۈڭ");
            return;
        }
        // A plain client with default timeouts, since this request is only a small form.
        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .add("id",String.valueOf(chapterBean.getId()))
                .add("kisim",lesson.getText().toString())
                .add("url",video_http_url)
                .add("price",lesson_price.getText().toString())
                .add("is_vip", String.valueOf(is_vip))
                .build();
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(this))
                .post(formBody)
                .url("https://school-api.example/android/v1.school/editschoolclasschapter")
                .build();
        // Both callbacks arrive on an OkHttp worker thread, so toasts and finish are posted back
        // to the UI thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                SendALessonEditActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(SendALessonEditActivity.this, getText(R.string.internet_error) + "");
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the worker thread, because reading it can do network I/O,
                // which Android forbids on the main thread.
                String json = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject=new JSONObject(json);
                            int status=jsonObject.getInt("status");
                            // Status 200 shows a success toast and closes, 400 shows its own
                            // message, and any other status shows a generic failure. A reply that
                            // is not JSON with a status falls to the catch and its network-error
                            // toast.
                            if (status == 200) {
                                MyToast.showToast(SendALessonEditActivity.this, getText(R.string.update_yes) + "");
                                finish();
                            } else {
                                if (status==400){
                                    MyToast.showToast(SendALessonEditActivity.this, getText(R.string.edit_content_submit) + "");
                                }else {
                                    MyToast.showToast(SendALessonEditActivity.this, getText(R.string.update_no) + "");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(SendALessonEditActivity.this, getText(R.string.internet_error) + "");
                        }
                    }
                });
            }
        });
    }
    /**
     * Uploads the file at video_url as a multipart form and, on status 200, replaces
     * video_http_url with the returned URL. The dialog shown first is dismissed on the failure
     * path and in the response path's finally block. It therefore closes whatever the outcome of a
     * received response.
     */
    private void uploadVideoData() {
        MyAlertDialog.showAlertCancelFalse(SendALessonEditActivity.this);
        // The token is read straight from the "login" preferences and falls back to an empty
        // string, whereas saveChapter uses Utils.getToken.
        String token = getSharedPreferences("login", Context.MODE_PRIVATE).getString("token", "");
        File cacheDirectory = SendALessonEditActivity.this.getExternalCacheDir();
        // Connect, write and read timeouts are each 120 seconds for a whole-file upload, with a
        // response cache of 10 * 1024 * 1024 = 10,485,760 bytes in the external cache directory.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)//设置连接超时时间
                .writeTimeout(120, TimeUnit.SECONDS)//设置写的超时时间
                .readTimeout(120, TimeUnit.SECONDS)//设置读取超时时间
                .cache(new Cache(cacheDirectory.getAbsoluteFile(), 10 * 1024 * 1024))//设置缓存
                .build();
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        File file = new File(video_url);
        // The part is named "file" and keeps the local file name; the file is read when the
        // request is sent.
        builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(MEDIA_TYPE_VIDEO), file));
        MultipartBody body = builder.build();
        Request request = new Request.Builder()
                .header("token", token)
                .header("Authorization", "Client-ID " + "...")
                .url("https://school-api.example/android/v1.school/aliyunuploadfile")
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                SendALessonEditActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(SendALessonEditActivity.this, getText(R.string.internet_error) + "");
                        MyAlertDialog.dismissAlert();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String json;
                try {
                    json = response.body().string();
                } catch (IOException e) {
                    // Reusing the failure path shows the error toast and dismisses the dialog when
                    // the body cannot be read.
                    onFailure(call, e);
                    return;
                }
                SendALessonEditActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            if (jsonObject.getInt("status") == 200) {
                                // The new URL replaces the chapter's URL only in memory; it
                                // reaches the server the next time saveChapter runs.
                                video_http_url=jsonObject.getString("aliurl");
                            } else {
                                MyToast.showToast(SendALessonEditActivity.this, getText(R.string.upload_img_filed) + "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(SendALessonEditActivity.this, getText(R.string.internet_error) + "");
                        } finally {
                            MyAlertDialog.dismissAlert();
                        }

                    }
                });
            }
        });
    }
    // Slides the price row in or out horizontally
    public void slidePriceRow(final boolean isShow) {

        // Offsets are fractions of the row's own width. Showing slides it from one width to the
        // right back into place, and hiding slides it one width right, each over 300 ms.
        TranslateAnimation slideAnimation;
        if (isShow) {
            slideAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
        } else {
            slideAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                    1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
        }
        slideAnimation.setDuration(300);
        lesson_price_line.startAnimation(slideAnimation);
        // The 1 ms delay reapplies the visibility on a later pass of the message queue, long
        // before the 300 ms slide ends.
        lesson_price_line.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShow) {
                    lesson_price_line.setVisibility(View.VISIBLE);
                } else {
                    lesson_price_line.setVisibility(View.GONE);
                }
            }
        }, 1);
    }
    /**
     * The exit button finishes the screen without saving any edits, and the title comes from the
     * editor string resource.
     */
    private void header() {
        findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.headerTitle)).setText(getText(R.string.editor) + "");
    }
}
