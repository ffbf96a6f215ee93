/*
 * Fetches one class's teacher description and shows it in the brief's avatar, name, content and
 * follow views. onCreateView binds the four views first and only then calls getData. getData's
 * callback runs on an OkHttp thread and moves to the UI thread before it touches any view. A
 * network failure and a malformed answer both end in the same internet-error toast.
 */
package cn.dallabex.nixan.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import org.json.JSONObject;

import java.io.IOException;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.util.Utils;
import cn.dallabex.nixan.view.MyToast;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The brief of a teacher's class: the teacher's avatar, name and introduction, and the follow
 * label while the user does not follow them. The int is the class id.
 */
@SuppressLint("ValidFragment")
public class CourseBriefFragment extends Fragment {
    /**
     * Sent as the id query parameter of the description request.
     */
    private int id;
    /**
     * Bound in onCreateView and written later by the response callback, so they must be set before
     * getData runs.
     */
    private TextView userName, userContent, guanzhuText;
    private ImageView userAvatar;

    public CourseBriefFragment() {
    }

    public CourseBriefFragment(int id) {
        this.id = id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.course_brief_fragment, container, false);
        userAvatar = v.findViewById(R.id.courseBriefUserAvatar);
        userName = v.findViewById(R.id.courseBriefUserName);
        userContent = v.findViewById(R.id.courseBriefUserGuanzhuShuliang);
        guanzhuText = v.findViewById(R.id.courseBriefUserGuanzhu);
        // Called after the view lookups because the callback writes into the fields they set.
        getData();
        return v;
    }

    /**
     * Sends the user's token as a header and enqueues the call asynchronously, so this method
     * returns before any data arrives.
     */
    private void getData() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(getContext()))
                .url("https://api.example/android/v1.school/getschoolsubcategoryclassdesc?id=" + id).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // After the fragment is detached getActivity returns null, and the toast is
                // skipped rather than posted.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(getContext(), "" + getText(R.string.internet_error));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the background thread, before the activity check,
                // because string() does blocking I/O that must stay off the UI thread.
                String json = response.body().string();
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Expects {"data": {"is_followtecher", "school_teacher": {"name",
                            // "content", "img"}}}. A missing key throws JSONException, which the
                            // catch below turns into the error toast.
                            JSONObject data = new JSONObject(json).getJSONObject("data");
                            // With is_followtecher 1 the follow label is hidden; with 0 or any
                            // other value it stays visible.
                            guanzhuText.setVisibility(data.getInt("is_followtecher") == 1 ? View.GONE : View.VISIBLE);
                            JSONObject teacher = data.getJSONObject("school_teacher");
                            userName.setText(teacher.getString("name") + "");
                            userContent.setText(teacher.getString("content") + "");
                            // The icon drawable shows while the image loads and again if the load
                            // fails, and the avatar is cropped to a circle.
                            Glide.with(getContext())
                                    .load(teacher.getString("img"))
                                    .placeholder(R.drawable.icon)
                                    .error(R.drawable.icon)
                                    .circleCrop()
                                    .into(userAvatar);
                        } catch (Exception e) {
                            // The catch covers both bad JSON and failures in the view updates, and
                            // the user sees the same toast as for a network failure.
                            e.printStackTrace();
                            MyToast.showToast(getContext(), "" + getText(R.string.internet_error));
                        }
                    }
                });
            }
        });
    }
}
