/*
 * Hosts four question-and-answer pages in a ViewPager under a titled indicator and switches the
 * ask-a-question bar according to login state. onCreateView fills the pager with pages for modes 0
 * to 3, opens on the last one and gives the indicator four titles in the same order. Each onResume
 * re-reads the login status. When the user is logged in, it asks the server whether a phone is
 * bound and only then installs the bar's click listener, which sends users without a bound phone
 * to BindingPhoneActivity and others to ReleaseQuestionActivity. Network callbacks move to the UI
 * thread and are dropped once the fragment has no activity.
 */
package cn.dallabex.nixan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.activity.BindingPhoneActivity;
import cn.dallabex.nixan.activity.ReleaseQuestionActivity;
import cn.dallabex.nixan.adapter.ViewPagerAddAdapter;
import cn.dallabex.nixan.util.OkHttpUtils;
import cn.dallabex.nixan.util.Utils;
import cn.dallabex.nixan.view.MyToast;
import cn.dallabex.nixan.view.ViewPagerIndicator;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 社区Fragment界面
 */
public class CommunityFragment extends Fragment{
    private ViewPagerIndicator mIndicator;
    private ViewPager viewPager;
    private RecyclerView recyclerView;
    /**
     * Shown only for a logged-in user. Its click listener is set only after the phone-binding
     * check returns and parses.
     */
    private LinearLayout sendLinear;
    private LinearLayout loginTipsLinear;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.community_fragment, null);

        viewPager = view.findViewById(R.id.communityViewPager);
        mIndicator = view.findViewById(R.id.communityIndicator);
        sendLinear = view.findViewById(R.id.community_question_and_answer_linear);
        loginTipsLinear = view.findViewById(R.id.community_login_tips_linear);

        // Asks the pager's parent not to intercept touch events, so horizontal swipes reach the
        // pager instead of an enclosing scroller.
        viewPager.getParent().requestDisallowInterceptTouchEvent(true);
        //默认预先加载3页
        viewPager.setOffscreenPageLimit(3);

        // 设置适配器
        stepViewPager(viewPager);
        // 设置默认页面
        viewPager.setCurrentItem(3);
        // The order must match the pages added in stepViewPager. Index 3 is the page selected
        // above, and four titles cover four pages.
        String[] titles = {"مېنىڭ", "جاۋابسىزى", "جاۋاب بىرىلگىنى", "تەۋسىيەلىك"};
        mIndicator.setTitles(titles);
        // viewpager 加载指示器
        mIndicator.setViewPager(viewPager);
        return view;
    }

    @Override
    public void onResume() {
        // The login check lives in onResume rather than onCreateView, so a login or logout made in
        // another screen is reflected when this fragment returns to the foreground.
        super.onResume();
        //判断用户是否进行了登录操作
        if(Utils.getUserLoginStatus(getContext())){
            sendLinear.setVisibility(View.VISIBLE);
            loginTipsLinear.setVisibility(View.GONE);
            //判断用户是否绑定手机
            isBindingPhoneData();
        }else{
            // Logged-out users see the tips view instead. Any listener left on the hidden bar from
            // an earlier check is not removed.
            sendLinear.setVisibility(View.GONE);
            loginTipsLinear.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 适配器
     */
    private void stepViewPager(ViewPager viewPager) {
        // The child fragment manager is used because the pages are nested inside this fragment.
        // Adapter positions 0 to 3 get the matching mode argument.
        ViewPagerAddAdapter adapter = new ViewPagerAddAdapter(getChildFragmentManager());
        adapter.addFragment(new CommunityQuestionAndAnswerFragment(0));
        adapter.addFragment(new CommunityQuestionAndAnswerFragment(1));
        adapter.addFragment(new CommunityQuestionAndAnswerFragment(2));
        adapter.addFragment(new CommunityQuestionAndAnswerFragment(3));
        viewPager.setAdapter(adapter);
    }

    /**
     * 请求网络判断手机是否绑定
     */
    private void isBindingPhoneData() {

        // The URL, the callback and the context are passed to OkHttpUtils.getRequest. The
        // callbacks below still post to the UI thread before touching views.
        OkHttpUtils.getRequest("https://app.example/android/v1.user/isauthtel", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed check only shows the toast, and the bar keeps whatever listener
                        // it had before.
                        MyToast.showToast(getContext(),getText(R.string.internet_error)+"");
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
                            //获取手机绑定状态
                            final int data = new JSONObject(json)
                                    .getInt("data");
                            // The listener is replaced on each successful check. Because data is
                            // final and captured, a click acts on the status from the most recent
                            // response.
                            sendLinear.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //data为0表示 需要绑定手机
                                    if(data == 0){
                                        // A value of 0 shows the binding hint and opens
                                        // BindingPhoneActivity. Any other value, e.g. 1, opens
                                        // ReleaseQuestionActivity.
                                        MyToast.showToast(getContext(),getText(R.string.binding_phone_tips)+"");
                                        getActivity().startActivity(new Intent(getContext(),BindingPhoneActivity.class));
                                    } else{
                                        //进入发布问题界面
                                        startActivity(new Intent(getContext(), ReleaseQuestionActivity.class));
                                    }
                                }
                            });
                        } catch (Exception e) {
                            // On a parse failure no new listener is installed. On the first check
                            // this leaves the bar without a click action until a later onResume
                            // succeeds.
                            e.printStackTrace();
                            MyToast.showToast(getContext(),getText(R.string.internet_error)+"");
                        }
                    }
                });
            }
        }, getContext());
    }
}
