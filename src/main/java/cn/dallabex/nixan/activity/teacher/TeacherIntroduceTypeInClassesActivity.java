/*
 * Lists the classes of one class type and opens a class's detail page when it is tapped. onCreate
 * reads the "id" extra (0 if absent) and passes it to getData. getData asks the server for page 1
 * of that type's classes and parses the JSON reply on the UI thread into ClassifyTSubcategoryBean
 * items. It then puts those items in a new adapter. The click listener and the adapter use the
 * same items list, so a tapped row's position picks the matching bean. Opening the detail page
 * first checks the login status and sends the user to LoginActivity if that check fails.
 */
package cn.dallabex.nixan.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.activity.LoginActivity;
import cn.dallabex.nixan.adapter.TeacherIntroduceTYpeInClassesAdapter;
import cn.dallabex.nixan.bean.ClassifyTSubcategoryBean;
import cn.dallabex.nixan.util.Utils;
import cn.dallabex.nixan.view.MyToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The classes of one of a teacher's class types (extras "id", the type, and "title"); a tap opens
 * the class, for a signed-in user.
 */
public class TeacherIntroduceTypeInClassesActivity extends AppCompatActivity {

    /**
     * Stays empty until the first reply arrives, because the adapter is only set in getData's
     * response handler.
     */
    private ListView listView;
    /**
     * Filled only on the UI thread inside runOnUiThread, which is also the thread that runs item
     * clicks, so the click listener never reads it while it is being changed.
     */
    private List<ClassifyTSubcategoryBean> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_introduce_type_in_classes);
        ((TextView) findViewById(R.id.headerTitle)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = findViewById(R.id.teacher_introduce_type_in_classes_listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail page is reached only when Utils reports a signed-in user; otherwise
                // the tap opens the login screen and nothing is passed along.
                if (Utils.getUserLoginStatus(TeacherIntroduceTypeInClassesActivity.this)) {
                    Intent intent = new Intent(TeacherIntroduceTypeInClassesActivity.this, TeacherIntroduceCourseDetailActivity.class);
                    // The bean's id becomes the detail page's "id" extra. The position is valid
                    // because the adapter was built from this same list.
                    intent.putExtra("id", items.get(position).getId());
                    startActivity(intent);
                } else {
                    startActivity(new Intent(TeacherIntroduceTypeInClassesActivity.this, LoginActivity.class));
                }
            }
        });
        // The type id goes into the subcategory_id query parameter. A missing extra gives 0, which
        // is sent as it is.
        getData(getIntent().getIntExtra("id", 0));
    }

    private void getData(int typeId) {
        // Only page=1 is ever requested, so a type with more classes than one page holds shows
        // just the first page. The token header comes from Utils.getToken.
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(this))
                .get()
                .url("https://app.example/android/v1.school/getschoolclasseslist?subcategory_id=" + typeId + "&page=1")
                .build();
        // enqueue runs the call on OkHttp's worker thread, so both callbacks hop to the UI thread
        // before touching views.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(TeacherIntroduceTypeInClassesActivity.this, getText(R.string.internet_error) + "");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read into a String on the worker thread, because string() does
                // blocking I/O and may be called only once.
                final String json = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The reply must be shaped {"data":{"data":[...]}}. A missing key or a
                            // non-JSON body throws, and the catch below turns that into the
                            // network-error toast.
                            JSONArray classes = new JSONObject(json).getJSONObject("data").getJSONArray("data");
                            // An empty array shows the no-message toast but still reaches the loop
                            // and the adapter, so the list is set with no rows.
                            if (classes.length() == 0) {
                                MyToast.showToast(TeacherIntroduceTypeInClassesActivity.this, getText(R.string.no_msg) + "");
                            }
                            for (int i = 0; i < classes.length(); i++) {
                                JSONObject object = classes.getJSONObject(i);
                                ClassifyTSubcategoryBean item = new ClassifyTSubcategoryBean();
                                // getInt and getString throw when a field is missing, which
                                // abandons the whole reply, including items already added in
                                // earlier iterations.
                                item.setId(object.getInt("id"));
                                item.setTitle(object.getString("title"));
                                item.setImg(object.getString("img"));
                                items.add(item);
                            }
                            // A fresh adapter is set on every reply instead of notifying an
                            // existing one.
                            listView.setAdapter(new TeacherIntroduceTYpeInClassesAdapter(TeacherIntroduceTypeInClassesActivity.this, items));
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(TeacherIntroduceTypeInClassesActivity.this, getText(R.string.internet_error) + "");
                        }
                    }
                });
            }
        });
    }
}
