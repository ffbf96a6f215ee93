/*
 * Loads the teacher's school page from the server and rebuilds every view from it on each resume.
 * getData fills the horizontal banner list, the teacher block and the class-type grid, and keeps
 * name, intro and avatar in fields so the teacher block can hand them to EditTeacherMsgActivity. A
 * banner tap starts an image pick whose request code is the banner's slot. onActivityResult passes
 * the file to uploadBanner, which uploads it, saves its URL under img1 to img5 and reloads on
 * success. A tap reported by the type grid deletes that type by id through deleteType, which also
 * reloads on success. All requests are enqueued on OkHttp threads, and results return to the UI
 * thread before views or fields change.
 */
package cn.dallabex.nixan.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.adapter.ClassEditTypesAdapter;
import cn.dallabex.nixan.adapter.EditClassTeacherBannerAdapter;
import cn.dallabex.nixan.bean.TeacherIntroduceBean;
import cn.dallabex.nixan.util.MyAlertDialog;
import cn.dallabex.nixan.util.Utils;
import cn.dallabex.nixan.view.MyToast;

import com.bumptech.glide.Glide;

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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The teacher's school page as the public sees it, to edit: five banner images (each replaced by
 * picking and uploading a new one), the teacher's name, intro and avatar (edited in
 * EditTeacherMsgActivity) and the class types (deleted here, added in AddClassTypesActivity).
 */
public class EditClassMsgActivity extends AppCompatActivity {
    private RecyclerView bannerRecycler;
    private GridView typesGrid;
    private ImageView avatarImg;
    private TextView nameText, contentText;
    /**
     * Copied from the last successful load and empty strings until then, so opening the teacher
     * editor before data arrives passes empty extras.
     */
    private String avatar = "", name = "", content = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_class_msg);
        findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.headerTitle)).setText(getText(R.string.edit_class_msg_title));
        bannerRecycler = findViewById(R.id.edit_class_msg_banner_recycler);
        // A horizontal LinearLayoutManager lays the banners out in one row that scrolls sideways.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        bannerRecycler.setLayoutManager(manager);
        typesGrid = findViewById(R.id.edit_class_msg_types_grid);
        avatarImg = findViewById(R.id.edit_class_msg_avatar);
        nameText = findViewById(R.id.edit_class_msg_name);
        contentText = findViewById(R.id.edit_class_msg_content);
        findViewById(R.id.edit_class_msg_teacher).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditClassMsgActivity.this, EditTeacherMsgActivity.class);
                // The teacher id is the logged-in user's id, the same id getData queries.
                intent.putExtra("id", Utils.getUserID(EditClassMsgActivity.this));
                intent.putExtra("avatar", avatar);
                intent.putExtra("name", name);
                intent.putExtra("content", content);
                startActivity(intent);
            }
        });
    }

    /** Reloads the page each time, so edits made on the screens it opens show on return. */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    private void getData() {
        // The page is fetched with the user's id in the query string and no token header, unlike
        // the edit and delete calls below.
        Request request = new Request.Builder().get()
                .url("https://app.example/android/v1.school/getschooltechdesc?id=" + Utils.getUserID(this))
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(EditClassMsgActivity.this, "" + getText(R.string.internet_error));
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
                            JSONObject data = object.getJSONObject("data");
                            // Banners and teacher fields sit under data.resume, the types under
                            // data.subcategory; a missing key throws, the catch shows the network
                            // error, and the views keep their previous content.
                            JSONObject resume = data.getJSONObject("resume");
                            List<String> banners = new ArrayList<>();
                            // Exactly five banners are read, from keys img1 to img5; slot 1 sits
                            // at list index 0, and the slot numbers match the request codes 1 to 5
                            // that onActivityResult accepts.
                            for (int i = 1; i <= 5; i++) {
                                banners.add(resume.getString("img" + i));
                            }
                            // A new adapter with a new listener is built on every load, so nothing
                            // carries over from an earlier response.
                            EditClassTeacherBannerAdapter bannerAdapter = new EditClassTeacherBannerAdapter(banners);
                            bannerAdapter.setOnItemClickListener(new EditClassTeacherBannerAdapter.OnItemClickListener() {
                                @Override
                                public void onClick(int slot) {
                                    // The request code is the banner's slot, 1 to 5.
                                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                    startActivityForResult(intent, slot);
                                }
                            });
                            bannerRecycler.setAdapter(bannerAdapter);

                            name = resume.getString("name");
                            content = resume.getString("content");
                            avatar = resume.getString("img");
                            nameText.setText(name);
                            contentText.setText(content);
                            Glide.with(EditClassMsgActivity.this).load(avatar).circleCrop().into(avatarImg);

                            List<TeacherIntroduceBean> types = new ArrayList<>();
                            JSONArray subcategory = data.getJSONArray("subcategory");
                            for (int i = 0; i < subcategory.length(); i++) {
                                TeacherIntroduceBean bean = new TeacherIntroduceBean();
                                bean.setId(subcategory.getJSONObject(i).getInt("id"));
                                bean.setTitle(subcategory.getJSONObject(i).getString("title"));
                                bean.setImg(subcategory.getJSONObject(i).getString("img"));
                                // Type 1 marks a real class type; the trailing placeholder added
                                // below gets no setType call.
                                bean.setType(1);
                                types.add(bean);
                            }
                            // The last tile adds a type.
                            types.add(new TeacherIntroduceBean());
                            // The grid's listener hands back a type id, which goes straight to
                            // deleteType.
                            ClassEditTypesAdapter typesAdapter = new ClassEditTypesAdapter(EditClassMsgActivity.this, types);
                            typesAdapter.setOnItemClickListener(new ClassEditTypesAdapter.OnItemClickListener() {
                                @Override
                                public void onClick(int id) {
                                    deleteType(id);
                                }
                            });
                            typesGrid.setAdapter(typesAdapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(EditClassMsgActivity.this, "" + getText(R.string.internet_error));
                        } finally {
                            MyAlertDialog.dismissAlert();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only codes 1 to 5 are banner picks, and the code becomes the slot; for example, a pick
        // started from slot 3 replaces img3.
        if (requestCode >= 1 && requestCode <= 5 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            uploadBanner(requestCode, new File(Utils.getRealUri(data.getData(), this)));
        }
    }

    /** Uploads the picked image, then saves its URL as banner img1..img5 of the school page. */
    private void uploadBanner(final int slot, File file) {
        // The alert stays up across the upload and the save chained after it; the handlers below
        // dismiss it.
        MyAlertDialog.showAlertCancelFalse(this);
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*;"), file))
                .build();
        Request request = new Request.Builder().header("token", Utils.getToken(this))
                .url("https://api.example/android/v1.upload/uploadimg").post(body).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(EditClassMsgActivity.this, "" + getText(R.string.internet_error));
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
                            // A non-200 upload stops here; the finally still dismisses the alert.
                            if (object.getInt("status") != 200) {
                                MyToast.showToast(EditClassMsgActivity.this, "" + getText(R.string.upload_img_filed));
                                return;
                            }
                            // Only one field, img followed by the slot number, is sent; for slot 2
                            // the form is img2 with the new URL, so it carries just the changed
                            // banner.
                            RequestBody form = new FormBody.Builder().add("img" + slot, object.getString("fullurl")).build();
                            Request request = new Request.Builder().addHeader("token", Utils.getToken(EditClassMsgActivity.this))
                                    .url("https://app-server.example/android/v1.school/editschool").post(form).build();
                            // The save is started from inside the upload's UI-thread handler, so
                            // it runs only once the upload has returned a URL.
                            new OkHttpClient().newCall(request).enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            MyToast.showToast(EditClassMsgActivity.this, "" + getText(R.string.internet_error));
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
                                                if (object.getInt("status") == 200) {
                                                    MyToast.showToast(EditClassMsgActivity.this, "" + getText(R.string.update_yes));
                                                    // A successful save reloads the whole page, so the
                                                    // banner list is rebuilt from the server with the
                                                    // new image in its slot.
                                                    getData();
                                                } else {
                                                    MyToast.showToast(EditClassMsgActivity.this, "" + getText(R.string.update_no));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                MyToast.showToast(EditClassMsgActivity.this, "" + getText(R.string.internet_error));
                                            } finally {
                                                MyAlertDialog.dismissAlert();
                                            }
                                        }
                                    });
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(EditClassMsgActivity.this, "" + getText(R.string.internet_error));
                        } finally {
                            MyAlertDialog.dismissAlert();
                        }
                    }
                });
            }
        });
    }

    private void deleteType(int id) {
        // Deletion is a GET with the type id in the query string and the token header.
        Request request = new Request.Builder().addHeader("token", Utils.getToken(this)).get()
                .url("https://api.example/android/v1.school/delschoolsubcategory?id=" + id).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(EditClassMsgActivity.this, "" + getText(R.string.internet_error));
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
                            if (object.getInt("status") == 200) {
                                MyToast.showToast(EditClassMsgActivity.this, "" + getText(R.string.delete_video_yes));
                                // Reloading rebuilds the grid from the server, so the deleted type
                                // drops out of it.
                                getData();
                            } else {
                                MyToast.showToast(EditClassMsgActivity.this, "" + getText(R.string.delete_video_no));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(EditClassMsgActivity.this, "" + getText(R.string.internet_error));
                        } finally {
                            MyAlertDialog.dismissAlert();
                        }
                    }
                });
            }
        });
    }
}
