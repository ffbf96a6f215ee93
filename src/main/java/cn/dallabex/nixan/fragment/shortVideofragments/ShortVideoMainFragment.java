/*
 * Shows the signed-in user's short-video profile. It fills a header from the user center endpoint,
 * holds a two-page pager of child fragments, and runs a pull-up load-more that is passed on to
 * whichever page is selected. onResume calls getUserInfo, whose response is posted to the UI
 * thread to fill the text views and load the avatar and cover with Glide, saving both URLs for
 * onClick. selectedPage is kept by the page listener and reset in setUserVisibleHint, and it
 * decides which child's static handler onLoadMore messages. onClick opens the avatar, cover, QR
 * code, settings and follower screens.
 */
package cn.dallabex.nixan.fragment.shortVideofragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.activity.settingsactivitys.ChangeAvatarActivity;
import cn.dallabex.nixan.activity.shortVideoactivitys.FensiActivity;
import cn.dallabex.nixan.activity.shortVideoactivitys.QRCodeActivity;
import cn.dallabex.nixan.activity.shortVideoactivitys.ShortVideoUserSettngsActivity;
import cn.dallabex.nixan.adapter.ViewPagerAddAdapter;
import cn.dallabex.nixan.util.Utils;
import cn.dallabex.nixan.view.MyViewPager;
import cn.dallabex.nixan.view.ViewPagerIndicator;
import cn.dallabex.nixan.view.tkrefreshlayout.RefreshListenerAdapter;
import cn.dallabex.nixan.view.tkrefreshlayout.TwinklingRefreshLayout;
import cn.dallabex.nixan.view.tkrefreshlayout.header.progresslayout.ProgressLayout;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class ShortVideoMainFragment extends Fragment implements View.OnClickListener {
    public TwinklingRefreshLayout refreshLayout;
    private ViewPagerIndicator mIndicator;
    private MyViewPager viewPager;
    private ImageView avatar;
    private TextView edit_user_info, userName, fensi_tv, guanzhu_tv, heart_tv, wechat_tv, myself_tv, address_tv, age_tv;
    private ImageView sex_img;

    private ImageView coverImg;
    /**
     * Index of the last selected pager page: 0 for the first tab, 1 for the second. onLoadMore
     * reads it to choose which child to notify.
     */
    private int selectedPage = 0;
    /**
     * Last URLs parsed by getUserInfo, passed to ChangeAvatarActivity under "img". They stay empty
     * until the first response has been handled.
     */
    private String coverUrl = "";
    private String avatarUrl = "";


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.short_video_fragment, null);
        refreshLayout = view.findViewById(R.id.my_shortVideo_refreshLayout);
        mIndicator = view.findViewById(R.id.courseIndicator);
        viewPager = view.findViewById(R.id.courseViewPager);
        userName = view.findViewById(R.id.user_name);
        edit_user_info = view.findViewById(R.id.edit_user_info);
        avatar = view.findViewById(R.id.avatar);

        wechat_tv = view.findViewById(R.id.wechat_tv);
        age_tv = view.findViewById(R.id.age_tv);
        sex_img = view.findViewById(R.id.sex_img);
        myself_tv = view.findViewById(R.id.myself_tv);

        coverImg = view.findViewById(R.id.title_img);
        edit_user_info.setOnClickListener(this);
        avatar.setOnClickListener(this);
        coverImg.setOnClickListener(this);
        view.findViewById(R.id.headerExit).setVisibility(View.GONE);
        view.findViewById(R.id.menu_bt).setVisibility(View.GONE);
        view.findViewById(R.id.qr_code).setOnClickListener(this);
        view.findViewById(R.id.fensi_bt).setOnClickListener(this);
        view.findViewById(R.id.guanzhu_bt).setOnClickListener(this);
        view.findViewById(R.id.fensi_linear).setOnClickListener(this);
        view.findViewById(R.id.guanzhu_linear).setOnClickListener(this);
        guanzhu_tv = view.findViewById(R.id.guanzhu_tv);
        fensi_tv = view.findViewById(R.id.fensi_tv);
        heart_tv = view.findViewById(R.id.heart_tv);
        address_tv = view.findViewById(R.id.address_tv);

        // Asks the pager's direct parent not to intercept touch events.
        viewPager.getParent().requestDisallowInterceptTouchEvent(true);
        // With only two pages, this limit keeps both child fragments alive while switching between
        // them.
        viewPager.setOffscreenPageLimit(2);
        stepViewPager(viewPager);
        // Titles follow adapter order: the first tab is ShortVideoGirdFragment and the second is
        // ShortVideoMySendFragment, as added in stepViewPager.
        mIndicator.setTitles(new String[]{getText(R.string.my_fav) + "", getText(R.string.my_send) + ""});
        mIndicator.setViewPager(viewPager);
        // Sizes the pager for page 0 at start; onPageSelected repeats this with each newly
        // selected index.
        viewPager.resetHeight(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                viewPager.resetHeight(position);

                selectedPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {


            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

        });

        ProgressLayout headerView = new ProgressLayout(this.getContext());
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setOverScrollRefreshShow(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setOverScrollHeight(0);
        // Pull-down refresh is turned off and only load-more is on, so onLoadMore is the only
        // callback that this listener acts on.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(true);
        headerView.setColorSchemeResources(R.color.Blue, R.color.Orange, R.color.Yellow, R.color.Green);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {

                // Each child exposes a static Handler. An empty message with what 0 goes, after
                // 100 ms, only to the child matching selectedPage; any other value sends nothing.
                if (selectedPage == 0) {
                    ShortVideoGirdFragment.mHandler.sendEmptyMessageDelayed(0, 100);
                } else if (selectedPage == 1) {
                    ShortVideoMySendFragment.mHandler.sendEmptyMessageDelayed(0, 100);
                }

                // The loading indicator is closed after a fixed 1500 ms, whether or not the
                // child's next page has arrived by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {


                        refreshLayout.finishRefreshing();
                        refreshLayout.finishLoadmore();
                    }
                }, 1500);
            }
        });

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Builds a new adapter with new child fragments each time the fragment becomes
            // visible, and resets the pager and selectedPage to page 0.
            stepViewPager(viewPager);
            selectedPage = 0;
        }
    }

    /**
     * 填充viewPager
     */
    private void stepViewPager(ViewPager viewPager) {
        // Each call builds a fresh adapter with new child instances on the child fragment manager,
        // so the children belong to this fragment. Page order here must match the titles set in
        // onCreateView.
        ViewPagerAddAdapter adapter = new ViewPagerAddAdapter(getChildFragmentManager());
        adapter.addFragment(new ShortVideoGirdFragment());
        adapter.addFragment(new ShortVideoMySendFragment());


        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);

    }

    @Override
    public void onClick(View v) {
        // One Intent is built per click; only the matching case gives it a target and starts it,
        // so a click on any other view does nothing.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.avatar:
                intent.setClass(getContext(), ChangeAvatarActivity.class);
                // Passes the last avatar URL from getUserInfo, which is empty before the first
                // response; "page" tells the shared activity which image is being changed.
                intent.putExtra("img", avatarUrl);
                intent.putExtra("page", "avatar");
                startActivity(intent);
                // The profile is also fetched again by onResume when the user comes back from the
                // launched activity.
                getUserInfo();
                break;
            case R.id.headerExit:
                getActivity().finish();
                break;
            case R.id.qr_code:
                intent.setClass(getContext(), QRCodeActivity.class);
                startActivity(intent);
                break;
            case R.id.edit_user_info:

                intent.setClass(getContext(), ShortVideoUserSettngsActivity.class);
                startActivity(intent);


                break;
            case R.id.fensi_linear:
                intent.setClass(getContext(), FensiActivity.class);
                // page_id selects the tab inside FensiActivity: 1 for the fensi row here, 0 for
                // the guanzhu row below.
                intent.putExtra("page_id", 1);
                startActivity(intent);
                break;
            case R.id.guanzhu_linear:
                intent.setClass(getContext(), FensiActivity.class);
                intent.putExtra("page_id", 0);
                startActivity(intent);
                break;

            case R.id.title_img:
                intent.setClass(getContext(), ChangeAvatarActivity.class);
                // Same activity as the avatar case, given the saved cover URL and page "cover"
                // instead.
                intent.putExtra("img", coverUrl);
                intent.putExtra("page", "cover");
                startActivity(intent);
                //更新封面
                break;
        }

    }

    /**
     * 分享类型
     */
    public void shareBottomDialog(final int id) {
        // Shows the share layout in a dialog as wide as the screen, pinned to the bottom and using
        // the BottomDialog animation.
        Context context = getContext();
        final Dialog bottomDialog = new Dialog(context, R.style.BottomDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.share_short_video, null);
        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        // Heights here and in blacklistDialog() are raw pixels, not dp, so the visible size changes
        // with screen density.
        layoutParams.height = 450;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
    }


    /**
     * Same bottom-dialog setup as shareBottomDialog, but with the blacklist layout and a taller
     * height. Its dialog_hide view hides the dialog.
     */
    public void blacklistDialog() {
        Context context = getContext();
        final Dialog bottomDialog = new Dialog(context, R.style.BottomDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.bottom_dialog_blacklist, null);
        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = 570;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
        contentView.findViewById(R.id.dialog_hide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.hide();
            }
        });

    }


    /**
     * 获取用户信息
     */
    public void getUserInfo() {
        // Sends the stored token in a "token" header. enqueue runs the call off the main thread,
        // and a failed request leaves the header views as they were.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(getContext()))
                .url("https://api.example/android/v1.user/usershortvideocenter")
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The body is read on the OkHttp callback thread, because string() blocks; only
                // the runnable posted below touches views.
                final String json = response.body().string();


                // A fragment detached before the response comes has no activity to show it in.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            JSONObject jsonObject = new JSONObject(json);
                            // isNull hides userName and returns true when name is the text "null";
                            // nickname is then shown in its place. Otherwise name stays on screen.
                            if (isNull(userName, jsonObject.getString("name"))) {
                                userName.setText(jsonObject.getString("nickname"));
                                userName.setVisibility(View.VISIBLE);
                            }

                            // Each view is hidden when the server sends the text "null" and shown
                            // with its value otherwise.
                            isNull(wechat_tv, jsonObject.getString("wechat"));
                            isNull(myself_tv, jsonObject.getString("myself"));
                            isNull(address_tv, jsonObject.getString("address"));
                            //性别
                            if (jsonObject.getString("sex").equals("1")) {
                                sex_img.setImageResource(R.mipmap.ic_live_male);
                            } else {
                                sex_img.setImageResource(R.mipmap.ic_live_female);
                            }
                            fensi_tv.setText(jsonObject.getString("followme"));
                            guanzhu_tv.setText(jsonObject.getString("follow"));
                            heart_tv.setText(jsonObject.getString("fav"));
                            // The birthday is read from the key "brithday". A parse failure here
                            // jumps to the catch, so the images and saved URLs below are not
                            // updated for this response.
                            age_tv.setText(getCurrentAge(jsonObject.getString("brithday")) + " \u064a\u0627\u0634");

                            Glide.with(getContext()).load(jsonObject.getString("headimgurl"))
                                    .circleCrop()
                                    .placeholder(R.mipmap.black_nixan)
                                    .error(R.mipmap.black_nixan).into(avatar);

                            // Kept for onClick, which hands these URLs to ChangeAvatarActivity.
                            coverUrl = jsonObject.getString("cover");
                            avatarUrl = jsonObject.getString("headimgurl");
                            Glide.with(ShortVideoMainFragment.this)
                                    .load(coverUrl)
                                    .placeholder(R.mipmap.black_nixan)
                                    .error(R.mipmap.black_nixan).into(coverImg);


                        } catch (Exception e) {
                            // Any missing key or bad value stops the update where it occurs; views
                            // set before that point keep their new values.
                            e.printStackTrace();


                        }
                    }
                });
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches the profile on every resume, so edits made in the launched activities appear on
        // return.
        getUserInfo();

    }

    /**
     * Returns true only for the exact text "null" and hides the view. Any other text, including an
     * empty one, is shown; a null argument throws.
     */
    public boolean isNull(TextView textView, String text) {
        boolean isNullText = text.equals("null");
        if (isNullText == true) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
        return isNullText;
    }

    public int getCurrentAge(String dateStr) throws ParseException {
        // Strings of 8 characters or fewer give 0. Underscores become dashes and a midnight time
        // is appended, so the yyyy-MM-dd HH:mm:ss pattern can parse a date-only value.
        if (dateStr.length() > 8) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date birthDay = sdf.parse(dateStr.replace("_", "-") + " 00:00:00");
            Calendar cal = Calendar.getInstance();
            Calendar birth = Calendar.getInstance();
            birth.setTime(birthDay);
            //年龄计算
            int age = cal.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            if (age <= 0) return 0;
            //月份
            int cMonth = cal.get(Calendar.MONTH);
            int bMonth = birth.get(Calendar.MONTH);
            // Takes a year off while this year's birthday is still ahead: a year difference of 30
            // with the birth month after the current month gives 29.
            if (cMonth < bMonth) {
                //年龄减去一岁
                age -= 1;
            } else if (cMonth == bMonth) {
                //同月比较日期
                int cDay = cal.get(Calendar.DAY_OF_MONTH);
                int bDay = birth.get(Calendar.DAY_OF_MONTH);
                // Within the same month, a current day up to and including the birth day takes a
                // year off: a difference of 30 on day 12 with birth day 12 gives 29.
                if (cDay <= bDay) {
                    //年龄减去一岁
                    age -= 1;
                }
            }
            // Clamps the result so it is never negative.
            return age >= 0 ? age : 0;
        } else {
            return 0;
        }
    }

}
