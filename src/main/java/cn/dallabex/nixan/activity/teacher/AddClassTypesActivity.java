/*
 * Collects a class type's name and icon and sends them to the server in two stages. Picking a
 * gallery image (request code 1) leads through onActivityResult to uploadIcon. A successful upload
 * stores the returned full URL in iconUrl and shows it as a circular icon. The add button requires
 * a non-empty name and iconUrl before addType posts both with the user's token. On status 200 the
 * screen closes 300 ms after a success toast. Each network callback arrives off the main thread
 * and moves its work to the UI thread with runOnUiThread before it touches views or fields.
 */
package cn.dallabex.nixan.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.util.MyAlertDialog;
import cn.dallabex.nixan.util.Utils;
import cn.dallabex.nixan.view.MyToast;

import com.bumptech.glide.Glide;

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

/**
 * Adds a class type to the teacher's school page: a name and an icon, which is uploaded as soon
 * as it is picked.
 */
public class AddClassTypesActivity extends AppCompatActivity {
    private EditText nameEdit;
    private ImageView iconImg;
    /**
     * Empty until an upload succeeds, and the add button refuses to send while it is empty, so a
     * type can't be added without an uploaded icon; a later upload overwrites it.
     */
    private String iconUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_class_types);
        findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.headerTitle)).setText(getText(R.string.add_class_types_title));
        nameEdit = findViewById(R.id.add_class_type_name_edit);
        iconImg = findViewById(R.id.add_class_type_icon);
        iconImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK on the external images collection opens a gallery picker; request
                // code 1 is the only code onActivityResult reacts to.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 1);
            }
        });
        findViewById(R.id.add_class_type_addBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks count characters only, so a name made of spaces passes; the icon
                // check depends on a finished upload, not just a picked image.
                if (nameEdit.getText().length() <= 0 || iconUrl.length() <= 0) {
                    MyToast.showToast(AddClassTypesActivity.this, "" + getText(R.string.please_input_msg_tips));
                    return;
                }
                addType();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without a URI are ignored, leaving any earlier icon in
        // place; the content URI is turned into a file through Utils.getRealUri before upload.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            uploadIcon(new File(Utils.getRealUri(data.getData(), this)));
        }
    }

    private void uploadIcon(File file) {
        // Shows MyAlertDialog's alert while uploading; the failure handler and the finally of the
        // response handler each dismiss it.
        MyAlertDialog.showAlertCancelFalse(this);
        // The image goes as a multipart form part named file, keeping the local file name.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*;"), file))
                .build();
        Request request = new Request.Builder()
                .header("token", Utils.getToken(this))
                .url("https://api.example/android/v1.upload/uploadimg")
                .post(body)
                .build();
        // enqueue runs the request on an OkHttp background thread, which is why both callbacks
        // post their UI work with runOnUiThread.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(AddClassTypesActivity.this, "" + getText(R.string.internet_error));
                        MyAlertDialog.dismissAlert();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the callback thread, since string() performs I/O and
                // can be read only once; only the resulting text crosses to the UI thread.
                final String json = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(json);
                            // Any status other than 200 counts as a failed upload and leaves
                            // iconUrl unchanged; a missing status or fullurl key throws and lands
                            // in the catch as a network error.
                            if (object.getInt("status") == 200) {
                                iconUrl = object.getString("fullurl");
                                // The preview loads the server URL rather than the local file, so
                                // it shows the uploaded copy.
                                Glide.with(AddClassTypesActivity.this).load(iconUrl).circleCrop().into(iconImg);
                            } else {
                                MyToast.showToast(AddClassTypesActivity.this, "" + getText(R.string.upload_img_filed));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(AddClassTypesActivity.this, "" + getText(R.string.internet_error));
                        } finally {
                            // Runs on success, rejection and parse failure alike, so the alert
                            // never stays up after a response.
                            MyAlertDialog.dismissAlert();
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts form fields title (the edit's text) and img (the uploaded icon URL), with the token
     * header for authorisation.
     */
    private void addType() {
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(this))
                .post(new FormBody.Builder().add("title", nameEdit.getText().toString()).add("img", iconUrl).build())
                .url("https://api.example/android/v1.school/addschoolsubcategory")
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(AddClassTypesActivity.this, "" + getText(R.string.internet_error));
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
                            if (new JSONObject(json).getInt("status") == 200) {
                                MyToast.showToast(AddClassTypesActivity.this, "" + getText(R.string.success));
                                // Closing waits 300 ms after the success toast is shown rather
                                // than finishing at once.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 300);
                            } else {
                                MyToast.showToast(AddClassTypesActivity.this, "" + getText(R.string.send_video_no));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(AddClassTypesActivity.this, "" + getText(R.string.internet_error));
                        }
                    }
                });
            }
        });
    }
}
