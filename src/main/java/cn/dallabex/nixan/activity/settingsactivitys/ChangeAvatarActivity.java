/*
 * Lets the user replace either their avatar or their profile cover: the launching intent's "page"
 * extra picks the mode, and its "img" extra gives the current picture. Tapping the button opens
 * the gallery, the chosen image goes to a crop screen that writes to a fixed cache file, and that
 * file is uploaded as multipart form data. In cover mode a successful upload is followed by a
 * second request that saves the returned image URL as the cover. The isCover flag, set once in
 * onCreate, decides the crop ratio, the upload endpoint and that follow-up call.
 */
package cn.dallabex.nixan.activity.settingsactivitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.activity.shortVideoactivitys.WeiChatCropActivity;
import cn.dallabex.nixan.util.MyAlertDialog;
import cn.dallabex.nixan.util.MyStatusBar;
import cn.dallabex.nixan.util.Utils;
import cn.dallabex.nixan.view.MyToast;

import com.bumptech.glide.Glide;
import com.kevin.crop.UCrop;

import java.io.File;
import java.io.IOException;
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

import org.json.JSONObject;

public class ChangeAvatarActivity extends AppCompatActivity implements View.OnClickListener{

    private static final String MEDIA_TYPE_IMAGE = "image/*;";
    private static final int REQUEST_SELECT_PICTURE  = 0x01;

    private ImageView imageIv;
    private TextView cropBtn;
    /**
     * Every crop targets the same cropImage.jpeg in the internal cache directory, and that is the
     * file later previewed and uploaded.
     */
    private Uri mDestinationUri;
    private boolean isCover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_avatar);
        MyStatusBar.setStatusBar(this,getColor(R.color.v_black_bg_16));
        // The intent must carry a "page" extra; only the exact value "cover" turns on cover mode,
        // and any other value means avatar mode.
        isCover = getIntent().getStringExtra("page").equals("cover");
        mDestinationUri = Uri.fromFile(new File(getCacheDir(), "cropImage.jpeg"));
        initView();
        cropBtn.setOnClickListener(this);
    }

    private void initView() {
        cropBtn = findViewById(R.id.huan_bt);
        imageIv = findViewById(R.id.avatar);
        // Shows the current image from the "img" extra, with the app icon while loading or if
        // loading fails.
        Glide.with(this) //
                .load(getIntent().getStringExtra("img")) //
                .placeholder(R.drawable.icon) //
                .error(R.drawable.icon) //
                .into(imageIv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.huan_bt:
                ChangeAvatarActivity.this.pickFromGallery();
                break;
        }
    }

    /**
     * 从相册选择图片
     */
    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_SELECT_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("TAG", "onActivityResult: "+resultCode);
        // Results other than RESULT_OK, such as a cancelled pick or crop, are ignored and leave
        // the screen unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SELECT_PICTURE) {
                // A pick that returns no URI shows the jianjie_no message instead of opening the
                // cropper.
                if(data.getData() != null){
                    startCropActivity(data.getData());
                }else{
                    MyToast.showToast(this,getText(R.string.jianjie_no)+"");
                }
            } else if (requestCode == 69) {
                // 裁剪界面返回
                handleCropResult(data);
            }
        }
    }

    /**
     * 启动裁剪界面
     *
     * @param uri 待裁剪图片的{@link Uri}
     */
    private void startCropActivity(Uri uri) {
        // The ratio is width to height with height fixed at 0.5, so cover mode crops 1.0:0.5, a
        // 2:1 wide rectangle, and avatar mode crops 0.5:0.5, a square.
        double widthRatio;
        if (isCover){
            widthRatio = 1.0;
        }else{
            widthRatio = 0.5;
        }
        // Cropping runs in WeiChatCropActivity and writes to mDestinationUri; its result comes
        // back through onActivityResult.
        UCrop.of(uri, mDestinationUri)
                .withTargetActivity(WeiChatCropActivity.class)
                .withAspectRatio((float) widthRatio, 0.5f)
                .start(this);
    }

    /**
     * 上传并显示裁剪后的图片
     *
     * @param result 裁剪后的数据
     */
    private void handleCropResult(Intent result) {
        // A null output URI means no cropped image came back, so nothing is uploaded and the
        // jianjie_no message is shown.
        final Uri resultUri = UCrop.getOutput(result);
        if (null != resultUri) {
            // The upload starts first and runs in the background; the preview below is updated
            // from the same file whether or not the upload later succeeds.
            sendImgData(resultUri);
            try {
                Log.i("TAG", "handleCropResult: "+resultUri);
                // Decodes the cropped file for an immediate preview; if reading fails, the
                // IOException is swallowed and the previous image stays.
                imageIv.setImageBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri));
            } catch (IOException e) {
            }
        } else {
            MyToast.showToast(this,getText(R.string.jianjie_no)+"");
        }
    }

    private void sendImgData(Uri resultUri) {
        MyAlertDialog.showAlertCancelFalse(this);
        File cacheDir = getExternalCacheDir();
        // A new client is built for each upload, with a 15 s connect timeout, 20 s read and write
        // timeouts, and a 10 MiB cache (10 * 1024 * 1024 bytes) in the external cache directory.
        OkHttpClient mOkHttpClient = new OkHttpClient
                .Builder()
                .connectTimeout(15, TimeUnit.SECONDS)//设置超时时间
                .writeTimeout(20, TimeUnit.SECONDS)//设置写入超时时间
                .readTimeout(20, TimeUnit.SECONDS)//设置读取超时时间
                .cache(new Cache(cacheDir.getAbsoluteFile(), 10 * 1024 * 1024))//设置缓存文件及缓存大小--缓存大小10M
                .build();
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The file is read from the path of resultUri and sent under the form field "file" with
        // its own file name.
        File file = new File(resultUri.getPath());
        multipartBodyBuilder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(MEDIA_TYPE_IMAGE), file));
        String url = "https://api.service.example/android/v1.user/changeuserimg";
        // Cover mode switches to the upload endpoint, whose reply must carry "fullurl" for the
        // follow-up cover request.
        if (isCover){
            url = "https://api.service.example/android/v1.upload/uploadimg";
        }
        MultipartBody multipartBody = multipartBodyBuilder.build();
        Request request = new Request.Builder()
                .header("token", Utils.getToken(this))
                .header("Authorization", "Client-ID " + "...")
                .url(url).post(multipartBody).build();
        // enqueue runs the call on OkHttp's background threads, so every UI change in the
        // callbacks is posted back with runOnUiThread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override// 请求错误回调方法
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(ChangeAvatarActivity.this, getText(R.string.internet_error)+"");
                        MyAlertDialog.dismissAlert();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here on the background thread, because string() does blocking
                // I/O, before parsing moves to the UI thread.
                final String json = response.body().string();
                MyAlertDialog.dismissAlert();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // Status 200 counts as success; any other status shows
                            // upload_img_filed, and a missing key or malformed JSON falls to the
                            // catch and shows the network error text.
                            if(jsonObject.getInt("status") == 200){
                                MyToast.showToast(ChangeAvatarActivity.this, "غەلبىلىك بولدى");
                                // Only cover mode needs the second request, which passes the
                                // uploaded image's "fullurl" on to be saved as the cover.
                                if (isCover){
                                    updateCoverData(jsonObject.getString("fullurl"));
                                }
                            }else{
                                MyToast.showToast(ChangeAvatarActivity.this, getText(R.string.upload_img_filed)+"");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(ChangeAvatarActivity.this, getText(R.string.internet_error)+"");
                        }
                        finally {
                            MyAlertDialog.dismissAlert();
                        }
                    }
                });
            }
        });
    }

    /**
     * Saves an uploaded image as the user's cover with a GET request whose "cover" query parameter
     * is fullurl appended as is, and reports the outcome in a toast.
     */
    private void updateCoverData(String fullurl) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().addHeader("token", Utils.getToken(this)).get()
                .url("https://api.service.example/android/v1.user/editmycover?cover="+fullurl)
                .build();
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(ChangeAvatarActivity.this, getText(R.string.internet_error)+"");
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
                            Log.i("", "run: "+json);
                            JSONObject jsonObject = new JSONObject(json);
                            // On status 200 the success text is shown; otherwise the raw response
                            // JSON itself becomes the toast text.
                            if(jsonObject.getInt("status") == 200){
                                MyToast.showToast(ChangeAvatarActivity.this, getText(R.string.success)+"");
                            }else{
                                MyToast.showToast(ChangeAvatarActivity.this, json+"");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(ChangeAvatarActivity.this, getText(R.string.internet_error)+"");
                        }
                    }
                });
            }
        });
    }
}
