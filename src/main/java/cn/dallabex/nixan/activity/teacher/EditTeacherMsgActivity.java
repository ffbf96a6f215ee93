/*
 * Lets a user edit a teacher's name, description and avatar, starting from values passed in the
 * launching Intent's extras and posting the edited form back to the server. Tapping the avatar
 * opens the system image picker. The picked image goes through a square crop screen into a fixed
 * cache file, and that file is uploaded as multipart form data. A successful upload replaces
 * teacherAvatar with the full URL the server returns, so a later save sends the new image address,
 * while a failed upload leaves the earlier address in place. Each network call shows a
 * MyAlertDialog dialog, receives its OkHttp callback on a background thread, and moves parsing and
 * UI work back to the main thread, where the dialog is dismissed on every outcome.
 */
package cn.dallabex.nixan.activity.teacher;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.activity.shortVideoactivitys.WeiChatCropActivity;
import cn.dallabex.nixan.util.MyAlertDialog;
import cn.dallabex.nixan.util.Utils;
import cn.dallabex.nixan.view.MyToast;

import com.bumptech.glide.Glide;
import com.kevin.crop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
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

public class EditTeacherMsgActivity extends AppCompatActivity {

    /**
     * Target file in the app's cache directory that the crop screen writes to. Every crop uses the
     * same cropImage.jpeg, and uploadImgRequest reads it back by path.
     */
    private Uri mDestinationUri;
    private EditText teacherNameEdit;
    private EditText teacherContentEdit;
    private ImageView teacherAvatarImg;
    private int teacherID;
    /**
     * Content type attached to the uploaded file part. Despite the constant's name, its value is a
     * wildcard image type rather than PNG in particular.
     */
    private static final String MEDIA_TYPE_PNG = "image/*;";
    /**
     * Image address sent as the img field on save. It starts as the avatar extra and is replaced
     * only when an upload returns status 200. The save button refuses to proceed while it is
     * empty.
     */
    private String teacherAvatar;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_teacher_msg);
        header();
        // Set up before any picker result can arrive, because startCropActivity passes it as the
        // crop output.
        mDestinationUri = Uri.fromFile(new File(getCacheDir(), "cropImage.jpeg"));
        teacherNameEdit = findViewById(R.id.add_class_type_name_edit);
        teacherContentEdit = findViewById(R.id.edit_teacher_msg_content);
        teacherAvatarImg = findViewById(R.id.add_class_type_icon);

        // The extras prefill the form. A missing id falls back to 0.
        teacherID = getIntent().getIntExtra("id",0);
        teacherAvatar = getIntent().getStringExtra("avatar");
        teacherNameEdit.setText(getIntent().getStringExtra("name"));
        teacherContentEdit.setText(getIntent().getStringExtra("content"));
        Glide.with(this).load(teacherAvatar).centerCrop().into(teacherAvatarImg);

        teacherAvatarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 tells onActivityResult to send the picked image on to the crop
                // step.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 1);
            }
        });

        findViewById(R.id.add_class_type_addBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Description, name and avatar address must all be non-empty. Otherwise a prompt
                // is shown and no request is sent.
                if (teacherContentEdit.getText().length() <= 0 || teacherNameEdit.getText().length() <= 0 | teacherAvatar.length() <= 0) {
                    MyToast.showToast(EditTeacherMsgActivity.this, "" + getText(R.string.please_input_msg_tips));
                    return;
                }
                updateDataRequest();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop, or any result other than RESULT_OK, is dropped without a
        // message.
        if (resultCode == RESULT_OK) {
            // Code 1 is the picker started from the avatar click. Code 69 is the one this activity
            // treats as the crop screen's result.
            if (requestCode == 1) {
                if (data.getData() != null) {
                    startCropActivity(data.getData());
                } else {
                    MyToast.showToast(EditTeacherMsgActivity.this, "" + getText(R.string.jianjie_no));
                }

            } else if (requestCode == 69) {
                handleCropResult(data);
            }
        }
    }

    /**
     * A ratio of 0.5 to 0.5 works out to 1:1, so the crop frame is square. The crop runs in
     * WeiChatCropActivity, writes to mDestinationUri, and its result comes back through
     * onActivityResult.
     */
    private void startCropActivity(@NonNull Uri uri) {
        UCrop.of(uri, mDestinationUri)
                .withTargetActivity(WeiChatCropActivity.class)
                .withAspectRatio(0.5f, 0.5f)
                .start(this);
    }

    /**
     * Reads the cropped file's URI from the result Intent. Loading it as a bitmap first means a
     * missing or unreadable file throws here. The exception is printed and the upload is skipped,
     * with no toast shown.
     */
    private void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            try {
                MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                uploadImgRequest(resultUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            MyToast.showToast(EditTeacherMsgActivity.this, "11;" + getText(R.string.jianjie_no));
        }
    }


    /**
     * Uploads the cropped file under the form field file, with the user token header. On status
     * 200 the returned fullurl becomes teacherAvatar and is loaded into the avatar view. Any other
     * status, or a parse error, only shows a toast and keeps the earlier address.
     */
    private void uploadImgRequest(Uri imgUrl) {
        MyAlertDialog.showAlertCancelFalse(this);
        final File cacheDir = getExternalCacheDir();
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)//设置连接超时时间
                .writeTimeout(20, TimeUnit.SECONDS)//设置写入超时时间
                .readTimeout(20, TimeUnit.SECONDS)//设置读取超时时间
                .cache(new Cache(cacheDir.getAbsoluteFile(), 10 * 1024 * 1024))
                .build();

        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        // imgUrl is the crop destination, a file URI, so its path is a plain file-system path that
        // File can open directly.
        File file = new File(imgUrl.getPath());
        builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(MEDIA_TYPE_PNG), file));
        MultipartBody multipartBody = builder.build();
        Request request = new Request.Builder()
                .header("token", Utils.getToken(EditTeacherMsgActivity.this))
                .header("Authorization", "Client-ID " + "...")
                .url("https://app-server.example/android/v1.upload/uploadimg")
                .post(multipartBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                e.printStackTrace();
                EditTeacherMsgActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(EditTeacherMsgActivity.this, "" + getText(R.string.internet_error));
                        MyAlertDialog.dismissAlert();
                    }
                });

            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                final String json_str;
                try {
                    // Reading the body can still fail after the headers arrive. That case is
                    // routed to onFailure so it gets the same toast and dialog dismissal.
                    json_str = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                EditTeacherMsgActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject json_object = new JSONObject(json_str);
                            // Only status 200 counts as success. The new address comes from the
                            // fullurl key.
                            if (json_object.getInt("status") == 200) {
                                teacherAvatar = json_object.getString("fullurl");
                                Glide.with(EditTeacherMsgActivity.this).load(teacherAvatar).centerCrop().into(teacherAvatarImg);
                            } else {
                                MyToast.showToast(EditTeacherMsgActivity.this, "" + getText(R.string.upload_img_filed));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(EditTeacherMsgActivity.this, "" + getText(R.string.internet_error));
                        }finally {
                            // The finally block closes the dialog whether parsing succeeds, the
                            // status differs from 200, or an exception is caught.
                            MyAlertDialog.dismissAlert();
                        }

                    }
                });
            }
        });
    }

    /**
     * Posts name, content and the current teacherAvatar as form fields with the token header. On
     * status 200 it shows a success toast and closes the screen after a 300 ms delay. Any other
     * status leaves the form open so the user can try again.
     */
    private void updateDataRequest() {
        MyAlertDialog.showAlertCancelFalse(this);
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("name", teacherNameEdit.getText().toString())
                .add("content", teacherContentEdit.getText().toString())
                .add("img", teacherAvatar)
                .build();
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(EditTeacherMsgActivity.this))
                .url("https://app-server.example/android/v1.school/editschool")
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                EditTeacherMsgActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(EditTeacherMsgActivity.this, "" + getText(R.string.internet_error));
                        MyAlertDialog.dismissAlert();
                    }
                });
            }

            @Override
            public void onResponse(@NonNull Call call,@NonNull Response response) throws IOException {
                final String json_str;
                try {
                    // A body read failure goes through onFailure, which shows the network error
                    // toast and dismisses the dialog.
                    json_str = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                EditTeacherMsgActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject json_object = new JSONObject(json_str);
                            if (json_object.getInt("status") == 200) {
                                MyToast.showToast(EditTeacherMsgActivity.this, "" + getText(R.string.update_yes));
                                // This Handler is created inside runOnUiThread, so it is bound to
                                // the main looper and the delayed finish runs on the main thread.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        EditTeacherMsgActivity.this.finish();
                                    }
                                }, 300);
                            } else {
                                MyToast.showToast(EditTeacherMsgActivity.this, "" + getText(R.string.update_no));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(EditTeacherMsgActivity.this, "" + getText(R.string.internet_error));
                        }finally {
                            MyAlertDialog.dismissAlert();
                        }

                    }
                });

            }
        });
    }


    /**
     * Sets up the shared header: the exit button closes this screen and the title is set from a
     * string resource.
     */
    private void header() {
        findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditTeacherMsgActivity.this.finish();
            }
        });
        ((TextView) findViewById(R.id.headerTitle)).setText("" + getText(R.string.teacher_msg));
    }


}
