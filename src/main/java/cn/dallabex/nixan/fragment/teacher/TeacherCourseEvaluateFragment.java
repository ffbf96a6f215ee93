/*
 * Shows one class's comments as a paged list loaded from a server, and posts a new comment with a
 * level of 1 to 5 and a star rating. onCreateView reads the class id from the arguments, binds the
 * views, installs a handler that loads the next page, and wires the radio group and send button.
 * onResume resets the page to 1 and calls getData. getData fetches one page with OkHttp, then
 * parses it on the UI thread: page 1 replaces the list, and later pages append to it. setEnkasData
 * posts the form, and when the server answers with status 200 it clears the inputs and reloads
 * from page 1.
 */
package cn.dallabex.nixan.fragment.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.activity.BindingPhoneActivity;
import cn.dallabex.nixan.activity.teacher.TeacherIntroduceCourseDetailActivity;
import cn.dallabex.nixan.adapter.TeacherCourseEvaluateAdapter;
import cn.dallabex.nixan.bean.CourseEvaluateBean;
import cn.dallabex.nixan.util.MyAlertDialog;
import cn.dallabex.nixan.util.Utils;
import cn.dallabex.nixan.view.MyToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherCourseEvaluateFragment extends Fragment{
    /**
     * Class id read from the arguments in onCreateView and sent as class_id by both the list
     * request and the post request.
     */
    private int id;
    /**
     * One-based page number sent with the list request; the handler raises it, failed loads lower
     * it, and onResume and a successful post reset it to 1.
     */
    private int page=1;
    /**
     * Stays 0 until a radio button is checked, then holds 1 to 5; the send button refuses 0, and
     * the value is posted as "difficult".
     */
    private int classNandu=0;
    private TeacherCourseEvaluateAdapter courseEvaluateAdapter;
    /**
     * Replaced only when page 1 returns rows, so rows from later pages are appended to the same
     * list the adapter shows.
     */
    private List<CourseEvaluateBean> courseEvaluateItems;
    private ListView listView;
    private TextView noMsgText;
    private RatingBar starRating;
    private EditText contentEdit;
    /**
     * Public and static so code outside this fragment can post to it; each onCreateView replaces
     * it with a handler on the current looper.
     */
    public static Handler getDataHandler;
    /**
     * Sets no arguments, but onCreateView reads "id" from the arguments, so they must be supplied
     * before the view is created.
     */
    public TeacherCourseEvaluateFragment() {
    }
    /**
     * Keeps the class id in the arguments bundle under "id", which the framework restores when it
     * re-creates the fragment.
     */
    public TeacherCourseEvaluateFragment(int classId) {
        Bundle args=new Bundle();
        args.putInt("id",classId);
        setArguments(args);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        id=getArguments().getInt("id");
        // The layout is inflated with no parent, and the method returns the new view.
        View view=inflater.inflate(R.layout.course_evaluate, null);
        listView=view.findViewById(R.id.course_evaluate_ListView);
        noMsgText=view.findViewById(R.id.course_evaluate_no_msg_text);
        starRating=view.findViewById(R.id.course_evaluate_ratingBar);
        contentEdit=view.findViewById(R.id.course_evaluate_enkasContent);
        // Any message loads the next page of comments
        getDataHandler=new Handler(Looper.myLooper()){
            @Override
            public void handleMessage(@NonNull Message msg) {
                // The page is raised before the request is sent, so an empty load still leaves the
                // counter one page ahead; a failed one takes it back.
                page++;
                // Only starts the asynchronous request; the rows arrive later through the
                // callbacks in getData.
                getData();
            }
        };
        RadioGroup radioGroup=view.findViewById(R.id.course_evaluate_kiyinlinLiveGroup);
        // Maps each of the five button ids to a level, for example Btn3 to 3; any other id leaves
        // classNandu as it was.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if(checkedId== R.id.course_evaluate_kiyinlinLiveBtn1){
                    classNandu=1;
                }
                else if(checkedId==R.id.course_evaluate_kiyinlinLiveBtn2){
                    classNandu=2;
                }
                else if(checkedId==R.id.course_evaluate_kiyinlinLiveBtn3){
                    classNandu=3;
                }
                else if(checkedId==R.id.course_evaluate_kiyinlinLiveBtn4){
                    classNandu=4;
                }
                else if(checkedId==R.id.course_evaluate_kiyinlinLiveBtn5){
                    classNandu=5;
                }
            }
        });
        view.findViewById(R.id.course_evaluate_send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The phone check comes first, so a user with no bound phone is sent to
                // BindingPhoneActivity even when every field is filled in.
                if(TeacherIntroduceCourseDetailActivity.isBindingPhone==0){
                    MyToast.showToast(getContext(),getText(R.string.binding_phone_tips)+"");
                    startActivity(new Intent(getContext(), BindingPhoneActivity.class));
                }
                else if(classNandu==0||contentEdit.getText().toString().length()<=0||starRating.getRating()<=0){
                    MyToast.showToast(getContext(),getText(R.string.please_input_msg_tips)+"");
                }
                else{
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
        page=1;
        getData();
    }

    private void getData(){
        // A new client is created for every call; the token header and the query built from id and
        // page pick the rows.
        OkHttpClient client=new OkHttpClient();
        Request request=new Request.Builder()
                .addHeader("token",Utils.getToken(getContext()))
                .get()
                .url("https://api.example/android/v1.schoolclasscomment/getclassescommentlist?class_id="+this.id+"&page="+page)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // getActivity() is called on a background thread, and it returns null once the
                // fragment is detached.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        MyToast.showToast(getContext(),getText(R.string.internet_error)+"");
                        // Undoes the increment made by the handler, so the next message asks for
                        // the same page again.
                        page--;
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's background thread, before the UI work below is
                // posted to the main thread.
                String data=response.body().string();
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        try{
                            // Expects the rows at data.data; a missing key or bad JSON throws and
                            // falls into the catch below, which lowers the page.
                            JSONObject object=new JSONObject(data);
                            JSONArray array=object.getJSONObject("data").getJSONArray("data");
                            if(array.length()>0){
                                // The list and adapter are only built on page 1. A failed load
                                // takes the page back, so no later page comes before page 1.
                                if(page==1){
                                    courseEvaluateItems=new ArrayList<>();
                                    courseEvaluateAdapter=new TeacherCourseEvaluateAdapter(getContext(),courseEvaluateItems);
                                    listView.setAdapter(courseEvaluateAdapter);
                                }
                                for(int i=0;i<array.length();i++){
                                    JSONObject item=array.getJSONObject(i);
                                    CourseEvaluateBean bean=new CourseEvaluateBean();
                                    // Every row must have id, headimgurl, nickname, content and
                                    // addtime; a missing one throws and reaches the catch.
                                    bean.setId(item.getInt("id"));
                                    bean.setAvatar(item.getString("headimgurl"));
                                    bean.setUserName(item.getString("nickname"));
                                    bean.setContent(item.getString("content"));
                                    bean.setTime(item.getString("addtime"));
                                    courseEvaluateItems.add(bean);
                                }
                                courseEvaluateAdapter.notifyDataSetChanged();
                                // Sets the activity's static isScrollLock flag after any page that
                                // returned rows.
                                TeacherIntroduceCourseDetailActivity.isScrollLock=true;
                                noMsgText.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                            }
                            else if(page==1&&array.length()==0){
                                noMsgText.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                            else{
                                MyToast.showToast(getContext(),getText(R.string.no_msg)+"");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            MyToast.showToast(getContext(),getText(R.string.internet_error)+"");
                            // Like the network failure path, this lowers the page so the same page
                            // can be asked for again.
                            page--;
                        }
                    }
                });
            }
        });
    }

    private void setEnkasData(){
        // Opens the dialog that the failure, response and finally branches below close again.
        MyAlertDialog.showAlertCancelFalse(getContext());
        OkHttpClient client=new OkHttpClient();
        // Posts the form fields class_id, content, difficult and baha; the rating is sent as its
        // float text, for example 3.5 becomes "3.5".
        FormBody body=new FormBody.Builder()
                .add("class_id",String.valueOf(this.id))
                .add("content",contentEdit.getText().toString())
                .add("difficult",String.valueOf(classNandu))
                .add("baha",String.valueOf(starRating.getRating()))
                .build();
        Request request=new Request.Builder()
                .addHeader("token",Utils.getToken(getContext()))
                .url("https://api.example/android/v1.schoolclasscomment/add?user_id="+Utils.getUserID(getContext()))
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        MyToast.showToast(getContext(),getText(R.string.internet_error)+"");
                        MyAlertDialog.dismissAlert();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data;
                try {
                    // A failed body read is passed to onFailure, which shows its toast and closes
                    // the dialog.
                    data=response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        try{
                            JSONObject object=new JSONObject(data);
                            // Only status 200 counts as success; any other status shows
                            // baha_send_no and keeps the inputs.
                            if(object.getInt("status")==200){
                                MyToast.showToast(getContext(),getText(R.string.baha_send_yes)+"");
                                // Hides the keyboard and clears the text and the stars; classNandu
                                // and the checked radio button stay as they were.
                                Utils.hideInput(getActivity(),contentEdit);
                                starRating.setRating(0);
                                contentEdit.setText("");
                                // Reloads from page 1 so the new list, with the posted comment,
                                // replaces the old rows.
                                page=1;
                                getData();
                            }
                            else{
                                MyToast.showToast(getContext(),getText(R.string.baha_send_no)+"");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            MyToast.showToast(getContext(),getText(R.string.internet_error)+"");
                        }
                        finally {
                            // Closes the dialog whether the post succeeded, was refused or could
                            // not be parsed.
                            MyAlertDialog.dismissAlert();
                        }
                    }
                });
            }
        });
    }
}
