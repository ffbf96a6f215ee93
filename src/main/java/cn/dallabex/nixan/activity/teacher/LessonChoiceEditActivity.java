/*
 * Loads one existing lesson, named by the "id" intent extra, into an edit form and posts the
 * edited fields back to the server. onCreate starts two independent requests: one fills a
 * horizontal category list whose taps set categoryID, and one fills the name, description, image,
 * price and switch and sets imgUrl. Picking a gallery image starts a compress-then-upload chain,
 * and only a successful upload replaces imgUrl. A save made before that reply arrives sends the
 * previous URL. saveLesson checks the form, then sends the text fields together with the shared
 * imgUrl, categoryID and is_vip; on status 200 the screen closes. Every network callback moves to
 * the UI thread with runOnUiThread before it touches views or fields.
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

import com.bumptech.glide.Glide;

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

public class LessonChoiceEditActivity extends AppCompatActivity {
    /**
     * Categories parsed by getCategories, in server order; the adapter gets this same list, so a
     * clicked position indexes straight into it.
     */
    private List<HomeFragmentServiceBean> serviceItems = new ArrayList<>();
    private RecyclerView categories_recycler_view;// 分类RecyclerView
    private ImageView lesson_img; //课程图
    private EditText lesson_name;// 课程名称
    private EditText lesson_description_edit; // 课程简介
    private Switch lesson_price_switchs;// 会员开关
    private LinearLayout lesson_price_line; // 会员金额编辑
    private EditText lesson_price; // 课程金额
    private boolean is_img = false; //是否选择课程图
    /**
     * Set to 1 when the switch is checked and 0 when it is not. At 0, saveLesson skips the
     * empty-price check. Sent to the server as "is_vip".
     */
    private int is_vip = 1;//是否开启会员价 - 默认 会员
    /**
     * -1 means no category chosen, and the save is blocked while it stays -1. The click handler
     * stores the item id here and its list position in Utils.teacher_categories_index.
     */
    private int categoryID = -1;// 分类ID 默认 未选择
    /**
     * Passed to MediaType.parse for the multipart file part in uploadImg.
     */
    private static final String MEDIA_TYPE_PNG = "image/*;";// 网络请求类型
    /**
     * Starts empty, is set to the lesson's "img" by getLesson, and is replaced by the upload
     * reply's "fullurl". Whatever it holds is posted as "img" on save.
     */
    private String imgUrl = ""; // 课程图路径

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_choice_edit);
        // ====================== 获取视图（开如） ================
        lesson_price_switchs = findViewById(R.id.lesson_price_switchs);
        lesson_img = findViewById(R.id.lesson_img);
        lesson_price = findViewById(R.id.lesson_price_edit);
        categories_recycler_view = findViewById(R.id.categories_recycler_view);
        lesson_description_edit = findViewById(R.id.lesson_description_edit);
        lesson_name = findViewById(R.id.lesson_name);
        lesson_price_line = findViewById(R.id.lesson_price_line);
        // ====================== 获取视图（结束） ================
        // ====================== 标题头监听（开如） ================
        findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView headerTitle = findViewById(R.id.headerTitle);// 标题头
        headerTitle.setText("\u062f\u06d5\u0631\u0633 \u0686\u0649\u0642\u0649\u0631\u0634");
        // ====================== 标题头监听（结束） ================
        // ====================== 新增按钮监听（开始） =================
        findViewById(R.id.add_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveLesson(); // 保存课程数据
            }
        });
        // ====================== 新增按钮监听（结束） =================
        // ====================== 服务分类（开始） =================
        LinearLayoutManager categoriesManager = new LinearLayoutManager(this);
        // Horizontal, so the categories scroll sideways as a single row.
        categoriesManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        categories_recycler_view.setLayoutManager(categoriesManager);
        // ====================== 服务分类（结束） =================
        // ====================== 用户会员监听（开始） =================
        lesson_price_switchs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The price row slides in or out first, then is_vip and the switch label follow
                // the new state, so the flag always matches the switch.
                slidePriceRow(isChecked);
                if (isChecked) {
                    is_vip = 1;
                    TextView switch_title = findViewById(R.id.switch_title);
                    switch_title.setText(" ھەقلىق ");
                } else {
                    is_vip = 0;
                    TextView switch_title = findViewById(R.id.switch_title);
                    switch_title.setText(" ھەقسىز ");
                }
            }
        });

        // ====================== 用户会员监听（结束） =================
        // ====================== 设置状态栏颜色（开始） =================
        MyStatusBar.setStatusBar(this, getColor(R.color.myColor));
        // ====================== 设置状态栏颜色（结束） =================
        // ====================== 选择背景图片（开始） =================
        lesson_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2 is the only code onActivityResult acts on.
                Intent it = new Intent(Intent.ACTION_PICK, null);
                it.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(it, 2);
            }
        });
        // ====================== 选择背景图片（结束） =================
        // ====================== 读取已选分类 =================
        Utils.teacher_categories_index = -1;
        // =================== 获取服务分类 ===================
        getCategories();
        // ==================== 获取课程数据 =================
        getLesson();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a null result or another request code leaves the preview and imgUrl
        // untouched.
        if (resultCode == RESULT_OK && data != null && requestCode == 2) {
            // 选择本地图片
            lesson_img.setImageURI(data.getData());
            is_img = true;
            // The path string from Utils.getRealUri is opened as a File in compressImg.
            compressImg(Utils.getRealUri(data.getData(), this));
        }
    }

    /**
     * Sends a GET for the lesson with the "id" extra, which defaults to 0 when absent. It fills
     * the form from the reply's "data" object. A missing key or bad JSON jumps to the catch, so
     * fields set before that point keep their new values and the rest stay as they were.
     */
    public void getLesson() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(LessonChoiceEditActivity.this))
                .get()
                .url("https://school-app.example/android/v1.school/editschoolclasses?id=" + getIntent().getIntExtra("id", 0))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(LessonChoiceEditActivity.this, getText(R.string.internet_error) + "");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's background thread, and only the parsed values are
                // applied inside runOnUiThread.
                final String json = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            jsonObject = jsonObject.getJSONObject("data");
                            lesson_name.setText(jsonObject.getString("title"));
                            lesson_description_edit.setText(jsonObject.getString("description"));
                            // Glide shows the remote image, and imgUrl takes the same string, so
                            // saving without picking a new image keeps the current one.
                            Glide.with(LessonChoiceEditActivity.this).load(jsonObject.getString("img")).into(lesson_img);
                            lesson_price.setText(jsonObject.getString("price"));
                            // setChecked fires the switch listener when the state changes. For
                            // example, is_vip 0 on a switch that is checked runs the else branch,
                            // which sets is_vip to 0, hides the price row and changes the label.
                            lesson_price_switchs.setChecked(jsonObject.getInt("is_vip") == 1);
                            imgUrl = jsonObject.getString("img");
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(LessonChoiceEditActivity.this, getText(R.string.internet_error) + "");
                        }
                    }
                });
            }
        });
    }

    /**
     * 修改课程数据
     */
    public void saveLesson() {
        // The checks run in order and only the first failure is shown; no request is sent until
        // all pass. The name needs at least 2 characters, the description 1, and the price 1 only
        // while is_vip is 1, and a category must be chosen. Example: name "A" with everything else
        // empty shows only the name message.
        if (lesson_name.getText().toString().length() < 2) {
            MyToast.showToast(this, "دەرس ئىسمىنى تولۇق كىرگۈزۈڭ");
        } else if (lesson_description_edit.getText().toString().length() < 1) {
            MyToast.showToast(this, "\u062f\u06d5\u0631\u0633 \u0686\u06c8\u0634\u06d5\u0646\u062f\u06c8\u0631\u0644\u0649\u0634\u0646\u0649 \u0643\u0649\u0631\u06af\u06c8\u0632\u06c8\u06ad");
        } else if (lesson_price.getText().toString().length() < 1 && is_vip == 1) {
            MyToast.showToast(this, "دەرس باھاسىنى كىرگۈزۈڭ");
        } else if (categoryID == -1) {
            MyToast.showToast(this, "دەرس تۈرىنى تاللاڭ");
        } else {
            OkHttpClient client = new OkHttpClient();
            // The "id" matches the one getLesson loaded. The price text is sent even when is_vip
            // is 0, whatever the field holds.
            RequestBody formBody = new FormBody.Builder()
                    .add("id", String.valueOf(getIntent().getIntExtra("id", 0)))
                    .add("subcategory_id", String.valueOf(categoryID))
                    .add("title", lesson_name.getText().toString())
                    .add("description", lesson_description_edit.getText().toString())
                    .add("img", imgUrl)
                    .add("price", lesson_price.getText().toString())
                    .add("is_vip", String.valueOf(is_vip))
                    .build();
            Request request = new Request.Builder()
                    .addHeader("token", Utils.getToken(LessonChoiceEditActivity.this))
                    .post(formBody)
                    .url("https://school-app.example/android/v1.school/doeditschoolclasses")
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.showToast(LessonChoiceEditActivity.this, getText(R.string.internet_error) + "");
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
                                JSONObject jsonObject = new JSONObject(json);
                                // Only status 200 counts as success; any other status shows
                                // update_no, and a non-JSON reply shows the network error.
                                if (jsonObject.getInt("status") == 200) {
                                    MyToast.showToast(LessonChoiceEditActivity.this, getText(R.string.update_yes) + "");
                                    // The Handler is created on the UI thread, so finish runs
                                    // there 300 ms later, after the success toast has appeared.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();
                                        }
                                    }, 300);
                                } else {
                                    MyToast.showToast(LessonChoiceEditActivity.this, getText(R.string.update_no) + "");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                MyToast.showToast(LessonChoiceEditActivity.this, getText(R.string.internet_error) + "");
                            }
                        }
                    });

                }
            });
        }
    }

    /**
     * 服务分类
     */
    public void getCategories() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(LessonChoiceEditActivity.this))
                .get()
                .url("https://school-app.example/android/v1.school/getschoolsubcategory")
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(LessonChoiceEditActivity.this, getText(R.string.internet_error) + "");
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
                            JSONObject jsonObject = new JSONObject(json);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            JSONObject item;
                            HomeFragmentServiceBean service;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                item = jsonArray.getJSONObject(i);
                                service = new HomeFragmentServiceBean();
                                service.setId(item.getInt("id"));
                                service.setImg(item.getString("img"));
                                service.setTitle(item.getString("title"));
                                service.setPid(item.getInt("pid"));
                                serviceItems.add(service);
                            }
                            // The adapter wraps serviceItems itself, not a copy made here, so
                            // positions from its clicks match list indexes.
                            final LessonChoiceCategoriesAdapter serviceAdapter = new LessonChoiceCategoriesAdapter(serviceItems);
                            categories_recycler_view.setAdapter(serviceAdapter);

                            // ====================== 服务分类监听（开始） =================
                            serviceAdapter.setItemClick(new LessonChoiceCategoriesAdapter.ItemClick() {
                                @Override
                                public void onItemClick(int pos) {
                                    // The position goes into the static
                                    // Utils.teacher_categories_index, which onCreate resets to -1
                                    // before this request, and the item's id goes into categoryID
                                    // for saveLesson. The whole list is then rebound.
                                    Utils.teacher_categories_index = pos;
                                    categoryID = serviceItems.get(pos).getId();
                                    serviceAdapter.notifyDataSetChanged();
                                }
                            });
                            // ====================== 服务分类监听（结束） =================
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(LessonChoiceEditActivity.this, getText(R.string.internet_error) + "");
                        }
                    }
                });
            }
        });
    }


    // ================================= 处理用户选择图片路径 =======================================
    private void compressImg(String imgPath) {
        // Luban compresses the picked file in the background, and onSuccess hands the compressed
        // file to uploadImg. onStart and onError are empty, so a failed compression shows nothing
        // and leaves imgUrl unchanged.
        File imgFile = new File(imgPath);
        Luban.with(LessonChoiceEditActivity.this)
                .load(imgFile)                     //传人要压缩的图片
                .putGear(1)      //设定压缩档次
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        //压缩成功后调用，返回压缩后的图片文件
                        uploadImg(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }).launch();    //启动压缩
    }

    // ================================= 发送至服务器 ===================================
    private void uploadImg(File imgFile) {
        // The dialog is shown before the request and closed on both paths: in onFailure and in the
        // finally of the response handler.
        MyAlertDialog.showAlertCancelFalse(this);
        File imgCache = getExternalCacheDir();
        // Each upload builds its own client, with 15 s to connect and 20 s each for write and
        // read. Responses are cached in the external cache directory, up to 10 * 1024 * 1024 =
        // 10,485,760 bytes.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .cache(new Cache(imgCache.getAbsoluteFile(), 10 * 1024 * 1024))
                .build();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The form field is named "file" and carries the compressed file's own name.
        builder.addFormDataPart("file", imgFile.getName(),
                RequestBody.create(MediaType.parse(MEDIA_TYPE_PNG), imgFile));
        MultipartBody requestBody = builder.build();

        Request request = new Request.Builder()
                .header("token", Utils.getToken(LessonChoiceEditActivity.this))
                .header("Authorization", "Client-ID " + "...")
                .url("https://school-app.example/android/v1.upload/uploadimg")
                .post(requestBody)//传参数、文件或者混合，改一下就行请求体就行
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(LessonChoiceEditActivity.this, getText(R.string.internet_error) + "");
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
                            JSONObject jsonObject = new JSONObject(json);
                            // imgUrl changes only on status 200; other statuses and parse errors
                            // keep the previous URL.
                            if (jsonObject.getInt("status") == 200) {
                                imgUrl = jsonObject.getString("fullurl");
                            } else {
                                MyToast.showToast(LessonChoiceEditActivity.this, getText(R.string.upload_img_filed) + "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(LessonChoiceEditActivity.this, getText(R.string.internet_error) + "");
                        } finally {
                            MyAlertDialog.dismissAlert();
                        }
                    }
                });
            }
        });
    }

    /**
     * Slides the price row horizontally by its own width over 300 ms. isShow true gives fromX 1
     * and toX 0, so the row enters from one width to the right. False gives 0 to 1, so it leaves
     * to the right. The visibility change is posted 1 ms later, so it is applied long before the
     * 300 ms animation ends.
     */
    public void slidePriceRow(final boolean isShow) {
        int fromX = 0;
        int toX = 1;
        if (isShow) {
            fromX = 1;
            toX = 0;
        }
        TranslateAnimation leftAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromX,
                Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        leftAnimation.setDuration(300);
        lesson_price_line.startAnimation(leftAnimation);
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
}
