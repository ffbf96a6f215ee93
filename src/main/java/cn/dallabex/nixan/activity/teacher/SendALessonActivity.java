/*
 * Lets a teacher publish a new chapter for a class by picking a local video, uploading it, then
 * posting the chapter's name, price, paid flag and the returned video URL. A video chosen in
 * LocalVideoListActivity comes back through onActivityResult, which checks its size and starts
 * uploadVideoData. That upload's response stores the hosted URL in video_http_url, and saveChapter
 * only submits once it is set. The free/paid switch drives is_vip and slides the price row in or
 * out. Network calls finish on OkHttp worker threads and switch back with runOnUiThread before
 * touching views.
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

public class SendALessonActivity extends AppCompatActivity {

    private EditText lesson_price;
    private Switch lesson_price_switchs;
    private LinearLayout lesson_price_line;
    /**
     * Content type given to the uploaded file part; the same value is sent for every video,
     * whatever its real format.
     */
    private static final String MEDIA_TYPE_VIDEO = "video/*;";
    /**
     * Local path of the accepted video, which uploadVideoData reads to build the upload body.
     */
    private String video_url;
    /**
     * Becomes true only after a picked video passes the size check and its upload has started;
     * saving is refused until then, and until the upload has returned the video's URL.
     */
    private boolean videoPicked=false;
    private EditText lesson;
    /**
     * Class the chapter belongs to, taken from the "id" intent extra, 0 when that extra is absent,
     * and sent as schoolclasses_id.
     */
    private int classID;
    private ImageView lesson_img;
    private ImageView videoImg;
    /**
     * Hosted URL returned by a successful upload; it is null until then, and saveChapter refuses
     * to submit while it is null.
     */
    private String video_http_url;
    /**
     * 1 means paid and 0 means free. It starts at 1 and only the switch listener changes it, so a
     * price is required until the switch is turned off.
     */
    private int is_vip=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_alesson);
        MyStatusBar.setStatusBar(this,getColor(R.color.myColor));
        header();
        classID=getIntent().getIntExtra("id",0);
        lesson_price_switchs=findViewById(R.id.lesson_price_switchs);
        lesson_img=findViewById(R.id.lesson_img);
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
        // The preview stays hidden until a video passes the size check, so lesson_img is the only
        // way to pick the first one.
        videoImg.setVisibility(View.GONE);
        findViewById(R.id.add_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveChapter();
            }
        });
        ((TextView) findViewById(R.id.headerTitle)).setText("قىسم چىقىرش"+"");

        lesson_price_switchs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The slide starts first, and the visibility below is then set at once; the
                // delayed step inside slidePriceRow sets the same visibility again.
                slidePriceRow(isChecked);
                // Checked means paid, so is_vip becomes 1 and the price row shows; unchecked sets
                // 0 and hides the row, and saveChapter then skips the empty-price check.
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
        });
        lesson_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The placeholder and the preview both open the same picker with request code 1, so
               // picking again replaces the current video.
               Intent intent=new Intent(SendALessonActivity.this, LocalVideoListActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        videoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SendALessonActivity.this, LocalVideoListActivity.class);
                startActivityForResult(intent, 1);
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's result is recognised by resultCode 1 and carries the extras videoUrl, name
        // and size.
        if (resultCode == 1) {
            String videoUrl = data.getStringExtra("videoUrl");
            String name = data.getStringExtra("name");
            // The long size is capped at Integer.MAX_VALUE, so files of 2 GiB or more still come
            // out over 60 MB.
            int size=Utils.FormatFileMBSize((int) Math.min(data.getLongExtra("size",0), Integer.MAX_VALUE));
            // Accepted sizes run from 1 to 60 inclusive: 60 passes, 61 gets the too-big toast, and
            // 0 gets the other toast. A rejection changes no field, so a video picked earlier
            // stays selected.
            if (size<1 || size>60){
                if (size>60){
                    MyToast.showToast(this, getText(R.string.file_size_big) + "");
                }else {
                    MyToast.showToast(this, getText(R.string.open_vip_no) + "");
                }
            }else {
                video_url=videoUrl;
                // Clearing the old URL before the new upload starts makes saveChapter wait for
                // this upload rather than send the previous video's URL.
                video_http_url=null;
                uploadVideoData();
                lesson_img.setVisibility(View.GONE);
                videoImg.setVisibility(View.VISIBLE);
                videoPicked=true;
            }
        }
    }
    /**
     * Validates and posts the chapter. It first needs a finished upload, then a non-empty price
     * when is_vip is 1; for example, is_vip 0 with an empty price still submits with price "". On
     * status 200 the activity closes, and any other status or unparseable reply leaves the form
     * open for another try.
     */
    public void saveChapter(){
        if (!videoPicked || video_http_url == null){
            MyToast.showToast(this, "يوللاماقچى بولغان دەرسنى تاللاڭ");
            return;
        }
        if (lesson_price.getText().toString().length()<1 && is_vip==1){
            MyToast.showToast(this, "دەرسنىڭ باھاسىنى كىرگۈزۈڭ");
            return;
        }
        // A plain client with default timeouts, since this request is only a small form.
        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .add("schoolclasses_id",String.valueOf(classID))
                .add("kisim",lesson.getText().toString())
                .add("url",video_http_url)
                .add("price",lesson_price.getText().toString())
                .add("is_vip", is_vip+"")
                .build();
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(this))
                .post(formBody)
                .url("https://school-api.example/android/v1.school/addschoolclasschapter")
                .build();
        // enqueue runs the call off the main thread, and both callbacks arrive on an OkHttp worker
        // thread, hence the runOnUiThread hops for toasts and finish.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(SendALessonActivity.this, getText(R.string.internet_error) + "");
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the worker thread, because reading it can do network
                // I/O, which Android forbids on the main thread.
                String json = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject=new JSONObject(json);
                            if (jsonObject.getInt("status") == 200) {
                                MyToast.showToast(SendALessonActivity.this, getText(R.string.send_video_yes) + "");
                                finish();
                            } else {
                                MyToast.showToast(SendALessonActivity.this, getText(R.string.send_video_no) + "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(SendALessonActivity.this, getText(R.string.internet_error) + "");
                        }
                    }
                });
            }
        });
    }
    /**
     * Uploads the file at video_url as a multipart form and, on status 200, stores the returned
     * URL in video_http_url. The dialog shown first is dismissed on the failure path and in the
     * finally block of the response path. It therefore closes whether the upload succeeds, is
     * rejected or returns bad JSON.
     */
    private void uploadVideoData() {
        MyAlertDialog.showAlertCancelFalse(SendALessonActivity.this);
        // The token is read straight from the "login" preferences and falls back to an empty
        // string when absent, whereas saveChapter goes through Utils.getToken.
        String token = getSharedPreferences("login", Context.MODE_PRIVATE).getString("token", "");
        File cacheDirectory = SendALessonActivity.this.getExternalCacheDir();
        // Connect, write and read timeouts are each 120 seconds, as the body is a whole video
        // file. The response cache is 10 * 1024 * 1024 = 10,485,760 bytes in the external cache
        // directory.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)//设置连接超时时间
                .writeTimeout(120, TimeUnit.SECONDS)//设置写的超时时间
                .readTimeout(120, TimeUnit.SECONDS)//设置读取超时时间
                .cache(new Cache(cacheDirectory.getAbsoluteFile(), 10 * 1024 * 1024))//设置缓存
                .build();
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        File file = new File(video_url);
        // The part is named "file" and keeps the local file name. The body is read from the file
        // when the call is sent, so the file must still exist at that moment.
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
                SendALessonActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(SendALessonActivity.this, getText(R.string.internet_error) + "");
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
                SendALessonActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            if (jsonObject.getInt("status") == 200) {
                                // Success only stores the URL and shows no toast; the chapter is
                                // saved only when the user later taps the add button.
                                video_http_url=jsonObject.getString("aliurl");
                            } else {
                                MyToast.showToast(SendALessonActivity.this, getText(R.string.upload_img_filed) + "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(SendALessonActivity.this, getText(R.string.internet_error) + "");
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

        // Offsets are fractions of the row's own width. Showing moves it from one full width to
        // the right back into place, and hiding moves it from its place one width to the right;
        // each takes 300 ms.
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
        // The 1 ms delay applies the visibility on a later pass of the message queue, well before
        // the 300 ms slide ends.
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
     * The exit button finishes the screen without saving, and the title set here from a string
     * resource is replaced later in onCreate.
     */
    private void header() {
        findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.headerTitle)).setText(getText(R.string.chapter) + "");
    }
}
