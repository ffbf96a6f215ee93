/*
 * Shows one teacher's profile, fetched by the id passed in the launching intent. onCreate binds
 * the views, including the header title through header(), wires the banner, and then starts one
 * asynchronous GET. OkHttp runs the callback off the main thread, so the body is read there and
 * all parsing and view updates are posted with runOnUiThread. The parsed JSON fills a five-image
 * banner, the name, bio and avatar, a grid of subcategories and a list of classes. Both item lists
 * are kept as fields so click listeners can turn a tapped position back into its bean and launch
 * the matching screen.
 */
package cn.dallabex.nixan.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.activity.LoginActivity;
import cn.dallabex.nixan.adapter.TeacherIntroduceAdapter;
import cn.dallabex.nixan.adapter.TeacherIntroduceClassesAdapter;
import cn.dallabex.nixan.bean.TeacherIntroduceBean;
import cn.dallabex.nixan.bean.TeacherIntroduceClassesBean;
import cn.dallabex.nixan.util.Utils;
import cn.dallabex.nixan.view.MyToast;
import cn.dallabex.nixan.view.bgabanner.BGABanner;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherIntroduceActivity extends AppCompatActivity {

    /**
     * Read from the intent extra "id" (0 when the extra is absent) and appended to the request
     * query; it is also forwarded as "teacherID" when a class is opened.
     */
    private int teacherId;
    private GridView teacherClassTypesGridView;
    private ListView classesListView;
    private TextView teacherContent, teacherName, headerTeacherName, noClassesText, noTurText;
    private ImageView teacherAvatar;
    private BGABanner mContentBanner;
    /**
     * Filled from the "subcategory" array; the grid adapter is built on this same list, so a grid
     * position indexes straight into it.
     */
    private List<TeacherIntroduceBean> teacherIntroduceItems = new ArrayList<>();
    /**
     * Filled from the "classes" array; like the list above, list positions index directly into it.
     */
    private List<TeacherIntroduceClassesBean> classesItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_introduce);
        // Must run before the request is started, because it assigns headerTeacherName, which the
        // response handler writes the teacher's name into.
        header();
        this.teacherId = getIntent().getIntExtra("id", 0);

        teacherClassTypesGridView = findViewById(R.id.teacher_introduce_types_gridview);
        classesListView = findViewById(R.id.teacher_introduce_classes_listView);
        teacherContent = findViewById(R.id.teacher_introduce_teacher_content);
        teacherName = findViewById(R.id.teacher_introduce_teacher_name);
        teacherAvatar = findViewById(R.id.teacher_introduce_teacher_avatar);
        noClassesText = findViewById(R.id.teacher_introduce_no_classesText);
        noTurText = findViewById(R.id.teacher_introduce_no_tur_text);
        mContentBanner = findViewById(R.id.teacher_introduce_banner);
        // Each banner model is an image URL string. Glide loads it center-cropped into the item
        // view, shows me_fragment_bg while loading and when loading fails, and skips the fade-in
        // animation.
        mContentBanner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                Glide.with(TeacherIntroduceActivity.this)
                        .load(model)
                        .placeholder(R.mipmap.me_fragment_bg)
                        .error(R.mipmap.me_fragment_bg)
                        .centerCrop()
                        .dontAnimate()
                        .into(itemView);
            }
        });
        Log.i("TAG", "onCreate: " + this.teacherId);

        getTeacherDetailData();
    }

    private void getTeacherDetailData() {
        Log.i("TAG", "getTeacherDetailData: " + this.teacherId);
        // A fresh client is made for this single request; enqueue returns at once, so onCreate
        // finishes before any data arrives.
        final OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .get()
                .url("https://app.example/android/v1.school/getschooltechdesc?id=" + this.teacherId)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure shows the same message as a malformed response, on the UI
                // thread. Nothing on screen is changed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(TeacherIntroduceActivity.this, "" + getText(R.string.internet_error));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read fully here, on the callback thread, so the blocking read stays
                // off the main thread; only the finished string is passed to the UI runnable.
                final String json = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.i("TAG", "run: " + json);
                            // The reply must be an object whose "data" holds "resume",
                            // "subcategory" and "classes". Any missing key or wrong type throws,
                            // jumping to the catch below; views already filled before the throw
                            // keep their new values.
                            JSONObject jsonObject = new JSONObject(json), resume;
                            jsonObject = jsonObject.getJSONObject("data");

                            resume = jsonObject.getJSONObject("resume");
                            // The banner always gets exactly five URLs, img1 through img5 in that
                            // order, paired with five empty captions. If any of the five keys is
                            // missing, getString throws and parsing stops here.
                            mContentBanner.setData(Arrays.asList(resume.getString("img1"),
                                    resume.getString("img2"),
                                    resume.getString("img3"),
                                    resume.getString("img4"),
                                    resume.getString("img5")),
                                    Arrays.asList("", "", "", "", ""));
                            teacherContent.setText(resume.getString("content"));
                            teacherName.setText(resume.getString("name"));
                            // The same name is shown both in the body and as the header title.
                            headerTeacherName.setText(resume.getString("name"));
                            // Held in a final local so the avatar click listener below can capture
                            // it.
                            final String avatarUrl = resume.getString("img");
                            Glide.with(TeacherIntroduceActivity.this)
                                    .load(avatarUrl)
                                    .centerCrop()
                                    .into(teacherAvatar);
                            teacherAvatar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Tapping the avatar hands its URL to Utils.showImage.
                                    Utils.showImage(TeacherIntroduceActivity.this, avatarUrl);
                                }
                            });

                            JSONObject subcategoryObject, classObject;
                            JSONArray subcategory = jsonObject.getJSONArray("subcategory");
                            // With an empty array the grid gets no adapter or click listener, and
                            // the no-subcategory text is shown instead.
                            if (subcategory.length() > 0) {
                                for (int i = 0; i < subcategory.length(); i++) {
                                    subcategoryObject = subcategory.getJSONObject(i);
                                    TeacherIntroduceBean item = new TeacherIntroduceBean();
                                    item.setId(subcategoryObject.getInt("id"));
                                    item.setPid(subcategoryObject.getInt("pid"));
                                    item.setUserId(subcategoryObject.getInt("user_id"));
                                    item.setTitle(subcategoryObject.getString("title"));
                                    item.setImg(subcategoryObject.getString("img"));
                                    teacherIntroduceItems.add(item);
                                }
                                TeacherIntroduceAdapter adapter = new TeacherIntroduceAdapter(TeacherIntroduceActivity.this, teacherIntroduceItems);
                                teacherClassTypesGridView.setAdapter(adapter);
                                teacherClassTypesGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        Intent intent = new Intent(TeacherIntroduceActivity.this, TeacherIntroduceTypeInClassesActivity.class);
                                        // Both the id and the title of the tapped subcategory are
                                        // passed to TeacherIntroduceTypeInClassesActivity.
                                        intent.putExtra("id", teacherIntroduceItems.get(position).getId());
                                        intent.putExtra("title", teacherIntroduceItems.get(position).getTitle());
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                noTurText.setVisibility(View.VISIBLE);
                            }
                            JSONArray classes = jsonObject.getJSONArray("classes");
                            if (classes.length() > 0) {
                                for (int i = 0; i < classes.length(); i++) {
                                    classObject = classes.getJSONObject(i);
                                    TeacherIntroduceClassesBean item = new TeacherIntroduceClassesBean();
                                    item.setId(classObject.getInt("id"));
                                    item.setTitle(classObject.getString("title"));
                                    // The price is kept as the server's string, while is_vip and
                                    // paycount below must be JSON integers or getInt throws.
                                    item.setPrice(classObject.getString("price"));
                                    item.setImg(classObject.getString("img"));
                                    item.setIsVip(classObject.getInt("is_vip"));
                                    item.setPayCount(classObject.getInt("paycount"));
                                    classesItems.add(item);
                                }
                                TeacherIntroduceClassesAdapter adapter = new TeacherIntroduceClassesAdapter(TeacherIntroduceActivity.this, classesItems);
                                classesListView.setAdapter(adapter);
                                classesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // Login status is read on each tap, not when the list is
                                        // built. A logged-in user opens the course detail, and
                                        // anyone else is sent to LoginActivity instead.
                                        if (Utils.getUserLoginStatus(TeacherIntroduceActivity.this)) {
                                            Intent intent = new Intent(TeacherIntroduceActivity.this, TeacherIntroduceCourseDetailActivity.class);
                                            intent.putExtra("id", classesItems.get(position).getId());
                                            // The teacher id here comes from the launching intent,
                                            // not from the JSON reply.
                                            intent.putExtra("teacherID", teacherId);
                                            startActivity(intent);
                                        } else {
                                            startActivity(new Intent(TeacherIntroduceActivity.this, LoginActivity.class));
                                        }
                                    }
                                });
                                // Visibility is set in both branches so exactly one of the class
                                // list and the no-classes text is shown. For example, three
                                // classes show the list, and zero classes show only the text.
                                noClassesText.setVisibility(View.GONE);
                                classesListView.setVisibility(View.VISIBLE);
                            } else {
                                noClassesText.setVisibility(View.VISIBLE);
                                classesListView.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(TeacherIntroduceActivity.this, "" + getText(R.string.internet_error));
                        }
                    }
                });
            }
        });
    }

    private void header() {
        // The header's title view is kept for later use; it stays blank until a response fills in
        // the teacher's name.
        headerTeacherName = findViewById(R.id.headerTitle);
        // The header's exit control simply finishes this activity, returning to whatever screen
        // launched it.
        findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeacherIntroduceActivity.this.finish();
            }
        });
    }
}
