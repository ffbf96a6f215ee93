/*
 * Collects a new lesson's name, description, cover image, free or paid price and sub-category,
 * then posts them to the server as a form. Categories are fetched once at creation and shown in a
 * horizontal list. Tapping one records its position in the shared Utils.teacher_categories_index
 * and its id in categoryID. A picked cover image is previewed at once, then compressed with Luban
 * and uploaded, and only an upload that returns status 200 fills imgUrl. The price switch sets
 * is_vip and slides the price row in or out, and saveLesson submits only when the collected state
 * passes every check.
 */
package cn.dallabex.nixan.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.adapter.teacheradapter.LessonChoiceCategoriesAdapter;
import cn.dallabex.nixan.bean.HomeFragmentServiceBean;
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
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class LessonChoiceActivity extends AppCompatActivity {

    private RecyclerView categories_recycler_view;
    private ImageView lesson_img;
    private Switch lesson_price_switchs;
    /**
     * Backing list shared with the category adapter. getCategories appends to it, and the click
     * handler looks items up by adapter position, so positions in the list and the adapter must
     * stay aligned.
     */
    private List<HomeFragmentServiceBean> serviceItems = new ArrayList<>();
    /**
     * Set as soon as an image is picked, not when its upload succeeds. imgUrl can therefore still
     * be empty at submit time, so saveLesson checks both.
     */
    private boolean is_img = false;
    /**
     * 1 means paid and 0 means free. It starts at 1, so saveLesson requires a price until the
     * switch reports unchecked.
     */
    private int is_vip = 1;
    private EditText lesson_price;
    private LinearLayout lesson_price_line;
    /**
     * -1 means no category chosen, and saveLesson refuses to submit while it holds that value.
     */
    private int categoryID = -1;
    private static final String MEDIA_TYPE_PNG = "image/*;";
    private EditText lesson_description_edit;
    private EditText lesson_name;
    /**
     * Server address of the uploaded cover. It is cleared on each new pick and set only by a
     * successful upload, so it never refers to an older picture than the one shown.
     */
    private String imgUrl = "";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_choice);
        lesson_price_switchs = findViewById(R.id.lesson_price_switchs);
        lesson_img = findViewById(R.id.lesson_img);
        lesson_price = findViewById(R.id.lesson_price_edit);
        categories_recycler_view = findViewById(R.id.categories_recycler_view);
        lesson_description_edit = findViewById(R.id.lesson_description_edit);
        lesson_name = findViewById(R.id.lesson_name);
        lesson_price_line = findViewById(R.id.lesson_price_line);
        findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LessonChoiceActivity.this.finish();
            }
        });
        ((TextView) findViewById(R.id.headerTitle)).setText("\u062f\u06d5\u0631\u0633 \u0686\u0649\u0642\u0649\u0631\u0634");

        findViewById(R.id.add_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveLesson();
            }
        });

        // Categories scroll sideways in a single row.
        LinearLayoutManager linear = new LinearLayoutManager(this);
        linear.setOrientation(LinearLayoutManager.HORIZONTAL);
        categories_recycler_view.setLayoutManager(linear);

        // Each toggle both animates the price row and updates is_vip, which saveLesson reads to
        // decide whether a price is required.
        lesson_price_switchs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                slidePriceRow(isChecked);
                if (isChecked) {
                    is_vip = 1;
                    ((TextView) findViewById(R.id.switch_title)).setText(" ھەقلىق ");
                } else {
                    is_vip = 0;
                    ((TextView) findViewById(R.id.switch_title)).setText(" ھەقسىز ");
                }
            }
        });
        MyStatusBar.setStatusBar(this, getColor(R.color.myColor));
        lesson_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2 is the only code onActivityResult acts on.
                Intent it = new Intent(Intent.ACTION_PICK,null);
                it.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
                startActivityForResult(it,2);
            }
        });
        // The category request is asynchronous. The reset below therefore runs before any
        // server items arrive.
        getCategories();
        // No category starts chosen: a position left from an earlier screen is not an id.
        Utils.teacher_categories_index = -1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data Intent or a result other than RESULT_OK is ignored.
        if (resultCode==RESULT_OK&&data!=null){
            if (requestCode==2){
                // The preview is shown straight from the content URI, while imgUrl is emptied so
                // an earlier upload's address cannot be submitted with the new picture. The URI is
                // then turned into the file path that compressImg expects.
                lesson_img.setImageURI(data.getData());
                is_img = true;
                imgUrl = "";
                compressImg(Utils.getRealUri(data.getData(),LessonChoiceActivity.this));
                return;
            }
        }
    }


    /**
     * Sends a GET with the token header and parses the reply on the main thread. Each element of
     * the data array becomes a HomeFragmentServiceBean with id, img, title and pid. A missing key
     * or bad JSON stops the parse, shows the network error toast and attaches no adapter, although
     * items added before the error stay in serviceItems.
     */
    public void getCategories() {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(LessonChoiceActivity.this))
                .get()
                .url("https://app-server.example/android/v1.school/getschoolsubcategory")
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                LessonChoiceActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(LessonChoiceActivity.this,""+getText(R.string.internet_error));
                    }
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                final String json_data = response.body().string();
                LessonChoiceActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject json_object = new JSONObject(json_data);
                            JSONArray json_array = json_object.getJSONArray("data");
                            for (int i = 0; i < json_array.length(); i++) {
                                JSONObject json_item = json_array.getJSONObject(i);
                                HomeFragmentServiceBean serviceBean = new HomeFragmentServiceBean();
                                serviceBean.setId(json_item.getInt("id"));
                                serviceBean.setImg(json_item.getString("img"));
                                serviceBean.setTitle(json_item.getString("title"));
                                serviceBean.setPid(json_item.getInt("pid"));
                                serviceItems.add(serviceBean);
                            }
                            // The adapter is created only after the whole array is parsed, so it
                            // sees the complete list.
                            final LessonChoiceCategoriesAdapter serviceAdapter = new LessonChoiceCategoriesAdapter(serviceItems);
                            categories_recycler_view.setAdapter(serviceAdapter);
                            serviceAdapter.setItemClick(new LessonChoiceCategoriesAdapter.ItemClick() {
                                @Override
                                public void onItemClick(int pos) {
                                    // The position goes to the static
                                    // Utils.teacher_categories_index and the item's id to
                                    // categoryID. notifyDataSetChanged then redraws every row
                                    // after the selection changes.
                                    Utils.teacher_categories_index = pos;
                                    categoryID = serviceItems.get(pos).getId();
                                    serviceAdapter.notifyDataSetChanged();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(LessonChoiceActivity.this, "" + getText(R.string.internet_error));
                        }
                    }
                });
            }
        });
    }
    /**
     * Compresses the picked image before uploading it. If compression fails, onError does nothing,
     * so no upload happens and imgUrl stays empty.
     */
    private void compressImg(String filePath){
        File file = new File(filePath);
        Luban.with(this)
                .load(file)
                .putGear(1)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // The compressed output file, not the original pick, is what gets
                        // uploaded.
                        uploadImg(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }).launch();
    }


    /**
     * Uploads the compressed file under the form field file with the token header. Status 200
     * stores fullurl in imgUrl, and the preview is left alone because it already shows the picked
     * image. Any other status or a parse error only shows a toast, so imgUrl stays empty and
     * saveLesson keeps refusing.
     */
    private void uploadImg(File imgFile){
        MyAlertDialog.showAlertCancelFalse(this);
        final File fileCacheItem = getExternalCacheDir();
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)//设置连接超时时间
                .writeTimeout(20, TimeUnit.SECONDS)//设置写入超时时间
                .readTimeout(20, TimeUnit.SECONDS)//设置读取超时时间
                .cache(new Cache(fileCacheItem.getAbsoluteFile(), 10 * 1024 * 1024))
                .build();
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        builder.addFormDataPart("file", imgFile.getName(), RequestBody.create(MediaType.parse(MEDIA_TYPE_PNG), imgFile));
        MultipartBody multipartBody = builder.build();
        Request request = new Request.Builder()
                .header("token", Utils.getToken(LessonChoiceActivity.this))
                .header("Authorization", "Client-ID " + "...")
                .url("https://app-server.example/android/v1.upload/uploadimg")
                .post(multipartBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call,@NonNull IOException e) {
                LessonChoiceActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(LessonChoiceActivity.this,""+getText(R.string.internet_error));
                        MyAlertDialog.dismissAlert();
                    }
                });

            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                final String json_str;
                try {
                    // A body read failure is sent to onFailure so the dialog is still dismissed.
                    json_str = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                LessonChoiceActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject json_object = new JSONObject(json_str);
                            if (json_object.getInt("status") == 200) {
                                imgUrl = json_object.getString("fullurl");
                            } else {
                                MyToast.showToast(LessonChoiceActivity.this, "" + getText(R.string.upload_img_filed));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(LessonChoiceActivity.this, "" + getText(R.string.internet_error));
                        }finally {
                            // The dialog closes on success, on a non-200 status and on a caught
                            // exception alike.
                            MyAlertDialog.dismissAlert();
                        }
                    }
                });
            }
        });
    }



    /**
     * Checks run in a fixed order and only the first failure is shown. The checks are: a name of
     * at least 2 characters, a description, a picked and uploaded image, a price when the lesson is
     * paid, and a chosen category.
     */
    public void saveLesson() {

        // The length counts raw characters, so for example two spaces pass as a name while a
        // single letter does not.
        if (lesson_name.getText().toString().length() < 2){
            MyToast.showToast(LessonChoiceActivity.this,"دەرس ئىسمىنى تولۇق كىرگۈزۈڭ");
        }else if(lesson_description_edit.getText().toString().length() < 1){
            MyToast.showToast(LessonChoiceActivity.this,"دەرس چۈشەندۈرلىشنى كىرگۈزۈڭ");
        }else if (!is_img || imgUrl.isEmpty()){
            MyToast.showToast(LessonChoiceActivity.this,"دەرس مۇقاۋا رەسىمنى تاللاڭ");
        }else if (lesson_price.getText().toString().length() <1 && is_vip == 1){
            MyToast.showToast(LessonChoiceActivity.this,"دەرس باھاسىنى كىرگۈزۈڭ");
        }else if (categoryID == -1){
            MyToast.showToast(LessonChoiceActivity.this,"دەرس تۈرىنى تاللاڭ");
        }else {
            OkHttpClient okHttpClient = new OkHttpClient();
            // The category id and is_vip are sent as decimal strings, for example "7" and "1",
            // next to the text fields and the uploaded image address.
            RequestBody requestBody = new FormBody.Builder()
                    .add("subcategory_id", String.valueOf(categoryID))
                    .add("title", lesson_name.getText().toString())
                    .add("description", lesson_description_edit.getText().toString())
                    .add("img",imgUrl)
                    .add("price", lesson_price.getText().toString())
                    .add("is_vip", String.valueOf(is_vip))
                    .build();
            Request request = new Request.Builder()
                    .addHeader("token", Utils.getToken(LessonChoiceActivity.this))
                    .post(requestBody)
                    .url("https://app-server.example/android/v1.school/addschoolclasses")
                    .build();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call,@NonNull IOException e) {
                    LessonChoiceActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.showToast(LessonChoiceActivity.this, "" + getText(R.string.internet_error));
                        }
                    });
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    // The JSON is parsed on the main thread. A non-200 status shows a failure
                    // toast and keeps the form open.
                    final String json = response.body().string();
                    LessonChoiceActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                if (jsonObject.getInt("status") == 200) {
                                    MyToast.showToast(LessonChoiceActivity.this, "" + getText(R.string.send_video_yes));
                                    // After a success toast the screen closes following a 300 ms
                                    // delay. The Handler is created on the main thread inside
                                    // runOnUiThread.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            LessonChoiceActivity.this.finish();
                                        }
                                    }, 300);
                                } else {
                                    MyToast.showToast(LessonChoiceActivity.this, "" + getText(R.string.send_video_no));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                MyToast.showToast(LessonChoiceActivity.this, "" + getText(R.string.internet_error));
                            }

                        }
                    });
                }
            });
        }
    }

    /**
     * Slides the price row sideways by its own width over 300 ms. Showing animates from an offset
     * of 1, one full width to the right, to 0. Hiding animates from 0 to 1. The visibility change
     * is posted with a 1 ms delay, so it takes effect just after the animation starts, not when it
     * ends.
     */
    public void slidePriceRow(final boolean isShow) {
        TranslateAnimation leftAnimation = null;
        if (isShow) {
            leftAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        } else {
            leftAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF,
                   0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        }
        leftAnimation.setDuration(300);
        lesson_price_line.startAnimation(leftAnimation);
        lesson_price_line.postDelayed(new Runnable() {
            public void run() {
                if (isShow) {
                    lesson_price_line.setVisibility(View.VISIBLE);
                } else {
                    lesson_price_line.setVisibility(View.GONE);
                }
            }
        }, 1);
    }


}
