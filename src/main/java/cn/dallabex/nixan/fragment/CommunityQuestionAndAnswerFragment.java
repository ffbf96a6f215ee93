/*
 * Loads the questions of its tab type on every resume, parses the JSON rows into beans and sets a
 * new adapter on the list each time. The adapter calls back like with an action type and the
 * question id; like picks the endpoint from that type, sends it, and reloads the whole tab on any
 * answer the UI thread can parse. Both requests move to the UI thread with runOnUiThread before
 * touching views, and drop the answer when the fragment has no activity.
 */
package cn.dallabex.nixan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.adapter.CommunityQuestionAndAnswerAdapter;
import cn.dallabex.nixan.bean.CommunityQuestionAndAnswerBean;
import cn.dallabex.nixan.util.OkHttpUtils;
import cn.dallabex.nixan.view.MyToast;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * One community tab: 0 my questions, 1 unanswered, 2 answered, 3 recommended. Rows like (1),
 * unlike on long press (2) and follow (3) through the adapter's callback.
 */
public class CommunityQuestionAndAnswerFragment extends Fragment implements CommunityQuestionAndAnswerAdapter.CommunityQuestionLike {
    private static final String API_URL = "https://api-server.example/android/";
    private int type;
    private ListView listView;
    private List<CommunityQuestionAndAnswerBean> items = new ArrayList<>();

    public CommunityQuestionAndAnswerFragment() {
    }

    /**
     * Stored in the arguments, which the system restores when it re-creates the fragment through
     * the empty constructor; a fragment made with no arguments at all falls back to type 3 in
     * onCreateView.
     */
    public CommunityQuestionAndAnswerFragment(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        type = getArguments() == null ? 3 : getArguments().getInt("type");
        // Inflated with no parent; the list view is kept for the adapters set after each load.
        View view = inflater.inflate(R.layout.community_question_and_answer, null);
        listView = view.findViewById(R.id.communityQuestionAndAnswerListView);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume, so returning from another screen shows fresh counts.
        getData();
    }

    private void getData() {
        OkHttpUtils.getRequest(API_URL + "v1.questions/index?type=" + type, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The answer may arrive after the fragment has left its activity; it is then
                // dropped.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(getContext(), getText(R.string.internet_error) + "");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the move to the UI thread, so the UI thread only parses
                // it.
                final String json = response.body().string();
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(json);
                            // Logged out, "mine" is refused: the tab stays empty.
                            if (object.getInt("status") != 200) return;
                            JSONArray array = object.getJSONArray("data");
                            // A new list on each load; if a row lacks a key, the JSON getter
                            // throws, the error toast shows and the list view keeps its previous
                            // adapter.
                            items = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject row = array.getJSONObject(i);
                                CommunityQuestionAndAnswerBean bean = new CommunityQuestionAndAnswerBean();
                                bean.setId(row.getInt("id"));
                                bean.setUserId(row.getInt("user_id"));
                                bean.setContent(row.getString("content"));
                                bean.setNickname(row.getString("nickname"));
                                bean.setAddtime(row.getString("addtime"));
                                bean.setHeadimgurl(row.getString("headimgurl"));
                                bean.setLikeCount(row.getInt("like_count"));
                                bean.setAnswersCount(row.getInt("answers_count"));
                                bean.setIsFav(row.getInt("is_fav"));
                                bean.setIsFollow(row.getInt("is_follow"));
                                // The image URLs are copied out of the JSON array into a plain
                                // array for the bean.
                                JSONArray img = row.getJSONArray("img");
                                String[] images = new String[img.length()];
                                for (int j = 0; j < img.length(); j++) {
                                    images[j] = img.getString(j);
                                }
                                bean.setImg(images);
                                items.add(bean);
                            }
                            // A fresh adapter each time, given the tab type, with this fragment as
                            // its like callback.
                            CommunityQuestionAndAnswerAdapter adapter = new CommunityQuestionAndAnswerAdapter(getContext(), items, type);
                            adapter.setQuestionLike(CommunityQuestionAndAnswerFragment.this);
                            listView.setAdapter(adapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(getContext(), getText(R.string.internet_error) + "");
                        }
                    }
                });
            }
        }, getContext());
    }

    @Override
    public void like(int id, int type, int pos) {
        // Action 1 likes, 2 unlikes and any other value follows; for example like(42, 2, pos)
        // requests v1.questions/unlike?q_id=42.
        String url = type == 1 ? "v1.questions/like?q_id=" + id
                : type == 2 ? "v1.questions/unlike?q_id=" + id
                : "v1.questions/setfollowquestions?qid=" + id;
        OkHttpUtils.getRequest(API_URL + url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(getContext(), getText(R.string.internet_error) + "");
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
                            if (new JSONObject(json).getInt("status") != 200) {
                                // Here type is like's parameter, which hides the field: a refused
                                // action 3 shows follow_no, and any other refused action shows
                                // like_yes.
                                MyToast.showToast(getContext(), getText(type == 3 ? R.string.follow_no : R.string.like_yes) + "");
                            }
                            // Reloads whatever the status, so the rows show the server's counts
                            // rather than a local guess.
                            getData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, getContext());
    }
}
