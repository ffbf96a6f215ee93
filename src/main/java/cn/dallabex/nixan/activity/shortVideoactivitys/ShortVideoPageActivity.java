/*
 * Shows a user's short-video profile page. It has a header with name, contact, age, sex, counters,
 * avatar and cover, plus a two-page pager of that user's sent and favourite videos. The profile id
 * comes from the intent extra "id" (0 when absent), and comparing it with Utils.getUserID decides
 * the tab titles, labels and whether the header button edits or follows. onCreate wires the views,
 * the pager and a load-more-only refresh layout; onStart fetches the profile JSON each time the
 * page becomes visible and applies it on the UI thread. The menu button opens a bottom sheet that
 * leads to share, report and blacklist sheets, and the follow button calls addFollowData.
 */
package cn.dallabex.nixan.activity.shortVideoactivitys;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.activity.settingsactivitys.ChangeAvatarActivity;
import cn.dallabex.nixan.adapter.ViewPagerAddAdapter;
import cn.dallabex.nixan.fragment.shortVideofragments.ShortVideoGirdActivityFragment;
import cn.dallabex.nixan.fragment.shortVideofragments.ShortVideoMySendActivityFragment;
import cn.dallabex.nixan.util.MyStatusBar;
import cn.dallabex.nixan.util.Utils;
import cn.dallabex.nixan.view.MyToast;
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

public class ShortVideoPageActivity extends AppCompatActivity implements View.OnClickListener {
    public TwinklingRefreshLayout refreshLayout;
    private ViewPagerIndicator mIndicator;
    private ViewPager viewPager;
    private TextView userName, edit_user_info, myself_tv, guanzhu_tv, fensi_tv,
            heart_tv, guanzhuText, fensiText, age_tv, wechat_tv, address_tv;
    private String avatar_img_url;
    /**
     * Starts empty and is filled from the "cover" field in getUserInfo; click handlers read it at
     * click time, so they see the latest value.
     */
    private String coverUrl = "";
    /**
     * Index of the visible pager page: 0 is the sent-videos fragment, 1 the favourites grid;
     * written by onPageSelected and read by onLoadMore.
     */
    private int selectedPage = 0;
    private ImageView avatar, sex_img, coverImg;
    /**
     * Tab titles, set to the other-user wording first and switched to the own-profile wording
     * before mIndicator.setTitles reads them.
     */
    private String meSend = "", meFav = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.short_video_fragment);
        MyStatusBar.setStatusBar(this, getColor(R.color.v_black));
        refreshLayout = findViewById(R.id.my_shortVideo_refreshLayout);
        mIndicator = findViewById(R.id.courseIndicator);
        viewPager = findViewById(R.id.courseViewPager);
        userName = findViewById(R.id.user_name);
        edit_user_info = findViewById(R.id.edit_user_info);
        avatar = findViewById(R.id.avatar);
        wechat_tv = findViewById(R.id.wechat_tv);
        age_tv = findViewById(R.id.age_tv);
        sex_img = findViewById(R.id.sex_img);
        myself_tv = findViewById(R.id.myself_tv);
        coverImg = findViewById(R.id.title_img);
        fensiText = findViewById(R.id.guanzhu_bt);
        guanzhuText = findViewById(R.id.fensi_bt);
        // Default labels for another user's profile; the id check below overwrites them when the
        // page is the signed-in user's own.
        guanzhuText.setText(getText(R.string.that_gaunzhu) + "");
        fensiText.setText(getText(R.string.that_fensi) + "");
        findViewById(R.id.headerExit).setOnClickListener(this);
        findViewById(R.id.qr_code).setOnClickListener(this);
        findViewById(R.id.menu_bt).setOnClickListener(this);
        guanzhu_tv = findViewById(R.id.guanzhu_tv);
        fensi_tv = findViewById(R.id.fensi_tv);
        heart_tv = findViewById(R.id.heart_tv);
        address_tv = findViewById(R.id.address_tv);
        // Hidden at start; getUserInfo later gives it its text, background and click action
        // according to whose page this is.
        edit_user_info.setVisibility(View.GONE);

        // Asks the pager's parent not to intercept touch events, so horizontal swipes reach the
        // pager instead of the enclosing scroll container.
        viewPager.getParent().requestDisallowInterceptTouchEvent(true);
        // With only two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // recreate them or drop their state.
        viewPager.setOffscreenPageLimit(2);
        // Must run before mIndicator.setViewPager so the indicator is bound to a pager that
        // already has its adapter.
        stepViewPager(viewPager);
        meSend = getText(R.string.other_send) +"";
        meFav = getText(R.string.other_fav) + "";
        Log.i("TAG", "onCreate: " + getIntent().getIntExtra("id", 0));
        // A missing extra gives 0, which matches only if Utils.getUserID also returns 0; the same
        // comparison is repeated in getUserInfo.
        if (getIntent().getIntExtra("id", 0) == Utils.getUserID(this)) {
            meSend = getText(R.string.my_send) +"";
            meFav = getText(R.string.my_fav) + "";
            guanzhuText.setText(getText(R.string.focus_on)+"");
            fensiText.setText(getText(R.string.fan)+"");
        }
        // Title order must match the fragment order added in stepViewPager: sent videos first,
        // favourites second.
        mIndicator.setTitles(new String[]{meSend, meFav});
        mIndicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Stored so that a later load-more gesture is forwarded to the fragment on this
                // page.
                selectedPage = position;
                Log.i("TAG", "onPageSelected: " + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ProgressLayout headerView = new ProgressLayout(this);
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setOverScrollRefreshShow(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setOverScrollHeight(0);
        // Pull-to-refresh is off and only load-more at the bottom is on, so onLoadMore is the only
        // callback that fires here.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(true);
        headerView.setColorSchemeResources(R.color.Blue, R.color.Orange, R.color.Yellow, R.color.Green);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // Sends message 0 after 100 ms to the static handler of the fragment on the
                // current page; both handlers must already be non-null by then or this throws.
                if (selectedPage == 0) {
                    ShortVideoMySendActivityFragment.mHandler.sendEmptyMessageDelayed(0, 100);
                } else {
                    ShortVideoGirdActivityFragment.mHandler.sendEmptyMessageDelayed(0, 100);
                }
                // Closes the spinner after a fixed 1500 ms, regardless of when the fragment's own
                // loading finishes; finishRefreshing has no visible effect since refresh is
                // disabled.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefreshing();
                        refreshLayout.finishLoadmore();
                    }
                }, 1500);
            }
        });
    }

    /**
     * Both fragments receive the same profile id from the intent; the order of addFragment calls
     * fixes the page indices that selectedPage and the tab titles rely on.
     */
    private void stepViewPager(ViewPager viewPager) {
        ViewPagerAddAdapter pagerAdapter = new ViewPagerAddAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new ShortVideoMySendActivityFragment(getIntent().getIntExtra("id",0)));
        pagerAdapter.addFragment(new ShortVideoGirdActivityFragment(getIntent().getIntExtra("id",0)));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View view) {
        // One Intent is shared by all cases; only the cases that start an activity give it a
        // target class.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.menu_bt:
                bottomDialog();
                break;
            case R.id.headerExit:
                finish();
                break;
            case R.id.qr_code:
                intent.setClass(this, QRCodeActivity.class);
                startActivity(intent);
                break;
            // The avatar and cover cases both open ChangeAvatarActivity with page "avatar" and
            // differ only in the image URL they pass.
            case R.id.avatar:
                intent.setClass(this, ChangeAvatarActivity.class);
                intent.putExtra("img", avatar_img_url);
                intent.putExtra("page", "avatar");
                startActivity(intent);
                break;
            case R.id.title_img:
                intent.setClass(this, ChangeAvatarActivity.class);
                intent.putExtra("img", coverUrl);
                intent.putExtra("page", "avatar");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Full-screen-width bottom sheet, 720 pixels high, holding the profile actions. It copies the
     * name and wechat text from the header views, so it shows whatever getUserInfo has set so far,
     * or blank text before the first response.
     */
    public void bottomDialog() {
        final Dialog bottomDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.short_video_bottom_dialog_user_info, null);
        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        contentView.setLayoutParams(layoutParams);
        layoutParams.height = 720;
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
        LinearLayout fenx_bt = contentView.findViewById(R.id.fenx_bt);
        TextView user_name = contentView.findViewById(R.id.user_name);
        TextView wechat_tv = contentView.findViewById(R.id.wechat_tv);
        user_name.setText(userName.getText().toString());
        wechat_tv.setText(this.wechat_tv.getText().toString());
        // Hides this sheet first so the share sheet does not open on top of it; the 0 argument is
        // passed straight through.
        fenx_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                bottomDialog.hide();
                shareBottomDialog(0);
            }
        });
        // Unlike the other actions, this leaves the sheet open and passes the same profile id to
        // the report screen.
        contentView.findViewById(R.id.report_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                intent.setClass(ShortVideoPageActivity.this,ShortVideoReportActivity.class);
                intent.putExtra("id",getIntent().getIntExtra("id",0));
                startActivity(intent);
            }
        });
        // Replaces this sheet with the blacklist sheet, whose only wired control closes it.
        contentView.findViewById(R.id.black_list_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.hide();
                blacklistDialog();
            }
        });
        contentView.findViewById(R.id.dialog_hide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.hide();
            }
        });
    }

    /**
     * Full-width sheet, 450 pixels high; no listeners are attached to its content here, so it only
     * shows the share layout.
     */
    public void shareBottomDialog(int id) {
        final Dialog bottomDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.share_short_video, null);
        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = 450;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
    }

    /**
     * Full-width sheet, 570 pixels high; only its dialog_hide control is given an action.
     */
    public void blacklistDialog() {
        final Dialog bottomDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.bottom_dialog_blacklist, null);
        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = 570;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
        contentView.findViewById(R.id.dialog_hide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.hide();
            }
        });
    }

    /**
     * Requests the profile of the intent's id with the stored token as a "token" header. The body
     * is read on OkHttp's background thread, and all view updates run through runOnUiThread. A
     * network failure leaves the header as it was. Any JSON or parse error stops the updates at
     * the failing line, keeping the fields already set.
     */
    public void getUserInfo() {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request.Builder builder = new Request.Builder().addHeader("token", Utils.getToken(this));
        Request request = builder.url("https://api.videoapp.example/android/v1.user/otherusershortvideocenter?uid=" + getIntent().getIntExtra("id", 0)).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body once here, off the UI thread, so only the finished
                // String is handed to the Runnable.
                String json = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(json);

                            // Fall back to the nickname when no name is set
                            if (isNull(userName, jsonObject.getString("name"))) {
                                userName.setText(jsonObject.getString("nickname"));
                                userName.setVisibility(View.VISIBLE);
                            }
                            // Captured as final so the follow listener below can use the server's
                            // id for this profile.
                            final int id = jsonObject.getInt("id");
                            isNull(wechat_tv, jsonObject.getString("wechat"));
                            isNull(myself_tv, jsonObject.getString("myself"));
                            isNull(address_tv, jsonObject.getString("address"));
                            // Only the exact string "1" selects the male icon; any other value,
                            // including "null", selects the female one.
                            if (jsonObject.getString("sex").equals("1")) {
                                sex_img.setImageResource(R.mipmap.ic_live_male);
                            } else {
                                sex_img.setImageResource(R.mipmap.ic_live_female);
                            }
                            fensi_tv.setText(jsonObject.getString("follow"));
                            guanzhu_tv.setText(jsonObject.getString("followme"));
                            heart_tv.setText(jsonObject.getString("fav"));
                            // The key is read exactly as spelled; a ParseException from
                            // getCurrentAge jumps to the catch, so avatar, cover and the header
                            // button are not updated in that case.
                            age_tv.setText(getCurrentAge(jsonObject.getString("brithday")) + " ياش");
                            Glide.with(ShortVideoPageActivity.this).load(jsonObject.getString("headimgurl")).circleCrop().placeholder(R.mipmap.black_nixan).error(R.mipmap.black_nixan).into(avatar);
                            // Kept in the field so the click listener, created once per response,
                            // reads the URL loaded last.
                            coverUrl = jsonObject.getString("cover");
                            Glide.with(ShortVideoPageActivity.this).load(coverUrl).placeholder(R.mipmap.black_nixan).error(R.mipmap.black_nixan).into(coverImg);
                            coverImg.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Utils.showImage(ShortVideoPageActivity.this, coverUrl);
                                }
                            });

                            // On the signed-in user's own page the button opens profile settings,
                            // the avatar and cover get empty listeners that replace the cover
                            // viewer set just above, and the exit and menu buttons are hidden.
                            if (getIntent().getIntExtra("id", 0) == Utils.getUserID(ShortVideoPageActivity.this)) {
                                edit_user_info.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent();
                                        intent.setClass(ShortVideoPageActivity.this, ShortVideoUserSettngsActivity.class);
                                        startActivity(intent);
                                    }
                                });
                                edit_user_info.setBackground(getDrawable(R.drawable.bga_short_video_min_button));
                                edit_user_info.setText("تەھررلەش");
                                avatar.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                });
                                coverImg.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                });
                                findViewById(R.id.headerExit).setVisibility(View.GONE);
                                findViewById(R.id.menu_bt).setVisibility(View.GONE);
                            } else {
                                edit_user_info.setBackground(getDrawable(R.drawable.bga_short_video_guanzhu));
                                edit_user_info.setText("ئەگىشش +");
                                edit_user_info.setTextColor(Color.WHITE);
                                edit_user_info.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        addFollowData(id);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Refetching on every start means edits made on another screen, such as the settings page,
     * appear when the user comes back.
     */
    @Override
    public void onStart() {
        super.onStart();
        getUserInfo();
    }

    /**
     * org.json's getString turns a JSON null into the text "null", so that literal hides the view
     * and returns true; any other text, even an empty one, is shown and returns false.
     */
    public boolean isNull(TextView textView, String text) {
        boolean isNullText = text.equals("null");
        if (isNullText) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
        return isNullText;
    }

    // Whole years since a birthday given as yyyy-MM-dd or yyyy_MM_dd; 0 when unknown
    public int getCurrentAge(String date) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        int age = 0;
        // Strings of 8 characters or fewer skip parsing and give 0.
        if (date.length() > 8) {
            // Underscores become dashes and a midnight time is appended so the text fits the
            // formatter's "yyyy-MM-dd HH:mm:ss" pattern.
            Date birth = sdf.parse(date.replace("_", "-") + " 00:00:00");
            Calendar now = Calendar.getInstance();
            Calendar cal = Calendar.getInstance();
            cal.setTime(birth);
            age = now.get(Calendar.YEAR) - cal.get(Calendar.YEAR);
            // A birth year equal to or later than the current year returns 0 at once, before the
            // month and day checks.
            if (age <= 0)
                return 0;
            int nowM = now.get(Calendar.MONTH);
            int nowD = now.get(Calendar.DATE);
            int birthM = cal.get(Calendar.MONTH);
            int birthD = cal.get(Calendar.DATE);
            // The year difference is reduced by one when this year's birthday is still ahead: a
            // 30-year gap gives 29 if the current month is earlier than the birth month.
            if (nowM < birthM) {
                age = age - 1;
            } else if (nowM == birthM) {
                // In the birth month, a current day up to and including the birth day also
                // subtracts one; for example, day 10 against birth day 20 turns 30 into 29.
                if (nowD <= birthD) {
                    age = age - 1;
                }
            }

        }
        // Keeps the result from going below 0 on any path that reaches here.
        if (age < 0) {
            age = 0;
        }
        return age;
    }

    /**
     * Sends a GET with the token header and the followed id as "sid". A network failure shows the
     * internet-error toast on the UI thread, and the response is parsed and applied on the UI
     * thread.
     */
    private void addFollowData(final int id) {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request.Builder builder = new Request.Builder().addHeader("token", Utils.getToken(this)).get();
        Request request = builder.url("https://api.videoapp.example/android/v1.shortvideofollow/addfollow?sid=" + id).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(ShortVideoPageActivity.this, getText(R.string.internet_error) + "");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // A non-200 status shows a toast and keeps the button as it was; only a
                            // 200 switches it to the followed look.
                            if (jsonObject.getInt("status") != 200) {
                                MyToast.showToast(ShortVideoPageActivity.this, getText(R.string.follow_no) + "");
                            } else {
                                edit_user_info.setBackground(getDrawable(R.drawable.bga_short_video_min_button));
                                edit_user_info.setText("ئەگەشتىڭىز");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(ShortVideoPageActivity.this, getText(R.string.internet_error) + "");
                        }
                    }
                });
            }
        });
    }
}
