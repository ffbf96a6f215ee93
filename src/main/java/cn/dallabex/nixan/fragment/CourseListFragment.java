/*
 * Loads one course from the server by the course id in the fragment's arguments and fills in its
 * screen: the title, the HTML description, a horizontal chapter strip, a grid of related courses,
 * and the favorite and enroll buttons. getData drives the screen, and the chapter-tap listener it
 * installs repeats the same "video is \"0\" or not" branch that getData runs for the first
 * chapter. That branch decides isBuyClass and the download button state. The chapter list and the
 * selected chapter id are kept in static fields, and the buy and video views of
 * CourseDetailActivity are switched through its static methods. The star and enroll buttons each
 * send their own GET request. Every OkHttp callback reads the body on its worker thread and posts
 * its UI work through runOnUiThread.
 */
package cn.dallabex.nixan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.activity.CourseDetailActivity;
import cn.dallabex.nixan.activity.LoginActivity;
import cn.dallabex.nixan.activity.MainActivity;
import cn.dallabex.nixan.activity.VipActivity;
import cn.dallabex.nixan.adapter.CourseDetailListAdapter;
import cn.dallabex.nixan.adapter.CourseDetailRelevantAdapter;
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

public class CourseListFragment extends Fragment implements View.OnClickListener {
    private RecyclerView courseListRecyclerView;
    /**
     * Static and replaced with a new list on each load that returns chapters, so the static
     * buyStatus always indexes the chapter list of the most recently loaded fragment.
     */
    public static List<CourseDetailBean> items;

    private CourseDetailListAdapter courseDetailListAdapter;
    public static int nowVideoID;  //当前页面信息的ID
    private int id;
    /**
     * Written with the tapped chapter position just before the chapter adapter is redrawn.
     */
    public static int courseDetailListIndex;
    private GridView relevantGridView;
    private TextView title;
    private TextView courseDescription;
    private TextView starBtn;
    private LinearLayout baomingBtn;
    private ImageView vipTipsImg;
    private TextView allConText;
    /**
     * True while the description is collapsed, so the next tap on allConText expands it; each tap
     * flips the value.
     */
    private boolean isAllText = true;
    private List<CourseListBean> relevantItems = new ArrayList<>();
    private TextView nandu;
    private TextView shareBtn;
    private Button downloadBtn;
    private DownloadManager downloadManager;
    /**
     * One reused instance describing the selected chapter's download: its video URL, plus the
     * course title and image as name and icon. onClick caches it under that URL when a download
     * starts.
     */
    private ApkInfo apkInfo = new ApkInfo();
    /**
     * 0 when the selected chapter's video field holds a URL, which allows a download; 1 when that
     * field is "0", in which case onClick shows the buy-and-download message instead.
     */
    private int isBuyClass;
    private boolean destroyed = false;


    /**
     * With no arguments set, onCreateView falls back to course id 0.
     */
    public CourseListFragment() {
    }

    /**
     * The course id goes into the arguments, so a fragment the system recreates through the
     * no-argument constructor has it too.
     */
    public CourseListFragment(int id) {
        Bundle args = new Bundle();
        args.putInt("id", id);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read again each time the view is created, so the id always comes from the arguments; 0
        // when none were given.
        id = getArguments() == null ? 0 : getArguments().getInt("id");
        View view = inflater.inflate(R.layout.course_list_fragment, null);
        // The manager is obtained from DownloadService by context, and its tasks are looked up by
        // video URL in onClick and downloadClassVideo.
        downloadManager = DownloadService.getDownloadManager(getContext());
        downloadManager.getThreadPool().setCorePoolSize(5);
        courseListRecyclerView = view.findViewById(R.id.course_detail_course_list_recyclerView);
        relevantGridView = view.findViewById(R.id.course_detail_numasiwatlik_gridView);
        title = view.findViewById(R.id.course_detail_title);
        courseDescription = view.findViewById(R.id.course_detail_description);
        starBtn = view.findViewById(R.id.course_detail_star_btn);
        baomingBtn = view.findViewById(R.id.course_detail_baoming_btn);
        shareBtn = view.findViewById(R.id.course_detail_share_btn);
        downloadBtn = view.findViewById(R.id.course_detail_download_btn);
        vipTipsImg = view.findViewById(R.id.course_detail_vip_tips_img);
        allConText = view.findViewById(R.id.course_list_all_content_text);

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
        // Horizontal orientation makes the chapter strip scroll sideways.
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        courseListRecyclerView.setLayoutManager(manager);
        // When MainActivity.prevent is true, no request is made: the views keep their layout
        // defaults, and the related grid and description toggle get no click listeners.
        if (!MainActivity.prevent) {
            getData();
        }

        vipTipsImg.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.course_detail_vip_tips_anim));
        // Opens the VIP screen for a logged-in user and the login screen otherwise, as reported by
        // Utils.getUserLoginStatus.
        vipTipsImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.getUserLoginStatus(getContext())) {
                    startActivity(new Intent(getContext(), VipActivity.class));
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
            }
        });
        return view;
    }

    /**
     * Sends a GET with the token header for this course id. On success it fills every view from
     * data.classes, data.chapter, is_fav, is_baoming and sys_calsses. Any missing key or malformed
     * JSON lands in the catch at the end and shows the internet error toast.
     */
    private void getData() {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(getContext()))
                .get()
                .url("https://api.example/android/v1.home/classeschapter?classesid=" + id)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // destroyed becomes true in onDestroy. The check keeps late callbacks from touching
                // views that are gone.
                if (!destroyed)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.showToast(getContext(), "" + getText(R.string.internet_error));
                            MyAlertDialog.dismissAlert();
                        }
                    });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The body is read here, on OkHttp's worker thread, because reading it is network
                // I/O that must stay off the main thread; only the parsed result is used inside
                // the posted Runnable.
                String json = response.body().string();
                if (!destroyed)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject data = new JSONObject(json).getJSONObject("data");
                                JSONArray chapter = data.getJSONArray("chapter");
                                JSONObject classes = data.getJSONObject("classes");
                                // Title and description are set before the chapter check, so they
                                // appear even when the course has no chapters.
                                title.setText("" + classes.getString("title"));
                                courseDescription.setText(Html.fromHtml(classes.getString("description")));

                                // With an empty chapter array, only the no_course toast shows;
                                // items, the buttons, the related grid and the download state keep
                                // their previous values.
                                if (chapter.length() > 0) {
                                    items = new ArrayList<>();
                                    for (int i = 0; i < chapter.length(); i++) {
                                        CourseDetailBean bean = new CourseDetailBean();
                                        JSONObject chapterData = chapter.getJSONObject(i);
                                        bean.setId(chapterData.getInt("id"));
                                        bean.setClassesid(chapterData.getInt("classesid"));
                                        bean.setKisim(chapterData.getString("kisim"));
                                        bean.setVideo(chapterData.getString("video"));
                                        bean.setImg(chapterData.getString("img"));
                                        bean.setIsViewVip(chapterData.getInt("is_view_vip"));
                                        bean.setPrice(chapterData.getDouble("price"));
                                        items.add(bean);
                                    }
                                    courseDetailListAdapter = new CourseDetailListAdapter(items);
                                    courseListRecyclerView.setAdapter(courseDetailListAdapter);
                                    // On a tap the listener stores the position, redraws the strip
                                    // so it can reflect the new selection, stops the activity's
                                    // player if one exists, records the chapter id, and then
                                    // switches the buy views and the download state.
                                    courseDetailListAdapter.setOnItemClickListener(new CourseDetailListAdapter.onItemClickListener() {
                                        @Override
                                        public void listener(int position) {
                                            courseDetailListIndex = position;
                                            courseDetailListAdapter.notifyDataSetChanged();
                                            if (CourseDetailActivity.mLivePlayer != null)
                                                CourseDetailActivity.mLivePlayer.stopPlay(true);
                                            nowVideoID = items.get(position).getId();
                                            // A video value of "0" takes the locked path. For
                                            // example, a chapter with video "0" and price 9.9
                                            // calls buyViewsLinear(1, 9.9) and sets isBuyClass to
                                            // 1. The button is enabled, but a press only shows the
                                            // buy-and-download message.
                                            if (items.get(position).getVideo().equals("0")) {
                                                buyStatus(position, 1, items.get(position).getPrice());
                                                isBuyClass = 1;
                                                downloadBtn.setEnabled(true);
                                                downloadBtn.setText("" + getText(R.string.download));
                                            } else {
                                                buyStatus(position, 0, items.get(position).getPrice());
                                                isBuyClass = 0;
                                                apkInfo.setUrl(items.get(position).getVideo());
                                                // classes.getString throws the checked
                                                // JSONException, and this listener method cannot
                                                // throw it, so the exception is caught here; the URL
                                                // is already set by then.
                                                try {
                                                    apkInfo.setName(classes.getString("title"));
                                                    apkInfo.setIconUrl(classes.getString("img"));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                downloadClassVideo();
                                            }
                                        }
                                    });
                                    // The first chapter is the default selection when the data
                                    // arrives.
                                    nowVideoID = items.get(0).getId();
                                    // A favorited course shows the active star and disables the
                                    // button so it cannot be favorited again; otherwise the plain
                                    // star is shown and the enabled state is left unchanged.
                                    if (data.getInt("is_fav") == 1) {
                                        starBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getDrawable(R.mipmap.course_detail_star_active), null);
                                        starBtn.setEnabled(false);
                                    } else {
                                        starBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getDrawable(R.mipmap.course_detail_star), null);
                                    }
                                    // An enrolled course hides the enroll button; baomingData also
                                    // hides it after a successful enrollment.
                                    if (data.getInt("is_baoming") == 1) {
                                        baomingBtn.setVisibility(View.GONE);
                                    } else {
                                        baomingBtn.setVisibility(View.VISIBLE);
                                    }
                                    JSONArray sysCalsses = data.getJSONArray("sys_calsses");

                                    // Cleared first, so a response handled again on the same
                                    // instance does not show the related courses twice.
                                    relevantItems.clear();
                                    for (int i = 0; i < sysCalsses.length(); i++) {
                                        JSONObject sysObject = sysCalsses.getJSONObject(i);
                                        CourseListBean bean = new CourseListBean();
                                        bean.setId(sysObject.getInt("id"));
                                        bean.setTitle(sysObject.getString("title"));
                                        bean.setImg(sysObject.getString("img"));
                                        bean.setAllprice(sysObject.getString("allprice"));
                                        relevantItems.add(bean);
                                    }

                                    relevantGridView.setAdapter(new CourseDetailRelevantAdapter(getContext(), relevantItems));
                                    // Clears Utils.IfPlayingMusicUnlock, opens a new
                                    // CourseDetailActivity for the tapped related course id, and
                                    // finishes the current activity, so Back does not return to
                                    // this course.
                                    relevantGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            Utils.IfPlayingMusicUnlock = false;
                                            Intent intent = new Intent(getContext(), CourseDetailActivity.class);
                                            intent.putExtra("id", relevantItems.get(position).getId());
                                            getActivity().startActivity(intent);
                                            getActivity().finish();
                                        }
                                    });

                                    // The same branch as the chapter-tap listener, applied to
                                    // chapter 0; here only isBuyClass, apkInfo and the download
                                    // button are set, without calling buyStatus.
                                    if (!items.get(0).getVideo().equals("0")) {
                                        isBuyClass = 0;
                                        apkInfo.setUrl(items.get(0).getVideo());
                                        apkInfo.setIconUrl(classes.getString("img"));
                                        apkInfo.setName(classes.getString("title"));
                                        downloadClassVideo();
                                    } else {
                                        isBuyClass = 1;
                                        downloadBtn.setEnabled(true);
                                        downloadBtn.setText("" + getText(R.string.download));
                                    }
                                    // Measures the rendered text after HTML parsing, not the raw
                                    // string: a 150-character description hides the toggle, and
                                    // one of 200 or more characters shows it.
                                    if (courseDescription.getText().length() >= 200) {
                                        allConText.setVisibility(View.VISIBLE);
                                    } else {
                                        allConText.setVisibility(View.GONE);
                                    }
                                    allConText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Expanding allows up to 99 lines and collapsing
                                            // limits the text to 2, with the toggle's label
                                            // swapped each time.
                                            if (isAllText) {
                                                allConText.setText("يىغىش");
                                                courseDescription.setMaxLines(99);
                                                isAllText = false;
                                            } else {
                                                allConText.setText("تەپسىلاتى");
                                                courseDescription.setMaxLines(2);
                                                isAllText = true;
                                            }
                                        }
                                    });
                                } else {
                                    MyToast.showToast(getContext(), "" + getText(R.string.no_course));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                MyToast.showToast(getContext(), "" + getText(R.string.internet_error));
                            }
                        }
                    });
            }
        });
    }

    /**
     * Static so that it can be called without a fragment instance. isPlay 1 shows the buy views
     * with the price; any other value shows the play state and passes the chapter's video URL to
     * CourseDetailActivity. position is used only in that second branch, where it indexes the
     * static items, so a load must have filled items first.
     */
    public static void buyStatus(int position, int isPlay, double price) {
        if (isPlay == 1) {
            CourseDetailActivity.buyViewsLinear(1, price);
        } else {
            CourseDetailActivity.buyViewsLinear(0, price);
            CourseDetailActivity.setVideoUrl(items.get(position).getVideo());
        }
    }

    /**
     * Sends the course id and user id with the token; on status 200 the star is disabled and
     * switched to the active drawable. Any other status shows start_no, and unparsable JSON shows
     * the internet error. No progress dialog is shown.
     */
    private void saveStarData() {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(getContext()))
                .get()
                .url("https://api.example/android/v1.userfav/videofav?cls_id=" + id + "&user_id=" + Utils.getUserID(getContext()))
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Unlike getData, this callback does not check destroyed. getActivity() is null
                // once the fragment is detached.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(getActivity(), "" + getText(R.string.internet_error));
                    }
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String json = response.body().string();
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.i("TAG", "run: " + json);
                            // Only the top-level status field is checked; the rest of the reply is
                            // not used beyond the log line.
                            if (new JSONObject(json).getInt("status") == 200) {
                                starBtn.setEnabled(false);
                                starBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, getActivity().getDrawable(R.mipmap.course_detail_star_active), null);
                            } else
                                MyToast.showToast(getContext(), "" + getText(R.string.start_no));
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(getContext(), "" + getText(R.string.internet_error));
                        }

                    }
                });
            }
        });
    }


    /**
     * The dialog opened here cannot be cancelled by the user. Every path closes it: the failure
     * callback does, and the finally block below does; an answer that comes after the fragment
     * has left its screen finds the dialog gone with that screen.
     */
    private void baomingData() {
        // Shown before the request is built, so the dialog is already up while the call is in
        // flight.
        MyAlertDialog.showAlertCancelFalse(getContext());
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(getContext()))
                .url("https://api.example/android/v1.baoming/add?cid=" + id + "&type=0")
                .get()
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(getContext(), "" + getText(R.string.internet_error));
                        MyAlertDialog.dismissAlert();
                    }
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String json = response.body().string();
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.i("TAG", "run: " + json);
                            // Status 200 hides the enroll button, matching how getData treats
                            // is_baoming 1; any other status leaves it visible so the user can try
                            // again.
                            if (new JSONObject(json).getInt("status") == 200) {
                                MyToast.showToast(getContext(), "" + getText(R.string.baoming_clas_yes));
                                baomingBtn.setVisibility(View.GONE);
                            } else {
                                MyToast.showToast(getContext(), "" + getText(R.string.baoming_clas_no));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(getContext(), "" + getText(R.string.internet_error));
                        } finally {
                            MyAlertDialog.dismissAlert();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A download needs isBuyClass 0. A task already registered under the same URL only
        // produces a toast, so one URL is never queued twice. A new task is added with the URL,
        // apkInfo is cached under that URL, and the button is locked in its downloading state.
        if (v.getId() == R.id.course_detail_download_btn) {
            if (isBuyClass == 0) {
                if (downloadManager.getTaskByUrl(apkInfo.getUrl()) != null) {
                    Toast.makeText(getContext(), "任务已经在下载列表中", Toast.LENGTH_SHORT).show();
                } else {
                    downloadManager.addTask(apkInfo.getUrl(), null);
                    AppCacheUtils.getInstance(getContext()).put(apkInfo.getUrl(), this.apkInfo);
                    downloadBtn.setText("چۈشۈرۋاتىدۇ");
                    downloadBtn.setEnabled(false);
                    MyToast.showToast(getContext(), "" + getString(R.string.start_download));
                }
            } else
                MyToast.showToast(getContext(), "" + getString(R.string.buy_and_download));
        } else if (v.getId() == R.id.course_detail_share_btn) {
            // The share button opens the shared dialog from ShareUtils; no course data is passed
            // to it.
            ShareUtils.showShareDialog(getContext());
        }
    }

    /**
     * Syncs the button with the manager for apkInfo's current URL: an existing task leaves it
     * disabled with the downloading label, and no task enables it with the download label. So
     * moving from a chapter being downloaded to a fresh one turns the button back on.
     */
    private void downloadClassVideo() {
        if (downloadManager.getTaskByUrl(apkInfo.getUrl()) != null) {
            downloadBtn.setText("چۈشۈرۋاتىدۇ");
            downloadBtn.setEnabled(false);
        } else {
            downloadBtn.setText("چۈشۈرۇش");
            downloadBtn.setEnabled(true);
        }
    }

    /**
     * Sets destroyed so that any request still in flight skips its UI update.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //fragment销毁后，网络回调不再更新界面
        destroyed = true;
    }
}
