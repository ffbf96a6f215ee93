/*
 * Builds the home screen: onCreateView finds every view, wires click handlers and horizontal
 * lists, then starts two asynchronous OkHttp GET requests. getTopCourseType fills the two-row
 * service grid. getHomeData parses one JSON object whose keys (banner, ad, audio, soft, recommend,
 * classes, teacher, wxliveonline, schoolclasses, basecategory) each feed one section. Both
 * callbacks read the body on the network thread and apply it on the UI thread, and only while the
 * fragment still has an activity. The banner pager and the vertical scroll view share bannerIndex
 * and isBannerScrolling to keep the header colour in step with the visible banner page.
 */
package cn.dallabex.nixan.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.activity.AbsorbedCourseListActivity;
import cn.dallabex.nixan.activity.AdvWebViewActivity;
import cn.dallabex.nixan.activity.AudioListActivity;
import cn.dallabex.nixan.activity.BookListeningActivity;
import cn.dallabex.nixan.activity.CourseDetailActivity;
import cn.dallabex.nixan.activity.CourseListActivity;
import cn.dallabex.nixan.activity.LoginActivity;
import cn.dallabex.nixan.activity.SearchActivity;
import cn.dallabex.nixan.activity.TaskActivity;
import cn.dallabex.nixan.activity.VipActivity;
import cn.dallabex.nixan.activity.shortVideoactivitys.ShortVideoHomeActivity;
import cn.dallabex.nixan.activity.teacher.TeacherIntroduceCourseDetailActivity;
import cn.dallabex.nixan.adapter.AudioListTypeRecyclerAdapter;
import cn.dallabex.nixan.adapter.HomeFragmentBooksAdapter;
import cn.dallabex.nixan.adapter.HomeFragmentPushAdapter;
import cn.dallabex.nixan.adapter.HomeFragmentServiceAdapter;
import cn.dallabex.nixan.adapter.HomeFragmentSoftWareAdapter;
import cn.dallabex.nixan.adapter.HomeFragmentTeacherClassAdapter;
import cn.dallabex.nixan.adapter.HomeFragmentXihuanAdapter;
import cn.dallabex.nixan.adapter.HomeLiveAdapter;
import cn.dallabex.nixan.adapter.HotTeacherAdapter;
import cn.dallabex.nixan.adapter.homeabsorbed.AbsorbedAdapter;
import cn.dallabex.nixan.bean.CourseListBean;
import cn.dallabex.nixan.bean.HomeAbsorbedBean;
import cn.dallabex.nixan.bean.HomeAudioBean;
import cn.dallabex.nixan.bean.HomeBannerBean;
import cn.dallabex.nixan.bean.HomeDesigizBean;
import cn.dallabex.nixan.bean.HomeFragmentServiceBean;
import cn.dallabex.nixan.bean.HotTeacherBean;
import cn.dallabex.nixan.bean.ShortVideoBeans.AllLiveGridItemBean;
import cn.dallabex.nixan.bean.teacherbean.HomeFragmentTeacherClassBean;
import cn.dallabex.nixan.download.DownloadManagerActivity;
import cn.dallabex.nixan.util.CacheInterceptor;
import cn.dallabex.nixan.util.Utils;
import cn.dallabex.nixan.view.MyToast;
import cn.dallabex.nixan.view.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends LiveRoomsFragment, whose enterLiveRoom and api it uses. The fragment itself is the
 * shared listener for the "more" links and the audio advert image, and onClick tells them apart by
 * view id.
 */
public class HomeFragment extends LiveRoomsFragment implements View.OnClickListener {

    /**
     * Image carousel at the top of the screen. Its adapter treats each model as an image URL, and
     * its data comes from the banner array in getHomeData.
     */
    private BGABanner mContentBanner;
    /**
     * Full parsed banner list, kept so that the click delegate, the page listener and the scroll
     * listener can look up type, target and colour by page index. It stays null until a non-empty
     * banner array arrives.
     */
    private List<HomeBannerBean> bannerBeans;
    /**
     * recyclerView holds the service categories from getTopCourseType. The other two show hot
     * teachers and live rooms from getHomeData.
     */
    private RecyclerView recyclerView, hotTeacherRecyclerView, hotLiveRecyclerView;
    /**
     * Reused list behind the service grid; getTopCourseType clears and refills it on each
     * non-empty answer.
     */
    private List<HomeFragmentServiceBean> serviceItems = new ArrayList<>();
    private GridView pushGridView, softWareGridView, xihuanGridView, teacherClassGridview;
    private ListView booksListView;
    /**
     * Outer vertical scroll view. Its scroll position decides whether banner page changes recolour
     * the header.
     */
    private ScrollView homeScroll;
    /**
     * Index of the banner page selected last. It is updated on every page change, even while the
     * header is not recoloured, so that the scroll listener can restore the matching colour.
     */
    private int bannerIndex;
    /**
     * True while the previous vertical scroll offset is beyond 600 px. Only the scroll listener
     * sets it, and onPageSelected reads it.
     */
    private boolean isBannerScrolling = false;
    /**
     * Both header backgrounds are always recoloured together, from the selected banner's colour
     * passed through getColor.
     */
    private LinearLayout topBannerInBgLinear;
    private RelativeLayout bannerInBgRel;
    /**
     * Four horizontal four-row grids, filled from basecategory entries 0 to 3 in that order, each
     * with its own indicator bar.
     */
    private RecyclerView oneAbsorbedRecycler, twoAbsorbedRecycler, threeAbsorbedRecycler, fourAbsorbedRecycler;
    /**
     * Parsed audio list, kept so that the list's item click can map a row position to an audio id.
     */
    private List<HomeAudioBean> audioBeans;
    /**
     * advImg shows the ad image from getHomeData, and moreAsarImg opens the audio list.
     * absorbedOneImg to absorbedFourImg show the image of basecategory entries 0 to 3.
     */
    private ImageView advImg, moreAsarImg, absorbedOneImg, absorbedTwoImg, absorbedThreeImg, absorbedFourImg,downloadBt;

    /**
     * Inflates the layout, finds every view, and wires the static click handlers and list layouts.
     * Only then does it start both requests, because their callbacks write into the fields found
     * here. Returns the inflated view.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the XML root's layout parameters are not resolved
        // against container; the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.home_fragment, null);
        // The download button opens its screen without a login check, unlike the task and search
        // buttons.
        view.findViewById(R.id.audio_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), DownloadManagerActivity.class));
            }
        });
        recyclerView = view.findViewById(R.id.home_fragment_serviceRecyclerView);
        view.findViewById(R.id.task_go_activity_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the task screen only for a logged-in user; otherwise the login screen
                // opens instead.
                if (Utils.getUserLoginStatus(getContext())) {
                    startActivity(new Intent(getContext(), TaskActivity.class));
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
            }
        });
        pushGridView = view.findViewById(R.id.HomeFragmentPushGridView);
        hotTeacherRecyclerView = view.findViewById(R.id.home_fragment_hot_teacherRecyclerView);
        hotLiveRecyclerView = view.findViewById(R.id.home_fragment_hot_liveRecyclerView);
        softWareGridView = view.findViewById(R.id.HomeFragmentSoftWareGridView);
        xihuanGridView = view.findViewById(R.id.homeFragmentXihaunGridView);
        booksListView = view.findViewById(R.id.HomeFragmentBooksListView);
        advImg = view.findViewById(R.id.home_adv_img);
        topBannerInBgLinear = view.findViewById(R.id.home_top_in_bg_linear);
        bannerInBgRel = view.findViewById(R.id.home_banner_in_bg_rel);
        homeScroll = view.findViewById(R.id.home_fragment_scroll_view);
        moreAsarImg = view.findViewById(R.id.home_asar_adv_img);
        teacherClassGridview = view.findViewById(R.id.homeFragmentTeacherClassGridView);
        oneAbsorbedRecycler = view.findViewById(R.id.home_fragment_oneAbsorbedRecyclerView);
        twoAbsorbedRecycler = view.findViewById(R.id.home_fragment_twoAbsorbedRecyclerView);
        threeAbsorbedRecycler = view.findViewById(R.id.home_fragment_threeAbsorbedRecyclerView);
        fourAbsorbedRecycler = view.findViewById(R.id.home_fragment_fourAbsorbedRecyclerView);
        absorbedOneImg = view.findViewById(R.id.home_tor_tehnika_adv_img);
        absorbedTwoImg = view.findViewById(R.id.home_yeza_adv_img);
        absorbedThreeImg = view.findViewById(R.id.home_zuofan_adv_img);
        absorbedFourImg = view.findViewById(R.id.home_ertong_adv_img);
        // These four "more" links of the category sections, together with the audio "more" text
        // and advert image, are handled by this fragment's onClick.
        view.findViewById(R.id.home_fragment_ti_more_text).setOnClickListener(this);
        view.findViewById(R.id.nong_fragment_ti_more_text).setOnClickListener(this);
        view.findViewById(R.id.fan_fragment_ti_more_text).setOnClickListener(this);
        view.findViewById(R.id.er_fragment_ti_more_text).setOnClickListener(this);
        moreAsarImg.setOnClickListener(this);
        view.findViewById(R.id.home_fragment_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Search follows the same login rule as the task button.
                if (Utils.getUserLoginStatus(getContext())) {
                    startActivity(new Intent(getContext(), SearchActivity.class));
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
            }
        });
        view.findViewById(R.id.home_fragment_audio_more_text).setOnClickListener(this);

        // Short videos open without a login check.
        view.findViewById(R.id.home_short_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), ShortVideoHomeActivity.class));
            }
        });
        mContentBanner = view.findViewById(R.id.dukan_banner_guide_content);
        // Glide shows the icon drawable while each banner image loads and when the load fails, and
        // crops the image to fill the item.
        mContentBanner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                Glide.with(HomeFragment.this.getActivity())
                        .load(model)
                        .placeholder(R.drawable.icon)
                        .error(R.drawable.icon)
                        .centerCrop()
                        .into(itemView);
            }
        });
        //横向
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.HORIZONTAL, false));
        // The service request starts once the grid has its layout manager. The adapter is attached
        // later, inside the callback.
        getTopCourseType();
        // The indicator bar follows this grid's horizontal scroll. The listener is installed
        // before any data arrives, so it works with whatever adapter is set later.
        recyclerBottomLine(recyclerView, view, R.id.rl_indicator, R.id.main_line);
        //底部横条
        List<RecyclerView> recyclerViews = new ArrayList<>();
        // PagerSnapHelper makes each fling settle with one item snapped into place. The same three
        // steps (snap helper, four-row horizontal grid, indicator bar) are repeated for each of
        // the four category grids.
        new PagerSnapHelper().attachToRecyclerView(oneAbsorbedRecycler);
        oneAbsorbedRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4, GridLayoutManager.HORIZONTAL, false));
        recyclerBottomLine(oneAbsorbedRecycler, view, R.id.one_absorbed_rl_indicator, R.id.one_absorbed_main_line);

        new PagerSnapHelper().attachToRecyclerView(twoAbsorbedRecycler);
        twoAbsorbedRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4, GridLayoutManager.HORIZONTAL, false));
        recyclerBottomLine(twoAbsorbedRecycler, view, R.id.two_absorbed_rl_indicator, R.id.two_absorbed_main_line);

        new PagerSnapHelper().attachToRecyclerView(threeAbsorbedRecycler);
        threeAbsorbedRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4, GridLayoutManager.HORIZONTAL, false));
        recyclerBottomLine(threeAbsorbedRecycler, view, R.id.three_absorbed_rl_indicator, R.id.three_absorbed_main_line);

        new PagerSnapHelper().attachToRecyclerView(fourAbsorbedRecycler);
        fourAbsorbedRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4, GridLayoutManager.HORIZONTAL, false));
        recyclerBottomLine(fourAbsorbedRecycler, view, R.id.four_absorbed_rl_indicator, R.id.four_absorbed_main_line);
        // Started last, after every view that its callback fills has been found and configured.
        getHomeData();
        return view;
    }

    /**
     * Moves the thin mainLine view inside its rlIndicator container in proportion to how far
     * recyclerView has scrolled horizontally; both ids are looked up in view. Example: a scroll
     * range of 2000 px, a visible extent of 1000 px and an offset of 500 px give rate 0.5. With a
     * 100 px container and a 40 px line, tr is 60 and the line moves 30 px.
     */
    private void recyclerBottomLine(RecyclerView recyclerView, View view, int rl_indicator, int main_line) {
        RelativeLayout rlIndicator = view.findViewById(rl_indicator);
        View mainLine = view.findViewById(main_line);
        // Only onScrolled does work; the state callback just defers to the base class.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Every input comes from the RecyclerView's own scroll computations, so the bar is
                // recomputed from the current layout on each scroll step in either direction.
                super.onScrolled(recyclerView, dx, dy);
                //横向
                int max = recyclerView.computeHorizontalScrollRange();
                // 1 计算总滑动范围
                max = (max > 0 ? max : 0);
                //所有的距离
                // 2 计算当前已滑动范围
                int curr = recyclerView.computeHorizontalScrollOffset();
                //偏移量
                // 3 计算出在视图中所占比例
                float rate = (float) (1.0 * curr / (max - recyclerView.computeHorizontalScrollExtent()));
                // 4 计算滑动条可以移动的最大范围
                float tr = rlIndicator.getWidth() - mainLine.getWidth();
                // 5 通过滑动的比例来影响它的移动
                mainLine.setTranslationX(tr * rate);
            }
        });
    }

    /**
     * Loads the service categories for the two-row horizontal grid at the top. serviceItems is
     * cleared before the answer's items are added, so a second call does not add duplicates.
     */
    private void getTopCourseType() {
        //设置缓存大小
        int cacheSize = 10 * 1024 * 1024;
        //创建缓存对象
        Cache cache = new Cache(new File(getContext().getExternalCacheDir(), "okhttpCache"), cacheSize);
        //创建缓存拦截器
        CacheInterceptor cacheInterceptor = new CacheInterceptor();
        // A new client is built on every call. Its cache is a 10 MiB directory named okhttpCache
        // under the external cache dir, the same directory getHomeData uses, and it has the
        // CacheInterceptor as a network interceptor and 20 s connect and read timeouts.
        OkHttpClient client = new OkHttpClient().newBuilder()
                .addNetworkInterceptor(cacheInterceptor)
                .cache(cache)
                .connectTimeout(20, TimeUnit.SECONDS)//设置连接超时时间
                .readTimeout(20, TimeUnit.SECONDS)//设置读取超时时间
                .build();
        // maxStale of 300 s lets OkHttp answer from a cached copy that has been stale for up to
        // five minutes instead of going to the network.
        Request request = new Request.Builder()
                //添加缓存控制器
                .cacheControl(new CacheControl.Builder().maxStale(300, TimeUnit.SECONDS).build())
                .url("https://app-server.example/android/v1.home/category")
                .get()
                .build();
        // enqueue runs the call on OkHttp's dispatcher thread, so both callbacks run off the main
        // thread and must switch to it before touching views.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // getActivity returns null once the fragment is detached, and then no toast is
                // shown.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Concatenating with an empty string turns the CharSequence from getText
                        // into a String.
                        MyToast.showToast(getContext(), "" + getText(R.string.internet_error));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, on the background thread, because reading it does I/O.
                // Only the finished string is handed to the UI thread.
                String json = response.body().string();
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //定义JSONObject
                            JSONObject jsonObject = new JSONObject(json);
                            //定义JOSNArray
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // An empty data array leaves the previous items and adapter in place.
                            if (jsonArray.length() > 0) {
                                serviceItems.clear();
                                //遍历解析数据
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jo = jsonArray.getJSONObject(i);
                                    HomeFragmentServiceBean serviceBean = new HomeFragmentServiceBean();
                                    // Each item needs id, title and img. A missing key throws, and
                                    // the catch below shows the network-error toast.
                                    serviceBean.setId(jo.getInt("id"));
                                    serviceBean.setTitle(jo.getString("title"));
                                    serviceBean.setImg(jo.getString("img"));
                                    serviceItems.add(serviceBean);
                                }
                                // A new adapter is attached on each successful load rather than
                                // notifying the old one.
                                recyclerView.setAdapter(new HomeFragmentServiceAdapter(serviceItems));
                            }
                        } catch (Exception e) {
                            // Any parse error ends here, including a body that is not a JSON
                            // object or has no data array, and it shows the same toast as a
                            // network failure.
                            e.printStackTrace();
                            MyToast.showToast(getContext(), "" + getText(R.string.internet_error));
                        }
                    }
                });
            }
        });
    }

    /**
     * Loads every home section from one response and fills them in the order banner, ad, audio,
     * soft, recommend, classes, teacher, wxliveonline, schoolclasses, basecategory. All of it runs
     * inside one try block. The first missing required key or malformed item therefore stops the
     * later sections from being filled and shows the network-error toast, while sections already
     * filled stay as they are. An empty array skips its section, but each array key must exist.
     */
    private void getHomeData() {
        //设置缓存大小
        int cacheSize = 10 * 1024 * 1024;
        //创建缓存对象
        Cache cache = new Cache(new File(getContext().getExternalCacheDir(), "okhttpCache"), cacheSize);
        //创建缓存拦截器
        CacheInterceptor cacheInterceptor = new CacheInterceptor();
        // Same cache directory and interceptor as getTopCourseType, but with 60 s connect and read
        // timeouts.
        OkHttpClient client = new OkHttpClient().newBuilder()
                .addNetworkInterceptor(cacheInterceptor)
                .cache(cache)
                .connectTimeout(60, TimeUnit.SECONDS)//设置连接超时时间
                .readTimeout(60, TimeUnit.SECONDS)//设置读取超时时间
                .build();
        // Same five-minute maxStale allowance as the category request.
        Request request = new Request.Builder()
                //添加缓存控制器
                .cacheControl(new CacheControl.Builder().maxStale(300, TimeUnit.SECONDS).build())
                .url("https://app-server.example/android/v1.home/homelist")
                .get()
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // No toast is shown once the fragment is detached.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(getContext(), "" + getText(R.string.internet_error));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read off the main thread, as in getTopCourseType.
                String json = response.body().string();
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Every section lives under the data object; if it is missing, nothing
                            // is filled.
                            JSONObject jsonObject = new JSONObject(json).getJSONObject("data");
                            //----------------------------------------------------------------banner
                            JSONArray bannerArray = jsonObject.getJSONArray("banner");
                            // When the banner array is empty, neither the banner data nor the page
                            // and scroll listeners are set, so the header colours are left
                            // unchanged.
                            if (bannerArray.length() > 0) {
                                //赋值给banner
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<HomeBannerBean>>() {
                                }.getType();
                                // Gson maps each banner object onto HomeBannerBean. The click,
                                // page and scroll handlers below all index this list by banner
                                // page.
                                bannerBeans = gson.fromJson(String.valueOf(bannerArray), type);
                                // The banner is filled with the images of the first five entries at
                                // most; fewer entries give fewer pages. The second list holds the
                                // tip texts, all empty.
                                List<String> bannerImgs = new ArrayList<>();
                                // Example: eight entries give pages 0 to 4. Page i always matches
                                // bannerBeans.get(i), because the first entries are taken in
                                // order.
                                for (int i = 0; i < bannerBeans.size() && i < 5; i++) {
                                    bannerImgs.add(bannerBeans.get(i).getImg());
                                }
                                mContentBanner.setData(bannerImgs, Arrays.asList("", "", "", ""));
                                // Taps act on the tapped banner's type: 1 opens the VIP page, 2 a
                                // course detail with tid as the id, 3 a web page at path, 4 a
                                // mini-program, and 5 an audio book with tid. Types 1, 2 and 5
                                // need a login, 3 and 4 do not, and any other type does nothing.
                                mContentBanner.setDelegate(new BGABanner.Delegate() {
                                    @Override
                                    public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
                                        Log.i("TAG", "onBannerItemClick: "+bannerBeans.get(position).getType());
                                        switch (bannerBeans.get(position).getType()) {
                                            case 1:
                                                //VIP
                                                if (Utils.getUserLoginStatus(getContext())) {
                                                    startActivity(new Intent(getContext(), VipActivity.class));
                                                } else {
                                                    startActivity(new Intent(getContext(), LoginActivity.class));
                                                }
                                                break;
                                            case 2:
                                                //课程详情
                                                if (Utils.getUserLoginStatus(getContext())) {
                                                    Intent intent = new Intent(getContext(), CourseDetailActivity.class);
                                                    intent.putExtra("id", bannerBeans.get(position).getTid());
                                                    startActivity(intent);
                                                } else {
                                                    startActivity(new Intent(getContext(), LoginActivity.class));
                                                }
                                                break;
                                            case 3:
                                                //普通跳转
                                                Intent intent = new Intent(getContext(), AdvWebViewActivity.class);
                                                // The banner's path is passed as the url extra.
                                                intent.putExtra("url", bannerBeans.get(position).getPath());
                                                startActivity(intent);
                                                break;
                                            case 4:
                                                //小程序
                                                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                                req.userName = bannerBeans.get(position).getAppid(); // 填小程序原始id
                                                req.path = bannerBeans.get(position).getPath();                  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
                                                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                                                api.sendReq(req);
                                                break;
                                            case 5:
                                                //有声读物
                                                if (Utils.getUserLoginStatus(getContext())) {
                                                    Intent audioIntent = new Intent(getContext(), BookListeningActivity.class);
                                                    // The banner's tid is the audio book's id.
                                                    audioIntent.putExtra("id", bannerBeans.get(position).getTid());
                                                    startActivity(audioIntent);
                                                } else {
                                                    startActivity(new Intent(getContext(), LoginActivity.class));
                                                }
                                                break;
                                        }
                                    }
                                });
                                //banner切换显示颜色
                                mContentBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int i, float v, int i1) {
                                    }

                                    @Override
                                    public void onPageSelected(int i) {
                                        // While the page is scrolled past the banner area, page
                                        // changes only record the index. The background colours
                                        // are left alone, and the scroll listener restores them
                                        // from bannerIndex when the page returns.
                                        if (!isBannerScrolling) {
                                            // The colour string passes through getColor, so no
                                            // channel of the header colour has a first hex digit
                                            // above D.
                                            topBannerInBgLinear.setBackgroundColor(getColor(bannerBeans.get(i).getColor()));
                                            bannerInBgRel.setBackgroundColor(getColor(bannerBeans.get(i).getColor()));
                                        }
                                        bannerIndex = i;
                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int i) {

                                    }
                                });
                            //频道页滑动显示颜色变化
                            homeScroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                                // Fires on every scroll step of the outer view. Each step that
                                // stays inside the banner area repaints both header backgrounds
                                // from bannerIndex. Because oldScrollY is tested, the flag follows
                                // the position before the current step, one event behind.
                                @Override
                                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                                    // A previous vertical scroll Y of more than 600 px is treated
                                    // as scrolled out of the banner area. This sets the flag read
                                    // by onPageSelected.
                                    if (oldScrollY > 600) {
                                        //说明滑动出到了Banner区域
                                        isBannerScrolling = true;
                                    } else {
                                        //说明没有滑动出Banner区域
                                        isBannerScrolling = false;
                                        //获取当前banner区域颜色
                                        bannerInBgRel.setBackgroundColor(getColor(bannerBeans.get(bannerIndex).getColor()));
                                        topBannerInBgLinear.setBackgroundColor(getColor(bannerBeans.get(bannerIndex).getColor()));
                                    }
                                }
                            });
                            }

                            // The ad object, with its img and url keys, is required; without it,
                            // the audio section and every later section are skipped.
                            final JSONObject advObj = jsonObject.getJSONObject("ad");
                            // Glide shows the icon drawable while loading and on error.
                            Glide.with(getContext())
                                    .load(advObj.getString("img"))
                                    .placeholder(R.drawable.icon)
                                    .error(R.drawable.icon)
                                    .centerCrop()
                                    .into(advImg);
                            // advObj is captured, so url is read only when the image is tapped. A
                            // missing url just prints the exception and opens nothing.
                            advImg.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(getContext(), AdvWebViewActivity.class);
                                    try {
                                        intent.putExtra("url", advObj.getString("url"));
                                        startActivity(intent);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            //----------------------------------------------------------------audio
                            JSONArray audioArray = jsonObject.getJSONArray("audio");
                            // Audio rows are filled only from a non-empty array, and audioBeans is
                            // replaced, not merged.
                            if (audioArray.length() > 0) {
                                //赋值给book
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<HomeAudioBean>>() {
                                }.getType();
                                audioBeans = gson.fromJson(String.valueOf(audioArray), type);
                                //适配器展示
                                booksListView.setAdapter(new HomeFragmentBooksAdapter(getContext(), audioBeans));
                                // A tap from a logged-in user opens the audio book screen through
                                // an explicit component name, passing the row's id in a Bundle.
                                booksListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                        if (Utils.getUserLoginStatus(getContext())) {
                                            Intent intent = new Intent();
                                            intent.setComponent(new ComponentName(
                                                    "cn.dallabex.nixan",
                                                    "cn.dallabex.nixan.activity.BookListeningActivity"));
                                            Bundle bundle = new Bundle();//该类用于保存数据
                                            // Row position i is used directly as the index into
                                            // audioBeans.
                                            bundle.putInt("id", audioBeans.get(i).getId());
                                            intent.putExtras(bundle);
                                            // With FLAG_ACTIVITY_CLEAR_TOP, if a
                                            // BookListeningActivity is already in the task, the
                                            // activities above it are closed instead of another
                                            // being stacked on top. FLAG_ACTIVITY_NEW_TASK is set
                                            // as well.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            // After starting, the intent is logged at error level
                                            // as an intent: URI.
                                            Log.e("TAG", "intentUri:" + intent.toUri(Intent.URI_INTENT_SCHEME));
                                        } else {
                                            startActivity(new Intent(getContext(), LoginActivity.class));
                                        }
                                    }
                                });
                            }
                            //----------------------------------------------------------------curriculum
                            //--------------软件教育
                            JSONArray softArray = jsonObject.getJSONArray("soft");
                            // Software categories open the course list with the tapped item's
                            // title and id, without a login check.
                            if (softArray.length() > 0) {
                                //赋值给categories
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<HomeDesigizBean>>() {
                                }.getType();
                                List<HomeDesigizBean> softItems = gson.fromJson(String.valueOf(softArray), type);
                                //适配器展示
                                softWareGridView.setAdapter(new HomeFragmentSoftWareAdapter(getContext(), softItems));
                                //跳转到课程列表
                                softWareGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                        Intent intent = new Intent(getContext(), CourseListActivity.class);
                                        intent.putExtra("title", softItems.get(i).getTitle());
                                        intent.putExtra("id", softItems.get(i).getId());
                                        startActivity(intent);
                                    }
                                });
                            }
                            //--------------测评推荐课程
                            JSONArray recommendArray = jsonObject.getJSONArray("recommend");
                            // Recommended courses open their detail page by id, behind the login
                            // check.
                            if (recommendArray.length() > 0) {
                                //赋值给categories
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<CourseListBean>>() {
                                }.getType();
                                List<CourseListBean> recommendItems = gson.fromJson(String.valueOf(recommendArray), type);
                                pushGridView.setAdapter(new HomeFragmentPushAdapter(getContext(), recommendItems));
                                //课程详情
                                pushGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                        if (Utils.getUserLoginStatus(getContext())) {
                                            Intent intent = new Intent(getContext(), CourseDetailActivity.class);
                                            intent.putExtra("id", recommendItems.get(i).getId());
                                            startActivity(intent);
                                        } else {
                                            startActivity(new Intent(getContext(), LoginActivity.class));
                                        }
                                    }
                                });
                            }
                            //--------------喜欢课程 (班级课程）
                            JSONArray classesArray = jsonObject.getJSONArray("classes");
                            // Class courses use the same CourseListBean shape and the same
                            // login-gated detail navigation as the recommend grid.
                            if (classesArray.length() > 0) {
                                //赋值给categories
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<CourseListBean>>() {
                                }.getType();
                                List<CourseListBean> xihuanItems = gson.fromJson(String.valueOf(classesArray), type);
                                xihuanGridView.setAdapter(new HomeFragmentXihuanAdapter(getContext(), xihuanItems));
                                xihuanGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                        if (Utils.getUserLoginStatus(getContext())) {
                                            Intent intent = new Intent(getContext(), CourseDetailActivity.class);
                                            intent.putExtra("id", xihuanItems.get(i).getId());
                                            startActivity(intent);
                                        } else {
                                            startActivity(new Intent(getContext(), LoginActivity.class));
                                        }
                                    }
                                });
                            }
                            //----------------------------------------------------------------TeacherStar
                            JSONArray teacherArray = jsonObject.getJSONArray("teacher");
                            // Hot teachers are built by hand from id, user_id, name, content and
                            // img, all required. No click listener is set on this list here.
                            if (teacherArray.length() > 0) {
                                List<HotTeacherBean> teacherBeans = new ArrayList<>();
                                // The layout manager is set only inside this branch, so with an
                                // empty array the list gets neither a layout manager nor an
                                // adapter.
                                LinearLayoutManager manager = new LinearLayoutManager(getContext());
                                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                                hotTeacherRecyclerView.setLayoutManager(manager);
                                for (int i = 0; i < teacherArray.length(); i++) {
                                    JSONObject item = teacherArray.getJSONObject(i);
                                    HotTeacherBean hotTeacherBean = new HotTeacherBean();
                                    hotTeacherBean.setId(item.getInt("id"));
                                    hotTeacherBean.setUserId(item.getInt("user_id"));
                                    hotTeacherBean.setName(item.getString("name"));
                                    hotTeacherBean.setContent(item.getString("content"));
                                    hotTeacherBean.setImg(item.getString("img"));
                                    teacherBeans.add(hotTeacherBean);
                                }
                                hotTeacherRecyclerView.setAdapter(new HotTeacherAdapter(teacherBeans, getContext()));
                            }
                            //----------------------------------------------------------------HotLive
                            JSONArray liveArray = jsonObject.getJSONArray("wxliveonline");
                            // pushurl is stored as the video URL and is_free goes into setIsFire.
                            // All eight keys are required for every item.
                            if (liveArray.length() > 0) {
                                List<AllLiveGridItemBean> liveItems = new ArrayList<>();
                                for (int i = 0; i < liveArray.length(); i++) {
                                    JSONObject item = liveArray.getJSONObject(i);
                                    AllLiveGridItemBean liveItem = new AllLiveGridItemBean();
                                    liveItem.setId(item.getInt("id"));
                                    liveItem.setVideoUrl(item.getString("pushurl"));
                                    liveItem.setTitle(item.getString("title"));
                                    liveItem.setImg(item.getString("img"));
                                    liveItem.setUserID(item.getInt("user_id"));
                                    liveItem.setPepoles_count(item.getInt("pepoles_count"));
                                    liveItem.setIsFire(item.getInt("is_free"));
                                    liveItem.setUserCount(item.getInt("user_count"));
                                    liveItems.add(liveItem);
                                }
                                // The horizontal layout manager is set before the adapter is
                                // attached.
                                LinearLayoutManager manager = new LinearLayoutManager(getContext());
                                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                                hotLiveRecyclerView.setLayoutManager(manager);
                                HomeLiveAdapter liveAdapter = new HomeLiveAdapter(liveItems, getContext());
                                hotLiveRecyclerView.setAdapter(liveAdapter);
                                // A tap hands the whole live list and the tapped position to
                                // enterLiveRoom.
                                liveAdapter.setOnItemClickListener(new AudioListTypeRecyclerAdapter.OnItemClickListener() {
                                    @Override
                                    public void onClick(int i) {
                                        enterLiveRoom(liveItems, i);
                                    }
                                });
                            }
                            //----------------------------------------------------------------TeacherPage
                            //--------------学校班级
                            JSONArray schoolClassesArray = jsonObject.getJSONArray("schoolclasses");
                            // School classes open the teacher course detail screen by id, without
                            // a login check.
                            if (schoolClassesArray.length() > 0) {
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<HomeFragmentTeacherClassBean>>() {
                                }.getType();
                                List<HomeFragmentTeacherClassBean> teacherTawList = gson.fromJson(String.valueOf(schoolClassesArray), type);
                                //适配器展示
                                teacherClassGridview.setAdapter(new HomeFragmentTeacherClassAdapter(getContext(), teacherTawList));
                                teacherClassGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                        Intent intent = new Intent(getContext(), TeacherIntroduceCourseDetailActivity.class);
                                        intent.putExtra("id", teacherTawList.get(i).getId());
                                        startActivity(intent);
                                    }
                                });
                            }
                            //----------------------------------------------------------------OrganResourceurriculum
                            //资源分类数据
                            JSONArray baseCategoryArray = jsonObject.getJSONArray("basecategory");
                            //处学职
                            if (baseCategoryArray.length() > 0) {
                                // Entries 0 to 3 are read by fixed index into the four grids and
                                // four images. An array shorter than four throws at the first
                                // missing index, after the earlier grids were filled, and the
                                // outer catch shows the toast.
                                JSONObject one = baseCategoryArray.getJSONObject(0);
                                // Each entry needs child and image. Each child item needs id,
                                // title, img, allprice, views and description, and description is
                                // stored as the summary.
                                JSONArray jsonArrayOne = one.getJSONArray("child");
                                // The category image is loaded even when child is empty.
                                Glide.with(getContext()).load(one.getString("image")).centerCrop().into(absorbedOneImg);
                                // An empty child array leaves that grid without an adapter.
                                if (jsonArrayOne.length() > 0) {
                                    List<HomeAbsorbedBean> absorbedBeans = new ArrayList<>();
                                    for (int i = 0; i < jsonArrayOne.length(); i++) {
                                        JSONObject item = jsonArrayOne.getJSONObject(i);
                                        HomeAbsorbedBean absorbedBean = new HomeAbsorbedBean();
                                        absorbedBean.setId(item.getInt("id"));
                                        absorbedBean.setTitle(item.getString("title"));
                                        absorbedBean.setImg(item.getString("img"));
                                        absorbedBean.setAllprice(item.getString("allprice"));
                                        absorbedBean.setViews(item.getInt("views"));
                                        absorbedBean.setSummary(item.getString("description"));
                                        absorbedBeans.add(absorbedBean);
                                    }
                                    oneAbsorbedRecycler.setAdapter(new AbsorbedAdapter(absorbedBeans));
                                }
                                //接农职
                                JSONObject two = baseCategoryArray.getJSONObject(1);
                                // Entry 1 feeds the second grid and image, parsed exactly like
                                // entry 0.
                                JSONArray jsonArrayTwo = two.getJSONArray("child");
                                Glide.with(getContext()).load(two.getString("image")).centerCrop().into(absorbedTwoImg);
                                if (jsonArrayTwo.length() > 0) {
                                    List<HomeAbsorbedBean> absorbedBeans = new ArrayList<>();
                                    for (int i = 0; i < jsonArrayTwo.length(); i++) {
                                        JSONObject item = jsonArrayTwo.getJSONObject(i);
                                        HomeAbsorbedBean absorbedBean = new HomeAbsorbedBean();
                                        absorbedBean.setId(item.getInt("id"));
                                        absorbedBean.setTitle(item.getString("title"));
                                        absorbedBean.setImg(item.getString("img"));
                                        absorbedBean.setAllprice(item.getString("allprice"));
                                        absorbedBean.setViews(item.getInt("views"));
                                        absorbedBean.setSummary(item.getString("description"));
                                        absorbedBeans.add(absorbedBean);
                                    }
                                    twoAbsorbedRecycler.setAdapter(new AbsorbedAdapter(absorbedBeans));
                                }
                                //助饭职
                                JSONObject three = baseCategoryArray.getJSONObject(2);
                                // Entry 2 feeds the third grid and image, with the same parsing.
                                JSONArray jsonArrayThree = three.getJSONArray("child");
                                Glide.with(getContext()).load(three.getString("image")).centerCrop().into(absorbedThreeImg);
                                if (jsonArrayThree.length() > 0) {
                                    List<HomeAbsorbedBean> absorbedBeans = new ArrayList<>();
                                    for (int i = 0; i < jsonArrayThree.length(); i++) {
                                        JSONObject item = jsonArrayThree.getJSONObject(i);
                                        HomeAbsorbedBean absorbedBean = new HomeAbsorbedBean();
                                        absorbedBean.setId(item.getInt("id"));
                                        absorbedBean.setTitle(item.getString("title"));
                                        absorbedBean.setImg(item.getString("img"));
                                        absorbedBean.setAllprice(item.getString("allprice"));
                                        absorbedBean.setViews(item.getInt("views"));
                                        absorbedBean.setSummary(item.getString("description"));
                                        absorbedBeans.add(absorbedBean);
                                    }
                                    threeAbsorbedRecycler.setAdapter(new AbsorbedAdapter(absorbedBeans));
                                }
                                //轻家职
                                JSONObject four = baseCategoryArray.getJSONObject(3);
                                // Entry 3 is the last one read, so any further entries are
                                // ignored.
                                JSONArray jsonArrayFour = four.getJSONArray("child");
                                Glide.with(getContext()).load(four.getString("image")).centerCrop().into(absorbedFourImg);
                                if (jsonArrayFour.length() > 0) {
                                    List<HomeAbsorbedBean> absorbedBeans = new ArrayList<>();
                                    for (int i = 0; i < jsonArrayFour.length(); i++) {
                                        JSONObject item = jsonArrayFour.getJSONObject(i);
                                        HomeAbsorbedBean absorbedBean = new HomeAbsorbedBean();
                                        absorbedBean.setId(item.getInt("id"));
                                        absorbedBean.setTitle(item.getString("title"));
                                        absorbedBean.setImg(item.getString("img"));
                                        absorbedBean.setAllprice(item.getString("allprice"));
                                        absorbedBean.setViews(item.getInt("views"));
                                        absorbedBean.setSummary(item.getString("description"));
                                        absorbedBeans.add(absorbedBean);
                                    }
                                    fourAbsorbedRecycler.setAdapter(new AbsorbedAdapter(absorbedBeans));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Every parse error in any section shows this same message as a
                            // network failure.
                            MyToast.showToast(getContext(), "" + getText(R.string.internet_error));
                        }
                    }
                });
            }
        });
    }

    /**
     * Handles the clicks registered with this fragment in onCreateView, by view id. The audio
     * "more" text and the audio advert image both open the audio list. Each category "more" link
     * opens the absorbed course list with a fixed category id and a localized title, not with data
     * from the basecategory response. For example, home_fragment_ti_more_text passes catid 20 and
     * the home_it_title string.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.home_fragment_audio_more_text) {
            startActivity(new Intent(getContext(), AudioListActivity.class));
        } else if (view.getId() == R.id.home_asar_adv_img) {
            startActivity(new Intent(getContext(), AudioListActivity.class));
        } else if (view.getId() == R.id.home_fragment_ti_more_text) {
            absorbedJump(20, "" + getText(R.string.home_it_title));
        } else if (view.getId() == R.id.nong_fragment_ti_more_text) {
            absorbedJump(12, "" + getText(R.string.home_nongye_title));
        } else if (view.getId() == R.id.fan_fragment_ti_more_text) {
            absorbedJump(6, "" + getText(R.string.home_zuofan_title));
        } else if (view.getId() == R.id.er_fragment_ti_more_text) {
            absorbedJump(8, "" + getText(R.string.home_jiaoyu_title));
        }
    }

    /**
     * Turns a colour string of "#" plus six hex digits into a colour int. Each channel's first
     * digit is lowered to D when it is E or F, in either case, and its second digit is kept.
     * Example: #F0E8A1 becomes #D0D8A1 and #FFFFFF becomes #DFDFDF, so each channel is at most
     * 0xDF. Only the first seven characters are used. A shorter string throws
     * StringIndexOutOfBoundsException, and a non-hex digit makes Color.parseColor throw
     * IllegalArgumentException.
     */
    public int getColor(String rgb) {
        String r = rgb.substring(1, 2);
        String g = rgb.substring(3, 4);
        String b = rgb.substring(5, 6);
        if (r.equals("E") || r.equals("F") || r.equals("e") || r.equals("f")) {
            r = "D";
        }
        if (g.equals("E") || g.equals("F") || g.equals("e") || g.equals("f")) {
            g = "D";
        }
        if (b.equals("E") || b.equals("F") || b.equals("e") || b.equals("f")) {
            b = "D";
        }
        // Rebuilds the string as "#" plus, for each channel in turn, the adjusted first digit and
        // the unchanged second digit.
        return Color.parseColor("#" + r + rgb.substring(2, 3) + g + rgb.substring(4, 5)
                + b + rgb.substring(6, 7));
    }

    /**
     * Opens the absorbed course list, passing the category id under catid and the title under
     * title.
     */
    private void absorbedJump(int id, String title) {
        Intent intent = new Intent(getContext(), AbsorbedCourseListActivity.class);
        intent.putExtra("catid", id);
        intent.putExtra("title", title);
        startActivity(intent);
    }
}
