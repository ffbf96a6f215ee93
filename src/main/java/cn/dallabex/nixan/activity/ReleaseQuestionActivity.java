/*
 * A screen for writing and posting a question. The user types text, picks images, and can mark the
 * question as paid, which also shows a video picker and a list of paid question types. onCreate
 * wires the views and the release button checks, initData switches between paid and free mode, and
 * getQuestionTypesData loads the paid types in the background. Picked media arrives through
 * onaddMedia, the picker, and then onActivityResult; a picked video is uploaded at once by
 * uploadVideoData, and the URL it gets back is later sent by saveQuestionRequest. Every network
 * callback moves to the UI thread before it touches views or fields.
 */
package cn.dallabex.nixan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.adapter.AudioListTypeRecyclerAdapter;
import cn.dallabex.nixan.adapter.MediaAdapter;
import cn.dallabex.nixan.bean.AudioListTypeBean;
import cn.dallabex.nixan.util.MyAlertDialog;
import cn.dallabex.nixan.util.Utils;
import cn.dallabex.nixan.view.MyToast;

import com.guoxiaoxing.phoenix.core.PhoenixOption;
import com.guoxiaoxing.phoenix.core.model.MediaEntity;
import com.guoxiaoxing.phoenix.core.model.MimeType;
import com.guoxiaoxing.phoenix.picker.Phoenix;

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

/**
 * Implements MediaAdapter.OnAddMediaListener so that both media adapters, which are built with
 * this activity, can call onaddMedia to open the gallery picker.
 */
public class ReleaseQuestionActivity extends AppCompatActivity implements MediaAdapter.OnAddMediaListener {

    private static final String API_URL = "https://qa-service.example/android/";
    private static final String MEDIA_TYPE_PNG = "image/png;";
    private static final String MEDIA_TYPE_VIDEO = "video/*;";
    /**
     * The request code passed to the picker; onActivityResult ignores results that carry any other
     * code.
     */
    private int REQUEST_CODE = 0x111;

    private RecyclerView recyclerView;
    private RecyclerView recyclerViewVideo;

    /**
     * Holds the picked images. Each picker result replaces the whole list rather than adding to
     * it. The release button needs at least one entry here in both modes, and saveQuestionRequest
     * uploads each entry's final path.
     */
    private List<MediaEntity> result = new ArrayList<>();
    /**
     * Holds the picked videos; only index 0 is ever uploaded, matching the picker's limit of one
     * video.
     */
    private List<MediaEntity> resultVideo = new ArrayList<>();

    private MediaAdapter mMediaAdapter;
    private MediaAdapter mMediaAdapterVideo;

    private TextView releaseBtn;

    public static int releaseQuestionType = 0; //1 => 选择图片  2 => 选择视频

    private EditText contentEdit;

    private LinearLayout videoLinear;

    /**
     * Stays empty until uploadVideoData gets a 200 status, then holds the returned "fullurl". It
     * is always sent as the "video" form field, so a question sent before any upload finishes
     * carries this empty value.
     */
    private String tempVideoUrl = "";

    private RecyclerView questionTypesRecyclerView;
    private List<AudioListTypeBean> questionTypesItems = new ArrayList<>();
    /**
     * 0 until a radio button is checked, 1 for paid and 2 for free; initData sets it, and both the
     * release checks and the choice of endpoint read it.
     */
    private int questionType = 0;
    /**
     * Id of the selected paid question type. It stays 0 when the type list fails to load or is
     * empty, which makes the paid-mode check refuse to send.
     */
    private int questionTypeID = 0;
    private LinearLayout questionTypeLinear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.release_question);
        header();
        Utils.verifyStoragePermissions(this);

        contentEdit = findViewById(R.id.release_question_contentEdit);

        videoLinear = findViewById(R.id.release_question_video_linear);

        releaseBtn = findViewById(R.id.release_question_save_btn);

        questionTypeLinear = findViewById(R.id.questionTypeLinear);

        questionTypesRecyclerView = findViewById(R.id.releaseQuestionRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        questionTypesRecyclerView.setLayoutManager(linearLayoutManager);

        recyclerView = findViewById(R.id.release_question_images_recycler);
        // Four-column vertical grid for the image thumbnails; the video grid below uses the same
        // layout.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        mMediaAdapter = new MediaAdapter(this, 1);
        recyclerView.setAdapter(mMediaAdapter);

        recyclerViewVideo = findViewById(R.id.release_question_video_recycler);
        recyclerViewVideo.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        mMediaAdapterVideo = new MediaAdapter(this, 2);
        recyclerViewVideo.setAdapter(mMediaAdapterVideo);

        releaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Paid mode needs a selected type id, non-empty text and at least one image. Any
                // other mode, including the initial 0, skips the type check but still needs text
                // and an image.
                if(questionType == 1){
                    if(questionTypeID == 0 || contentEdit.getText().toString().length() <= 0){
                        MyToast.showToast(ReleaseQuestionActivity.this, getText(R.string.please_input_msg_tips) + "");
                    }else if(result.size() < 1){
                        MyToast.showToast(ReleaseQuestionActivity.this, getText(R.string.one_img_tps) + "");
                    }else{
                        // Disabled before the request so a second tap cannot send twice; only the
                        // failure paths of saveQuestionRequest turn it back on.
                        releaseBtn.setEnabled(false);
                        saveQuestionRequest();
                    }
                }else{
                    if(contentEdit.getText().toString().length() <= 0){
                        MyToast.showToast(ReleaseQuestionActivity.this, getText(R.string.please_input_msg_tips) + "");
                    }else if(result.size() < 1){
                        MyToast.showToast(ReleaseQuestionActivity.this, getText(R.string.one_img_tps) + "");
                    }else{
                        releaseBtn.setEnabled(false);
                        saveQuestionRequest();
                    }
                }
            }
        });

        // initData only attaches the radio listener, and getQuestionTypesData returns at once and
        // fills the type list later on the UI thread.
        initData();
        getQuestionTypesData();
    }

    private void initData(){
        RadioGroup questionTypesRadioGroup = findViewById(R.id.release_question_types_radioGroup);
        questionTypesRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // The paid button shows the type list and the video area, and the free button
                // hides both. Hiding does not clear resultVideo or tempVideoUrl, so an uploaded
                // URL is still sent.
                if(checkedId == R.id.release_question_types_payBtn){
                    questionType = 1;
                    questionTypeLinear.setVisibility(View.VISIBLE);
                    videoLinear.setVisibility(View.VISIBLE);
                }else if(checkedId == R.id.release_question_types_noPayBtn){
                    questionType = 2;
                    questionTypeLinear.setVisibility(View.GONE);
                    videoLinear.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onaddMedia() {
        // 进入相册
        if(releaseQuestionType == 1){
            // pickedMediaList passes the images already in the grid, so they open as selected and
            // the returned list holds the full new selection.
            Phoenix.with()
                    .theme(PhoenixOption.THEME_DEFAULT)// 主题
                    .fileType(MimeType.ofImage())//显示的文件类型图片、视频、图片和视频
                    .maxPickNumber(9)// 最大选择数量
                    .minPickNumber(1)// 最小选择数量
                    .spanCount(3)// 每行显示个数
                    .enablePreview(true)// 是否开启预览
                    .enableCamera(false)// 是否开启拍照
                    .enableAnimation(true)// 选择界面图片点击效果
                    .enableCompress(true)// 是否开启压缩
                    .compressPictureFilterSize(1024)//多少kb以下的图片不压缩
                    .compressVideoFilterSize(2018)//多少kb以下的视频不压缩
                    .thumbnailHeight(160)// 选择界面图片高度
                    .thumbnailWidth(160)// 选择界面图片宽度
                    .enableClickSound(false)// 是否开启点击声音
                    .pickedMediaList(mMediaAdapter.getData())// 已选图片数据
                    .videoFilterTime(30)//显示多少秒以内的视频or音频也可适用
                    .mediaFilterSize(10000)//显示多少kb以下的图片/视频/音频
                    .start(this, PhoenixOption.TYPE_PICK_MEDIA, REQUEST_CODE);
        }else{
            // Same options as the image picker, but limited to one video shown one per row, with
            // the current video passed as already picked.
            Phoenix.with()
                    .theme(PhoenixOption.THEME_DEFAULT)// 主题
                    .fileType(MimeType.ofVideo())//显示的文件类型图片、视频、图片和视频
                    .maxPickNumber(1)// 最大选择数量
                    .minPickNumber(1)// 最小选择数量
                    .spanCount(1)// 每行显示个数
                    .enablePreview(true)// 是否开启预览
                    .enableCamera(false)// 是否开启拍照
                    .enableAnimation(true)// 选择界面图片点击效果
                    .enableCompress(true)// 是否开启压缩
                    .compressPictureFilterSize(1024)//多少kb以下的图片不压缩
                    .compressVideoFilterSize(2018)//多少kb以下的视频不压缩
                    .thumbnailHeight(160)// 选择界面图片高度
                    .thumbnailWidth(160)// 选择界面图片宽度
                    .enableClickSound(false)// 是否开启点击声音
                    .pickedMediaList(mMediaAdapterVideo.getData())// 已选视频数据
                    .videoFilterTime(30)//显示多少秒以内的视频or音频也可适用
                    .mediaFilterSize(10000)//显示多少kb以下的图片/视频/音频
                    .start(this, PhoenixOption.TYPE_PICK_MEDIA, REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from this request code changes state, so a cancelled picker keeps the
        // previous selection.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (releaseQuestionType == 1) {
                    // 图片选择结果回调
                    result = Phoenix.result(data);
                    mMediaAdapter.setData(result);
                } else if (releaseQuestionType == 2) {
                    // 视频选择结果回调
                    resultVideo = Phoenix.result(data);
                    mMediaAdapterVideo.setData(resultVideo);
                    // The upload starts as soon as a video is chosen, so tempVideoUrl is ready
                    // before the user presses release.
                    uploadVideoData();
                }
            }
        }
    }

    private void getQuestionTypesData(){
        final OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder().url(API_URL + "v1.questions/questionslist").get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(ReleaseQuestionActivity.this, getText(R.string.internet_error) + "");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's background thread. Only the resulting string goes
                // to the UI thread, which does the parsing and view changes.
                final String json = response.body().string();
                ReleaseQuestionActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONArray jsonArray = new JSONArray(json);
                            // An empty array leaves the type list without an adapter and
                            // questionTypeID at 0. A parse error is only printed, with the same
                            // effect.
                            if(jsonArray.length() > 0){
                                for(int i = 0; i < jsonArray.length(); ++i) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    AudioListTypeBean bean = new AudioListTypeBean();
                                    bean.setId(object.getInt("id"));
                                    bean.setTitle(object.getString("title"));
                                    bean.setPrice(object.getDouble("price"));
                                    questionTypesItems.add(bean);
                                }

                                final AudioListTypeRecyclerAdapter typeRecyclerAdapter = new AudioListTypeRecyclerAdapter(questionTypesItems);
                                questionTypesRecyclerView.setAdapter(typeRecyclerAdapter);
                                // Preselects the first type. For items with ids 3 and 5 the id
                                // starts as 3 and becomes 5 once position 1 is tapped.
                                questionTypeID = questionTypesItems.get(0).getId();
                                typeRecyclerAdapter.setOnItemClickListener(new AudioListTypeRecyclerAdapter.OnItemClickListener() {
                                    @Override
                                    public void onClick(int position) {
                                        // Stores the tapped position in the shared
                                        // Utils.current_index and then redraws the whole list;
                                        // onDestroy resets that index to 0.
                                        Utils.current_index = position;
                                        typeRecyclerAdapter.notifyDataSetChanged();
                                        questionTypeID = questionTypesItems.get(position).getId();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    private void saveQuestionRequest(){
        MyAlertDialog.showAlertCancelFalse(this);
        String token = getSharedPreferences("login", Context.MODE_PRIVATE).getString("token", "");
        File cacheDir = getExternalCacheDir();

        // The OkHttpClient allows 60 seconds each to connect, write and read, and uses a 10 * 1024
        // * 1024 = 10485760 byte response cache in the external cache directory.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .cache(new Cache(cacheDir.getAbsoluteFile(), 10 * 1024 * 1024))
                .build();

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("content", contentEdit.getText().toString());
        builder.addFormDataPart("video", tempVideoUrl);
        // Only paid questions carry "pay_id"; free ones post the same fields without it.
        if(questionType == 1){
            builder.addFormDataPart("pay_id", String.valueOf(questionTypeID));
        }
        int postIndex = 0;

        List<File> files = new ArrayList<>();
        for(int i = 0; i < result.size(); ++i){
            files.add(new File(result.get(i).getFinalPath()));
        }

        // Files that no longer exist are skipped, and postIndex grows only for files that are
        // sent, so part names stay in a row. With three images where the second is missing, the
        // parts are "img[0]" and "img[1]".
        for(File file : files) {
            if(!file.exists()){
                continue;
            }else{
                Log.i("img:", file.getName());
                // Every image part is labelled with MEDIA_TYPE_PNG, whatever the file's real
                // format.
                builder.addFormDataPart("img["+ postIndex+"]", file.getName(), RequestBody.create(MediaType.parse(MEDIA_TYPE_PNG), file));
                postIndex++;
            }
        }

        MultipartBody multipartBody = builder.build();
        // The endpoint depends on questionType: 1 posts to paysend, and any other value, 0
        // included, posts to send.
        Request postRequest = new Request.Builder()
                .header("token", token)
                .header("Authorization", "Client-ID ...")
                .url(questionType == 1 ? API_URL + "v1.questions/paysend" : API_URL + "v1.questions/send")
                .post(multipartBody)
                .build();
        client.newCall(postRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ReleaseQuestionActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(ReleaseQuestionActivity.this, getText(R.string.internet_error) + "");
                        MyAlertDialog.dismissAlert();
                        releaseBtn.setEnabled(true);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String json = response.body().string();
                ReleaseQuestionActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Success is judged by the "status" field of the JSON body, not by the
                            // HTTP code. A non-JSON body goes to the catch block, which shows the
                            // network error and re-enables the button.
                            if (new JSONObject(json).getInt("status") == 200) {
                                MyToast.showToast(ReleaseQuestionActivity.this, getText(R.string.send_question_yes) + "");
                                // This Handler is made on the UI thread inside runOnUiThread, so
                                // finish runs there 500 ms after the success toast. The button
                                // stays disabled until then.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ReleaseQuestionActivity.this.finish();
                                    }
                                }, 500);
                            } else {
                                MyToast.showToast(ReleaseQuestionActivity.this, getText(R.string.send_question_no) + "");
                                // A non-200 status re-enables the button so the user can retry;
                                // the finally block closes the progress dialog on every path.
                                releaseBtn.setEnabled(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(ReleaseQuestionActivity.this, getText(R.string.internet_error) + "");
                            releaseBtn.setEnabled(true);
                        }finally {
                            MyAlertDialog.dismissAlert();
                        }
                    }
                });
            }
        });
    }

    /**
     * Uploads the first picked video on its own and stores the server's URL in tempVideoUrl for
     * saveQuestionRequest to send. Its timeouts are 15 seconds to connect and 20 to write and
     * read.
     */
    private void uploadVideoData(){
        MyAlertDialog.showAlertCancelFalse(this);
        String token = getSharedPreferences("login", Context.MODE_PRIVATE).getString("token", "");
        File cacheDir = getExternalCacheDir();

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .cache(new Cache(cacheDir.getAbsoluteFile(), 10 * 1024 * 1024))
                .build();

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Needs resultVideo to have at least one entry; onActivityResult only calls this method
        // right after filling that list.
        File file = new File(resultVideo.get(0).getFinalPath());
        builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(MEDIA_TYPE_VIDEO), file));

        MultipartBody multipartBody = builder.build();
        Request postRequest = new Request.Builder()
                .header("token", token)
                .header("Authorization", "Client-ID ...")
                .url(API_URL + "v1.upload/uploadvideo")
                .post(multipartBody)
                .build();
        client.newCall(postRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ReleaseQuestionActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(ReleaseQuestionActivity.this, getText(R.string.internet_error) + "");
                        MyAlertDialog.dismissAlert();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String json = response.body().string();
                ReleaseQuestionActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(json);
                            if(object.getInt("status") == 200){
                                // A failed or non-200 upload leaves tempVideoUrl as it was, so a
                                // URL from an earlier successful upload is still sent.
                                tempVideoUrl = object.getString("fullurl");
                            }else{
                                MyToast.showToast(ReleaseQuestionActivity.this, getText(R.string.upload_img_filed) + "");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            MyToast.showToast(ReleaseQuestionActivity.this, getText(R.string.internet_error) + "");
                        }finally {
                            MyAlertDialog.dismissAlert();
                        }
                    }
                });
            }
        });
    }

    /**
     * Sets up the shared header: the exit view closes the screen, and the title shows the
     * send_answer string.
     */
    private void header(){
        findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReleaseQuestionActivity.this.finish();
            }
        });
        TextView title = findViewById(R.id.headerTitle);
        title.setText(getText(R.string.send_answer) + "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the selected type index held in Utils so the next screen that reads it starts
        // from position 0.
        Utils.current_index = 0;
    }
}
