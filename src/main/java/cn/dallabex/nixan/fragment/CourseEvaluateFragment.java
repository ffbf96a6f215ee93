/*
 * Shows the comments posted for one video and lets the user add a new one with a difficulty level,
 * a star rating and text. getData fetches one page with an OkHttp GET and moves the parsing and
 * list update onto the UI thread. A page-1 result builds a new list and adapter, and later pages
 * append to it. A message sent to the static getDataHandler moves to the next page, while onResume
 * and a successful post reset to page 1. It shares static flags with CourseDetailActivity:
 * isBindingPhone decides whether posting is allowed, and isScrollLock is set once a non-empty page
 * loads.
 */
package cn.dallabex.nixan.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.activity.BindingPhoneActivity;
import cn.dallabex.nixan.activity.CourseDetailActivity;
import cn.dallabex.nixan.adapter.CourseEvaluateAdapter;
import cn.dallabex.nixan.bean.CourseEvaluateBean;
import cn.dallabex.nixan.util.MyAlertDialog;
import cn.dallabex.nixan.util.Utils;
import cn.dallabex.nixan.view.MyToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns off the lint warning about the constructor that takes an argument; that constructor puts
 * the id in the arguments instead of keeping it only in a field.
 */
@SuppressLint("ValidFragment")
public class CourseEvaluateFragment extends Fragment {

    /**
     * The video id, read from the arguments in onCreateView; it is 0 when no arguments were set,
     * and is sent as video_id by both requests.
     */
    private int id;
    /**
     * A 1-based page number sent in the list query; the handler increments it, and onResume and a
     * successful post set it back to 1.
     */
    private int page = 1;
    /**
     * Public and static, so other code can ask for the next page without a reference to this
     * fragment; each onCreateView replaces it with a handler for the newest instance.
     */
    public static Handler getDataHandler;
    /**
     * Set only in onDestroy and read only by the list callback, which then skips its UI work.
     */
    private boolean destroyed = false;
    /**
     * The chosen difficulty: 0 means none is chosen yet, and 1 to 5 follow the five radio buttons;
     * it is sent as "difficult", and the send button refuses a post while it is 0.
     */
    private int classNandu = 0;


    private ListView listView;
    private TextView noMsgText;
    private RatingBar starRating;
    private EditText contentEdit;


    /**
     * Backs the adapter; both are replaced together whenever a page-1 result has items.
     */
    private List<CourseEvaluateBean> courseEvaluateItems;
    private CourseEvaluateAdapter courseEvaluateAdapter;


    public CourseEvaluateFragment() {
    }

    /**
     * The id is passed as video_id both when listing and when adding comments. It goes into the
     * arguments, so a fragment the system recreates through the no-argument constructor has it too.
     */
    public CourseEvaluateFragment(int id) {
        Bundle args = new Bundle();
        args.putInt("id", id);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        id = getArguments() == null ? 0 : getArguments().getInt("id");
        View view = inflater.inflate(R.layout.course_evaluate, null);
        listView = view.findViewById(R.id.course_evaluate_ListView);
        noMsgText = view.findViewById(R.id.course_evaluate_no_msg_text);
        starRating = view.findViewById(R.id.course_evaluate_ratingBar);
        contentEdit = view.findViewById(R.id.course_evaluate_enkasContent);

        // Bound to the looper of the thread running onCreateView, the main thread, so getData
        // starts from there.
        getDataHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Each message requests just the next page; the message's what, arg and object
                // fields are never read.
                page++;
                getData();
            }
        };

        RadioGroup radioGroup = view.findViewById(R.id.course_evaluate_kiyinlinLiveGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Maps each radio button to a fixed level, so checking the third button stores 3.
                if (checkedId == R.id.course_evaluate_kiyinlinLiveBtn1) {
                    classNandu = 1;
                } else if (checkedId == R.id.course_evaluate_kiyinlinLiveBtn2) {
                    classNandu = 2;
                } else if (checkedId == R.id.course_evaluate_kiyinlinLiveBtn3) {
                    classNandu = 3;
                } else if (checkedId == R.id.course_evaluate_kiyinlinLiveBtn4) {
                    classNandu = 4;
                } else if (checkedId == R.id.course_evaluate_kiyinlinLiveBtn5) {
                    classNandu = 5;
                }

            }
        });
        view.findViewById(R.id.course_evaluate_send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A value of 0 here means no phone is bound: the user gets a hint and the binding
                // screen, and no comment is sent.
                if (CourseDetailActivity.isBindingPhone == 0) {
                    MyToast.showToast(getContext(), getText(R.string.binding_phone_tips) + "");
                    startActivity(new Intent(getContext(), BindingPhoneActivity.class));
                } else if (classNandu == 0 || contentEdit.getText().toString().length() <= 0 || starRating.getRating() <= 0) {
                    MyToast.showToast(getContext(), getText(R.string.please_input_msg_tips) + "");
                } else {
                    setEnkasData();
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 each time the fragment resumes, so a page already shown is not
        // appended again.
        page = 1;
        getData();
    }

    /**
     * Builds a new client on each call with 60-second connect and read timeouts, and sends the
     * token header with video_id and page in the query; the callbacks run off the UI thread.
     */
    private void getData() {
        //获取评论数据
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS) //设置连接超时时间
                .readTimeout(60, TimeUnit.SECONDS) //设置读取超时时间
                .build();
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(getContext())) //添加token
                .get()
                .url("https://nixan.example/android/v1.commentvideo/getvideolistcomment?video_id=" + id + "&page=" + page)
                .build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // getActivity is null once the fragment is detached; the runnable checks it again
                // because detaching can happen between posting and running.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        MyToast.showToast(getContext(), getText(R.string.internet_error) + "");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String json = response.body().string();
                // Skips the UI update once onDestroy has set destroyed; the network call itself
                // still runs and its body is still read.
                if (!destroyed) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Expects a body of the form {"data":{"data":[...]}}; a missing
                                // key or a body that is not JSON throws, and the catch below shows
                                // the network error toast.
                                JSONArray jsonArray = new JSONObject(json).getJSONObject("data").getJSONArray("data");
                                if (jsonArray.length() > 0) {
                                    // A page-1 result replaces the list. For example, a resume
                                    // loads page 1 into a new adapter, then a handler message
                                    // loads page 2, whose items are appended below.
                                    if (page == 1) {
                                        //创建适配器
                                        courseEvaluateItems = new ArrayList<>();
                                        courseEvaluateAdapter = new CourseEvaluateAdapter(getContext(), courseEvaluateItems);
                                        listView.setAdapter(courseEvaluateAdapter);
                                    }

                                    //有数据写入
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject item = jsonArray.getJSONObject(i);
                                        CourseEvaluateBean courseEvaluateBean = new CourseEvaluateBean();
                                        courseEvaluateBean.setId(item.getInt("id"));
                                        courseEvaluateBean.setAvatar(item.getString("headimgurl"));//头像
                                        courseEvaluateBean.setUserName(item.getString("nickname"));
                                        courseEvaluateBean.setContent(item.getString("content"));
                                        courseEvaluateBean.setTime(item.getString("addtime"));
                                        // The server's "baha" value becomes the item's rating; the
                                        // same key carries the star rating when posting.
                                        courseEvaluateBean.setRating(item.getDouble("baha"));
                                        courseEvaluateItems.add(courseEvaluateBean);
                                    }

                                    //通知刷新
                                    courseEvaluateAdapter.notifyDataSetChanged();
                                    // Set after every non-empty page.
                                    CourseDetailActivity.isScrollLock = true;
                                    noMsgText.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                } else {
                                    // Only an empty array reaches here, so page decides the case:
                                    // on page 1 the empty-state text replaces the list, and on a
                                    // later page, say 3, a no-more toast appears and the list
                                    // keeps what it shows.
                                    if (page == 1 && jsonArray.length() == 0) {
                                        //没有数据
                                        noMsgText.setVisibility(View.VISIBLE);
                                        listView.setVisibility(View.GONE);
                                    } else {
                                        MyToast.showToast(getContext(), getText(R.string.no_msg) + "");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                MyToast.showToast(getContext(), getText(R.string.internet_error) + "");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Opens a dialog that cannot be cancelled, then posts the comment; the callbacks close the
     * dialog.
     */
    private void setEnkasData() {
        //弹窗
        MyAlertDialog.showAlertCancelFalse(getContext());

        //发送请求
        OkHttpClient okHttpClient = new OkHttpClient();
        // Every value is sent as text, so a rating of 3.5 stars becomes "3.5" and the fourth
        // difficulty button becomes "4".
        FormBody requestBody = new FormBody.Builder()
                .add("video_id", String.valueOf(id))
                .add("content", contentEdit.getText().toString())
                .add("difficult", String.valueOf(classNandu))
                .add("baha", String.valueOf(starRating.getRating()))
                .build();
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(getContext())) //添加token
                .url("https://nixan.example/android/v1.commentvideo/addcomment?user_id=" + Utils.getUserID(getContext()))
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        MyToast.showToast(getContext(), getText(R.string.internet_error) + "");
                        MyAlertDialog.dismissAlert();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String json = response.body().string();
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.i("TAG", "run: " + json);
                            // Success is judged by the "status" field of the JSON body, which must
                            // be 200; the HTTP status code is not checked.
                            if (new JSONObject(json).getInt("status") == 200) {
                                MyToast.showToast(getContext(), getText(R.string.baha_send_yes) + "");
                                Utils.hideInput(getActivity(), contentEdit);

                                // Clears the rating and text but leaves classNandu and the checked
                                // radio button, so the next post keeps the same difficulty.
                                starRating.setRating(0);
                                contentEdit.setText("");
                                // Reloads from the first page so the new comment shows up in a
                                // freshly built list.
                                page = 1;
                                getData();
                            } else {
                                MyToast.showToast(getContext(), getText(R.string.baha_send_no) + "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(getContext(), getText(R.string.internet_error) + "");
                        } finally {
                            // The blocking dialog opened in setEnkasData is closed on every
                            // outcome here, and in onFailure as well. An answer that comes after
                            // the fragment has left its screen stops before: the dialog went with it.
                            MyAlertDialog.dismissAlert();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // From here on, list responses still arriving skip their UI updates.
        destroyed = true;
    }
}
