/*
 * Collects a phone number and an ID card photo, then submits both for real-name verification.
 * Tapping the image opens the gallery, and the picked picture is shown at once. It is then
 * resolved to a file path, compressed by Luban and uploaded as multipart form data, and the URL
 * the server returns is kept in idImgUrl. The confirm button sends the verification form only when
 * the phone field is non-empty and that URL is set, so the upload must finish first. A 200 status
 * opens AuthenticationResult and closes this screen; any other status, a network failure or a
 * parse error only shows a toast.
 */
package cn.dallabex.nixan.activity.authenticationactivitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.util.MyStatusBar;
import cn.dallabex.nixan.util.Utils;
import cn.dallabex.nixan.view.MyToast;

import java.io.File;
import java.io.IOException;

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

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class IdentityInformationActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText phoneEdit;
    private ImageView idImg;
    private Button yesBtn;
    /**
     * Stays empty until an upload reply carrying fullurl arrives; the confirm check uses its
     * length to tell whether the photo has been uploaded.
     */
    private String idImgUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_information);
        MyStatusBar.setStatusBar(this, this.getColor(R.color.white));
        findViewById(R.id.headerExit).setOnClickListener(this);
        phoneEdit = findViewById(R.id.identity_phone_edit);
        yesBtn = findViewById(R.id.go_page_bt);
        idImg = findViewById(R.id.identity_id_img);
        idImg.setOnClickListener(this);
        yesBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.headerExit:
                finish();
                break;
            case R.id.identity_id_img:
                intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Request code 1 is the only one onActivityResult acts on, so the two values must
                // match.
                startActivityForResult(intent, 1);
                break;
            case R.id.go_page_bt:
                // Both inputs must be present: a phone of at least one character and a non-empty
                // uploaded image URL. Otherwise a toast asks for input and nothing is sent.
                if (phoneEdit.getText().length() > 0 && idImgUrl.length() > 0)
                    applyRealNameData();
                else
                    MyToast.showToast(IdentityInformationActivity.this, getText(R.string.please_input_msg_tips) + "");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a result other than RESULT_OK and is ignored, so any earlier
        // image and URL stay in place.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            idImg.setImageURI(uri);
            // The content URI is turned into a filesystem path because Luban loads from a File.
            getFile(Utils.getRealUri(uri, this));
        }
    }

    /**
     * Compression runs asynchronously and only onSuccess carries the flow on; onStart and onError
     * do nothing, so idImgUrl changes only after a successful compress and upload.
     */
    private void getFile(String path) {
        Luban.with(this)        //传入要压缩的图片
                .load(new File(path))
                .putGear(1)
                .setCompressListener(new OnCompressListener() {   //设置回调
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        uploadImgData(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }).launch();    //启动压缩
    }

    /**
     * Sends the file as a multipart form under the field name file and stores the fullurl of the
     * JSON reply on the UI thread. The picture is already shown by then, but confirm is still
     * refused until this reply lands.
     */
    private void uploadImgData(File file) {
        OkHttpClient client = new OkHttpClient();
        RequestBody image = RequestBody.create(MediaType.parse("image/png;"), file);
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), image)
                .build();
        Request request = new Request.Builder().url("https://api.example/android/v1.upload/uploadimg").post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(IdentityInformationActivity.this, getText(R.string.internet_error) + "");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's callback thread so the network read stays off the
                // main thread; only the parsing and the field update are handed to the UI thread.
                String json = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.i("TAG", "run: " + json);
                            JSONObject jsonObject = new JSONObject(json);
                            // A reply without fullurl throws here, so idImgUrl keeps its previous
                            // value and the network error toast is shown.
                            idImgUrl = jsonObject.getString("fullurl");
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(IdentityInformationActivity.this, getText(R.string.internet_error) + "");

                        }
                    }
                });
            }
        });
    }

    /**
     * Posts tel and iccard, where iccard carries the uploaded image URL, as a form with the stored
     * token header, then branches on the numeric status field of the JSON reply.
     */
    private void applyRealNameData() {
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody body = new FormBody.Builder()
                .add("tel", phoneEdit.getText().toString())
                .add("iccard", idImgUrl)
                .build();
        Request request = new Request.Builder().addHeader("token", Utils.getToken(this)).url("https://api.example/android/v1.wxlive/ispass").post(body).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(IdentityInformationActivity.this, getText(R.string.internet_error) + "");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String reString = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.i("TAG", "run: " + reString);
                            JSONObject reData = new JSONObject(reString);
                            // Only status 200 counts as success. For example, a reply of
                            // {"status":200} shows the success toast, opens the result screen and
                            // finishes this one, so Back does not return to the form.
                            if (reData.getInt("status") == 200) {
                                MyToast.showToast(IdentityInformationActivity.this, getText(R.string.send_video_yes) + "");
                                startActivity(new Intent(IdentityInformationActivity.this, AuthenticationResult.class));
                                finish();
                            } else
                                MyToast.showToast(IdentityInformationActivity.this, getText(R.string.fail_salturup_kayta) + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(IdentityInformationActivity.this, getText(R.string.internet_error) + "");
                        }
                    }
                });
            }
        });

    }
}
