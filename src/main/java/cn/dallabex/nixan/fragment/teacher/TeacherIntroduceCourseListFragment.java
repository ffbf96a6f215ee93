/*
 * Shows one course's detail page inside a teacher course screen. onCreateView binds the views and
 * listeners, then getData fetches the course once and fills the chapter strip, the related-course
 * grid, the teacher card and the favorite, enroll and follow controls. Picking a chapter updates
 * the static items, current_index and nowVideoID state and calls buyStatus, which hands either a
 * purchase view or the chapter's video URL to TeacherIntroduceCourseDetailActivity through its
 * static methods. The isBuyClass flag and the shared apkInfo decide whether the download button
 * queues apkInfo's URL in the DownloadManager or shows the buy_and_download message. Each request
 * runs on OkHttp's background thread and posts its UI changes back through
 * getActivity().runOnUiThread.
 */
package cn.dallabex.nixan.fragment.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.activity.MainActivity;
import cn.dallabex.nixan.activity.teacher.TeacherIntroduceCourseDetailActivity;
import cn.dallabex.nixan.adapter.CourseDetailRelevantAdapter;
import cn.dallabex.nixan.adapter.TeacherIntroduceCourseDetailListAdapter;
import cn.dallabex.nixan.bean.CourseDetailBean;
import cn.dallabex.nixan.bean.CourseListBean;
import cn.dallabex.nixan.download.ApkInfo;
import cn.dallabex.nixan.download.AppCacheUtils;
import cn.dallabex.nixan.download.okhttpdown.download.DownloadManager;
import cn.dallabex.nixan.download.okhttpdown.download.DownloadService;
import cn.dallabex.nixan.util.MyAlertDialog;
import cn.dallabex.nixan.util.ShareUtils;
import cn.dallabex.nixan.util.Utils;
import cn.dallabex.nixan.view.MyToast;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherIntroduceCourseListFragment extends Fragment implements View.OnClickListener{
    private RecyclerView courseListRecyclerView;
    /**
     * Static, so every instance and the static buyStatus share one chapter list. getData replaces
     * it only when the response has at least one chapter, and buyStatus indexes into it, so it
     * must be filled before buyStatus runs.
     */
    public static List<CourseDetailBean> items;
    /**
     * Static index of the chapter last tapped in the strip. getData never resets it, so it keeps
     * its value across loads and instances until the next tap.
     */
    public static int current_index;
    /**
     * Static id of the selected chapter: set to the first chapter on load and to the tapped
     * chapter on each click.
     */
    public static int nowVideoID;
    private TextView title, nandu, courseDescription, teacherName, teacherContentText, guanzhuText;
    private GridView relevantGridView;
    /**
     * Backs the related-course grid, and the grid's click handler indexes this same list, so
     * adapter positions and click positions line up.
     */
    private List<CourseListBean> relevantItems = new ArrayList<>();
    private TextView starBtn, shareBtn;
    private Button downloadBtn;
    private LinearLayout baomingBtn;
    /**
     * A single instance reused for every chapter. Chapter selection overwrites its URL, name and
     * icon, and onClick queues its URL and also stores it in AppCacheUtils keyed by that URL.
     */
    private ApkInfo apkInfo = new ApkInfo();
    /**
     * isBuyClass 0 means the selected chapter's video field holds a URL and may be queued, while 1
     * means the field was "0" and the download button only shows a message. nowTeacherID comes
     * from the class's user_id and stays 0 until getData succeeds.
     */
    private int isBuyClass, nowTeacherID;
    private ImageView teacherAvatar;
    /**
     * Course id read from the arguments. It is used by the detail, favorite and enroll requests.
     */
    private int id;
    private DownloadManager downloadManager;

    /**
     * Used when the framework recreates the fragment. It sets no arguments itself, so onCreateView
     * only works if arguments holding "id" were supplied some other way.
     */
    public TeacherIntroduceCourseListFragment(){
    }

    /**
     * Puts the id in the arguments Bundle, because the framework restores that bundle when it
     * recreates the fragment and plain fields are lost.
     */
    public TeacherIntroduceCourseListFragment(int id){
        Bundle args = new Bundle();
        args.putInt("id", id);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Precondition: arguments must be present and hold "id". A missing key reads as 0 and
        // would request course 0.
        id = getArguments().getInt("id");
        View v = inflater.inflate(R.layout.introduce_course_list_fragment,null);
        downloadManager = DownloadService.getDownloadManager(getContext());
        // Sets the shared download manager's pool core size to 5 each time the view is created.
        downloadManager.getThreadPool().setCorePoolSize(5);
        courseListRecyclerView = v.findViewById(R.id.introduce_course_detail_course_list_recyclerView);
        title = v.findViewById(R.id.course_detail_title);
        nandu = v.findViewById(R.id.course_detail_nandu);
        courseDescription = v.findViewById(R.id.course_detail_description);
        relevantGridView = v.findViewById(R.id.course_detail_numasiwatlik_gridView);
        starBtn = v.findViewById(R.id.course_detail_star_btn);
        baomingBtn = v.findViewById(R.id.course_detail_baoming_btn);
        guanzhuText = v.findViewById(R.id.courseBriefUserGuanzhu);
        teacherName = v.findViewById(R.id.courseBriefUserName);
        teacherContentText = v.findViewById(R.id.courseBriefUserGuanzhuShuliang);
        teacherAvatar = v.findViewById(R.id.courseBriefUserAvatar);
        shareBtn = v.findViewById(R.id.teacher_course_detail_share_btn);
        downloadBtn = v.findViewById(R.id.teacher_course_detail_download_btn);
        // This fragment's onClick handles the download and share buttons by view id. The other
        // three controls use their own listeners.
        downloadBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        starBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveStarData();
            }
        });
        baomingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baomingData();
            }
        });
        guanzhuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guanzhuData();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // Chapters are laid out as a horizontally scrolling strip.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        courseListRecyclerView.setLayoutManager(linearLayoutManager);
        // When MainActivity.prevent is true, no request is made and the views keep their layout
        // defaults.
        if (!MainActivity.prevent) {
            getData();
        }
        return v;
    }
    private void getData(){
        Log.i("TAG", "getData: "+ id);
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(getContext()))
                .get()
                .url("https://api.example/android/v1.school/getschoolsubcategoryclassdesc?id="+id).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        MyToast.showToast(getContext(), getText(R.string.internet_error)+"");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the network thread before posting, because an OkHttp
                // body can be consumed only once and should not be read on the main thread.
                String json = response.body().string();
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again inside run because the fragment can detach between posting
                        // the Runnable and its execution.
                        if (getActivity() == null) return;
                        // All parsing shares one try block. A missing key or wrong type jumps to
                        // the catch and shows internet_error, while views already set keep their
                        // new values. For example, if "school_teacher" is absent, the chapters,
                        // grid and buttons are filled but the teacher card stays empty.
                        try {
                            JSONObject jsonObject = new JSONObject(json).getJSONObject("data");
                            JSONArray jsonArray = jsonObject.getJSONArray("chapter");
                            JSONObject classes = jsonObject.getJSONObject("class");
                            title.setText(classes.getString("title"));
                            // The description is rendered as HTML markup, not plain text.
                            courseDescription.setText(Html.fromHtml(classes.getString("description")));
                            nowTeacherID = classes.getInt("user_id");
                            // With an empty chapter array, only title, description and
                            // nowTeacherID are set. items keeps its old value, and the favorite,
                            // enroll, follow, related and teacher sections are skipped in favour
                            // of the no_course toast.
                            if (jsonArray.length() > 0) {
                                items = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    CourseDetailBean courseDetailBean = new CourseDetailBean();
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    courseDetailBean.setId(object.getInt("id"));
                                    courseDetailBean.setKisim(object.getString("kisim"));
                                    courseDetailBean.setVideo(object.getString("url"));
                                    courseDetailBean.setIsViewVip(object.getInt("is_vip"));
                                    courseDetailBean.setPrice(object.getDouble("price"));
                                    items.add(courseDetailBean);
                                }
                                // The first chapter is preselected: its id and purchase state are
                                // pushed right away. A video of "0" calls buyStatus with isPlay 1,
                                // and any other value calls it with isPlay 0 and passes the URL.
                                nowVideoID = items.get(0).getId();
                                if (items.get(0).getVideo().equals("0")){
                                    buyStatus(0, 1, items.get(0).getPrice());
                                }else {
                                    buyStatus(0, 0, items.get(0).getPrice());
                                }
                                TeacherIntroduceCourseDetailListAdapter adapter = new TeacherIntroduceCourseDetailListAdapter(items);
                                courseListRecyclerView.setAdapter(adapter);
                                adapter.setOnItemClickListener(new TeacherIntroduceCourseDetailListAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        // The static selection is updated before the rebind and
                                        // before buyStatus, so both see the tapped chapter.
                                        current_index = position;
                                        nowVideoID = items.get(position).getId();
                                        // Rebinds every row after current_index changes.
                                        adapter.notifyDataSetChanged();
                                        // For a "0" chapter apkInfo is left untouched and keeps
                                        // the previous chapter's URL, but isBuyClass 1 keeps
                                        // onClick from queuing it.
                                        if (items.get(position).getVideo().equals("0")){
                                            buyStatus(position, 1, items.get(position).getPrice());
                                            isBuyClass = 1;
                                            downloadBtn.setEnabled(true);
                                            downloadBtn.setText(getText(R.string.download)+"");
                                        }else {
                                            buyStatus(position, 0, items.get(position).getPrice());
                                            isBuyClass = 0;
                                            apkInfo.setUrl(items.get(position).getVideo());
                                            // Name and icon come from the captured classes object.
                                            // If either read fails, the URL is already updated but
                                            // name and icon keep their earlier values.
                                            try {
                                                apkInfo.setName(classes.getString("title"));
                                                apkInfo.setIconUrl(classes.getString("img"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // Refreshes the download button for the newly set URL.
                                            downloadClassVideo();
                                        }
                                    }
                                });
                                // When is_fav is 1, the star shows its active icon and is disabled
                                // so it can't be sent again. Otherwise it shows the plain icon and
                                // stays clickable.
                                if (jsonObject.getInt("is_fav") == 1){
                                    starBtn.setCompoundDrawablesWithIntrinsicBounds(null,null,getContext().getDrawable(R.mipmap.course_detail_star_active),null);
                                    starBtn.setEnabled(false);
                                }else {
                                    starBtn.setCompoundDrawablesWithIntrinsicBounds(null,null,getContext().getDrawable(R.mipmap.course_detail_star),null);
                                }
                                // Enrolled courses hide the enroll button, matching what
                                // baomingData does after a successful request.
                                if (jsonObject.getInt("is_baoming") == 1){
                                    baomingBtn.setVisibility(View.GONE);
                                }else {
                                    baomingBtn.setVisibility(View.VISIBLE);
                                }
                                int isFollow = jsonObject.getInt("is_followtecher");
                                Log.i("TAG", "run: "+isFollow);
                                // The follow control is hidden when the teacher is already
                                // followed, the same state guanzhuData sets on success.
                                if (isFollow == 1){
                                    guanzhuText.setVisibility(View.GONE);
                                }else {
                                    guanzhuText.setVisibility(View.VISIBLE);
                                }
                                // Items are appended to relevantItems, which is never cleared. A
                                // second successful load on the same instance would repeat entries
                                // in the grid.
                                JSONArray relevantCourseArray = jsonObject.getJSONArray("school_calsses");
                                for (int j=0; j< relevantCourseArray.length(); j++){
                                    JSONObject relevantCourseObject = relevantCourseArray.getJSONObject(j);
                                    CourseListBean courseListBean = new CourseListBean();
                                    courseListBean.setId(relevantCourseObject.getInt("id"));
                                    courseListBean.setTitle(relevantCourseObject.getString("title"));
                                    courseListBean.setImg(relevantCourseObject.getString("img"));
                                    courseListBean.setAllprice(relevantCourseObject.getString("price"));
                                    relevantItems.add(courseListBean);
                                }
                                // A new adapter is built over relevantItems on each successful
                                // load.
                                relevantGridView.setAdapter(new CourseDetailRelevantAdapter(getContext(), relevantItems));
                                relevantGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        Utils.IfPlayingMusicUnlock = false;

                                        // Opens the detail activity for the tapped related course
                                        // and finishes the current one, so the page is replaced
                                        // rather than stacked.
                                        Intent intent = new Intent(getContext(), TeacherIntroduceCourseDetailActivity.class);
                                        intent.putExtra("id", relevantItems.get(position).getId());
                                        startActivity(intent);
                                        getActivity().finish();
                                    }
                                });
                                JSONObject teacher = jsonObject.getJSONObject("school_teacher");
                                teacherName.setText(teacher.getString("name")+"");
                                teacherContentText.setText(teacher.getString("content")+"");
                                // Shows the placeholder icon while loading and the same icon on
                                // error, with the image cropped to a circle.
                                Glide.with(getContext())
                                        .load(teacher.getString("img"))
                                        .placeholder(R.drawable.icon)
                                        .error(R.drawable.icon)
                                        .circleCrop()
                                        .into(teacherAvatar);
                                // Repeats the first-chapter check from the preselection for the
                                // download side. It sets isBuyClass and apkInfo for chapter 0,
                                // because the click handler only covers later taps.
                                if (!items.get(0).getVideo().equals("0")){
                                    isBuyClass = 0;
                                    apkInfo.setUrl(items.get(0).getVideo());
                                    apkInfo.setIconUrl(classes.getString("img"));
                                    apkInfo.setName(classes.getString("title"));
                                    downloadClassVideo();
                                }else {
                                    isBuyClass = 1;
                                    downloadBtn.setEnabled(true);
                                    downloadBtn.setText(getText(R.string.download)+"");
                                }
                            }else {
                                MyToast.showToast(getContext(), getText(R.string.no_course)+"");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            MyToast.showToast(getContext(), getText(R.string.internet_error)+"");
                        }
                    }
                });
            }
        });
    }
    /**
     * With isPlay 1, only buyViewsLinear(1, price) runs. Otherwise buyViewsLinear(0, price) runs
     * and the chapter's video goes to setVideoUrl. Example: buyStatus(2, 0, 9.9) passes 0 and 9.9,
     * then items.get(2).getVideo(). position is read only on the second branch and must be in
     * range of the static items.
     */
    public static void buyStatus(int position, int isPlay, double price){
        if (isPlay == 1){
            TeacherIntroduceCourseDetailActivity.buyViewsLinear(1, price);
        }else {
            TeacherIntroduceCourseDetailActivity.buyViewsLinear(0, price);
            TeacherIntroduceCourseDetailActivity.setVideoUrl(items.get(position).getVideo());
        }
    }

    /**
     * Sends a favorite request for this course and the current user. Status 200 disables the star
     * with its active icon, the same state getData shows for is_fav 1. Any other status shows
     * start_no, and unparsable JSON shows internet_error.
     */
    private void saveStarData(){
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(getContext()))
                .get()
                .url("https://api.example/android/v1.userfav/classesfav?cls_id="+id+"&user_id="+ Utils.getUserID(getContext())).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        MyToast.showToast(getActivity(), getText(R.string.internet_error)+"");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Every callback here posts back through getActivity(), which is null once the
                // fragment is detached, so a response that arrives after the page is closed is
                // dropped.
                String json = response.body().string();
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        try{
                            JSONObject jsonObject = new JSONObject(json);
                            if (jsonObject.getInt("status") == 200){
                                starBtn.setEnabled(false);
                                starBtn.setCompoundDrawablesWithIntrinsicBounds(null,null,getActivity().getDrawable(R.mipmap.course_detail_star_active),null);
                            }else {
                                MyToast.showToast(getContext(), getText(R.string.start_no)+"");
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(getContext(), getText(R.string.internet_error)+"");
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows MyAlertDialog before the request. Every path that reaches the UI thread closes it with
     * dismissAlert, including a failed body read.
     */
    private void baomingData(){
        MyAlertDialog.showAlertCancelFalse(getContext());
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(getContext()))
                .url("https://api.example/android/v1.baoming/add?cid="+id+"&type=1")
                .get()
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        MyToast.showToast(getContext(), getText(R.string.internet_error)+"");
                        MyAlertDialog.dismissAlert();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json;
                try {
                    // A body read error is routed to onFailure, so the dialog is dismissed and the
                    // same network toast appears as for a failed call.
                    json = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            if (jsonObject.getInt("status") == 200){
                                MyToast.showToast(getContext(), getText(R.string.baoming_clas_yes)+"");
                                baomingBtn.setVisibility(View.GONE);
                            }else {
                                MyToast.showToast(getContext(), getText(R.string.baoming_clas_no)+"");
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(getContext(), getText(R.string.internet_error)+"");
                        }finally {
                            // Runs after success, a rejected status or a parse error, so the
                            // dialog never stays up once the Runnable executes.
                            MyAlertDialog.dismissAlert();
                        }
                    }
                });
            }
        });
    }

    /**
     * Follows nowTeacherID, which getData fills, so a tap before the course loads sends 0. Success
     * hides the follow control, matching the is_followtecher check in getData.
     */
    private void guanzhuData(){
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(getContext()))
                .url("https://api.example/android/v1.userfollowtecher/add?techer_id="+nowTeacherID)
                .get()
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        MyToast.showToast(getContext(), getText(R.string.internet_error)+"");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        try {
                            Log.i("TAG", "run: "+json);
                            JSONObject jsonObject = new JSONObject(json);
                            if (jsonObject.getInt("status") == 200){
                                MyToast.showToast(getContext(), getText(R.string.success)+"");
                                guanzhuText.setVisibility(View.GONE);
                            }else {
                                MyToast.showToast(getContext(), getText(R.string.follow_no)+"");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            MyToast.showToast(getContext(), getText(R.string.internet_error)+"");
                        }
                    }
                });
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.teacher_course_detail_download_btn){
            // Only chapters whose video field was a URL reach the queue. For "0" chapters,
            // isBuyClass is 1 and the else branch shows buy_and_download instead.
            if (isBuyClass == 0){
                    //判断是否下载
                    if (downloadManager.getTaskByUrl(apkInfo.getUrl()) != null) {
                        Toast.makeText(getContext(), "任务已经在下载列表中", Toast.LENGTH_SHORT).show();
                    } else {
                        // Queues apkInfo's URL and caches apkInfo under that same URL. The button
                        // is then disabled, so repeated taps can't queue a second task, and it
                        // gets the same label downloadClassVideo uses for a queued URL.
                        downloadManager.addTask(apkInfo.getUrl(), null);
                        AppCacheUtils.getInstance(getContext()).put(apkInfo.getUrl(), apkInfo);
                        downloadBtn.setText("\u0686\u06c8\u0634\u06c8\u0631\u06cb\u0627\u062a\u0649\u062f\u06c7");
                        downloadBtn.setEnabled(false);
                        MyToast.showToast(getContext(), getString(R.string.start_download)+"");
                    }
                }else {
                    MyToast.showToast(getContext(), getString(R.string.buy_and_download)+"");
            }

        }else if (v.getId() == R.id.teacher_course_detail_share_btn){
            // The share button opens the share dialog and needs no course state.
            ShareUtils.showShareDialog(getContext());
        }
    }
    /**
     * Sets the button from whether the manager already holds a task for apkInfo's URL: disabled
     * with the queued label if so, enabled otherwise. Callers must set the URL first. Both call
     * sites do, so a chapter queued earlier reopens in the disabled state.
     */
    private void downloadClassVideo(){
        if (downloadManager.getTaskByUrl(apkInfo.getUrl()) != null) {
            downloadBtn.setText("\u0686\u06c8\u0634\u06c8\u0631\u06cb\u0627\u062a\u0649\u062f\u06c7");
            downloadBtn.setEnabled(false);
        }else {
            downloadBtn.setText("\u0686\u06c8\u0634\u06c8\u0631\u06c7\u0634");
            downloadBtn.setEnabled(true);
        }
    }
}
