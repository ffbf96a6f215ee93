/*
 * Runs the short-video home screen. A ViewPager holds three fragments, switched by bottom text
 * buttons, and a camera button opens a bottom sheet to choose between going live and publishing a
 * short video. A tab click moves the pager, recolours the status bar and labels through
 * setTextColor, and pauses or resumes the player held in a static field of the first fragment. The
 * camera path stores the choice in jumpType, and requestPermissions then either calls
 * selectNowUserRealName with it or asks the system for the permissions still missing. The server's
 * JSON answer decides which activity starts, and a progress dialog stays up from the request until
 * its callback finishes.
 */
package cn.dallabex.nixan.activity.shortVideoactivitys;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.activity.LiveBroadcastActivity;
import cn.dallabex.nixan.activity.authenticationactivitys.IdentityInformationActivity;
import cn.dallabex.nixan.adapter.ShortVideoListAdapter;
import cn.dallabex.nixan.adapter.ViewPagerAddAdapter;
import cn.dallabex.nixan.bean.CommentBean;
import cn.dallabex.nixan.fragment.shortVideofragments.ShortVideoLiveGridPages;
import cn.dallabex.nixan.fragment.shortVideofragments.ShortVideoMainFragment;
import cn.dallabex.nixan.fragment.shortVideofragments.ShortVideoVerticalViewPagerFragment;
import cn.dallabex.nixan.util.LanguageUtil;
import cn.dallabex.nixan.util.MyAlertDialog;
import cn.dallabex.nixan.util.MyStatusBar;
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

import org.json.JSONObject;

/**
 * Registers itself as the one click listener for all five buttons and branches on the clicked
 * view's id in onClick.
 */
public class ShortVideoHomeActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView tab_community_camera;
    private TextView homeBtn, shortVideo, liveBtn, myBtn;
    private ViewPager viewPager;

    private ViewPagerAddAdapter viewPagerAddAdapter;//适配器

    /**
     * Written by the video-type dialog just before requestPermissions reads it: 1 for live, 2 for
     * short video. While it is still 0, a full grant starts nothing.
     */
    private int jumpType = 0;

    /**
     * Request code sent with the permission request and matched in onRequestPermissionsResult to
     * pick out this request's answer.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_CAMERA = 1;

    /**
     * Checked together on each camera-flow attempt, and any that are not granted are requested in
     * a single system prompt.
     */
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
    };

    private List<CommentBean> commentBeanList = new ArrayList<>();//记录所有评论

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //当前语言设置
        LanguageUtil.getLanguageSetting(ShortVideoHomeActivity.this);
        setContentView(R.layout.short_video_home_page);
        MyStatusBar.setStatusBar(ShortVideoHomeActivity.this, getColor(R.color.v_black));

        tab_community_camera = findViewById(R.id.tab_community_camera);//摄像机按钮
        homeBtn = findViewById(R.id.short_video_home);//首页按钮
        shortVideo = findViewById(R.id.short_video_shortBtn);//短视频按钮
        liveBtn = findViewById(R.id.short_video_liveBtn);//直播按钮
        myBtn = findViewById(R.id.short_video_myBtn);//我的按钮
        viewPager=findViewById(R.id.communityViewPager);//viewpager实现数据添加

        tab_community_camera.setOnClickListener(this);
        homeBtn.setOnClickListener(this);
        shortVideo.setOnClickListener(this);
        liveBtn.setOnClickListener(this);
        myBtn.setOnClickListener(this);

        viewPager.getParent().requestDisallowInterceptTouchEvent(true);//父View不拦截事件，交给viewPager处理
        //设置能预加载几个Fragment
        viewPager.setOffscreenPageLimit(4);
        stepViewPager(viewPager);//添加Fragment

        // Page 0 and setTextColor(0) must agree, or the highlighted label and the visible page
        // would differ at start.
        viewPager.setCurrentItem(0);//设置首页

        setTextColor(0);//按钮改变颜色
    }

    @Override
    protected void onResume() {
        super.onResume();
        //当前语言设置
        LanguageUtil.getLanguageSetting(ShortVideoHomeActivity.this);
    }

    //添加Fragment
    private void stepViewPager(ViewPager viewPager){
        // The order of addFragment fixes the page indices that onClick and setTextColor rely on: 0
        // is the vertical video pager, 1 the live grid, 2 the main fragment.
        viewPagerAddAdapter=new ViewPagerAddAdapter(getSupportFragmentManager());
        viewPagerAddAdapter.addFragment(new ShortVideoVerticalViewPagerFragment());
        viewPagerAddAdapter.addFragment(new ShortVideoLiveGridPages());
        viewPagerAddAdapter.addFragment(new ShortVideoMainFragment());
        viewPager.setAdapter(viewPagerAddAdapter);
    }

    @Override
    public void onClick(View v) {
        // The home button closes this activity rather than paging, so it has no page index and
        // setTextColor never whitens homeBtn.
        if (v.getId() == R.id.short_video_home){
            finish();
        }else if (v.getId() == R.id.short_video_shortBtn){
            viewPager.setCurrentItem(0);//设置页面被选中
            setTextColor(0);
            // The player is a static field and may still be null if that fragment has not created
            // it yet. Returning to page 0 resumes it and hides the shared play icon, while the
            // other two tabs pause it and show the icon.
            if (ShortVideoVerticalViewPagerFragment.mLivePlayer != null){
                ShortVideoVerticalViewPagerFragment.mLivePlayer.resume();
            }
            if (ShortVideoListAdapter.playIcon != null){
                ShortVideoListAdapter.playIcon.setVisibility(View.GONE);
            }
        }else if (v.getId() == R.id.short_video_liveBtn){
            viewPager.setCurrentItem(1);
            setTextColor(1);
            if (ShortVideoVerticalViewPagerFragment.mLivePlayer != null){
                ShortVideoVerticalViewPagerFragment.mLivePlayer.pause();
            }
            if (ShortVideoListAdapter.playIcon != null){
                ShortVideoListAdapter.playIcon.setVisibility(View.VISIBLE);
            }
        }else if (v.getId() == R.id.short_video_myBtn){
            viewPager.setCurrentItem(2);
            setTextColor(2);
            if (ShortVideoVerticalViewPagerFragment.mLivePlayer != null){
                ShortVideoVerticalViewPagerFragment.mLivePlayer.pause();
            }
            if (ShortVideoListAdapter.playIcon != null){
                ShortVideoListAdapter.playIcon.setVisibility(View.VISIBLE);
            }
        }else if (v.getId() == R.id.tab_community_camera){
            //直播或去发布短视频
            selectVideoTypeDialog();
        }
    }

    //当切换按钮时按钮使用哪个颜色为状态（深色或浅色）
    public void setTextColor(int index) {
        //改变状态栏
        if (index == 0){
            MyStatusBar.setStatusBar(ShortVideoHomeActivity.this,getColor(R.color.v_black));
        }else if (index == 1){
            MyStatusBar.setStatusBar(ShortVideoHomeActivity.this, getColor(R.color.v_black_bg_16));
        }else {
            MyStatusBar.setStatusBar(ShortVideoHomeActivity.this, getColor(R.color.v_black_bg_16));
        }
        homeBtn.setTextColor(getColor(R.color.bantouming));
        shortVideo.setTextColor(getColor(R.color.bantouming));
        liveBtn.setTextColor(getColor(R.color.bantouming));
        myBtn.setTextColor(getColor(R.color.bantouming));
        switch (index) {
            case 0:
                shortVideo.setTextColor(getColor(R.color.v_white));
                break;
            case 1:
                liveBtn.setTextColor(getColor(R.color.v_white));
                break;
            case 2:
                myBtn.setTextColor(getColor(R.color.v_white));
                break;
        }
    }

    //分享底部对话框
    public void shareBottomDialog(final Context context, int type) {

        //局部style，使得对话框从底部向上推出
        final Dialog bottomDialog = new Dialog(context, R.style.BottomDialog);
        //加载对话框的布局
        View dialogView = LayoutInflater.from(context).inflate(R.layout.share_short_video, null);
        // Must come before getLayoutParams: a view inflated with a null root has no layout params
        // until it is attached to the dialog's content, so reading them earlier would give null.
        bottomDialog.setContentView(dialogView);
        //设置属性，完成从底部推出
        ViewGroup.LayoutParams layoutParams = dialogView.getLayoutParams();
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;//对话框宽度
        // Height is in raw pixels, not dp, so the sheet's physical size changes with screen
        // density.
        layoutParams.height = 450;//对话框高度
        dialogView.setLayoutParams(layoutParams);
        // Window gravity and animation are set before show() so the first appearance already
        // slides in from the bottom.
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();

        LinearLayout pengyouquan = dialogView.findViewById(R.id.share_short_video_pengyouquan_linear);//朋友圈
        LinearLayout wechat = dialogView.findViewById(R.id.share_short_video_wechat_linear);//微信好友

        pengyouquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //朋友圈
                ShareUtils.wxShare(1, context);
                bottomDialog.dismiss();
            }
        });

        //微信好友
        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.wxShare(0, context);
                bottomDialog.dismiss();
            }
        });
    }

    //选择视频类型
    private void selectVideoTypeDialog() {
        //局部style，使得对话框从底部向上推出
        final Dialog bottomDialog = new Dialog(this, R.style.BottomDialog);
        //加载对话框的布局
        View dialogView = LayoutInflater.from(this).inflate(R.layout.video_type_dialog, null);
        bottomDialog.setContentView(dialogView);
        //设置属性，完成从底部推出
        ViewGroup.LayoutParams layoutParams = dialogView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;//对话框宽度
        layoutParams.height = 500;//对话框高度
        dialogView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();

        //关闭对话框
        dialogView.findViewById(R.id.video_type_dialog_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });

        //开始直播
        dialogView.findViewById(R.id.video_type_dialog_liveText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                // Kept in a field rather than passed along, because requestPermissions reads the
                // choice from there.
                jumpType = 1;
                //直播
                //检查权限
                requestPermissions();
            }
        });

        //发布短视频
        dialogView.findViewById(R.id.video_type_dialog_shortVideoText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                jumpType = 2;
                //发布短视频
                //检查权限
                requestPermissions();
            }
        });

    }

    //检查权限
    private void requestPermissions() {
        // 多个权限一起申请
        List<String> missingPermissions = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permissions[i]);
            }
        }
        //判断是否为空
        if (missingPermissions.isEmpty()) {//未授予的权限为空，表示都授予了
            //跳转页面
            if (jumpType == 1) {
                //直播
                selectNowUserRealName(1);
            } else if (jumpType == 2) {
                //发布短视频
                selectNowUserRealName(2);
            }
        }else {//请求权限方法
            MyToast.showToast(ShortVideoHomeActivity.this, "" + getText(R.string.live_no_permission));
            // This local array shadows the field of the same name and holds only the missing
            // entries.
            String[] permissions = missingPermissions.toArray(new String[missingPermissions.size()]);//将List转为数组
            ActivityCompat.requestPermissions(this, permissions, MY_PERMISSIONS_REQUEST_CALL_CAMERA);
        }
    }

    //用户选择了是否同意该权限
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == MY_PERMISSIONS_REQUEST_CALL_CAMERA) {
            for (int i=0;i<grantResults.length;i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    //这里可以添加说明权限
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        Log.i("TAG", "onRequestPermissionsResult: 权限未申请");
                    }
                }
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED){
                    Log.i("TAG", "onRequestPermissionsResult: 已有权限");
                }
            }
        }
    }

    //检查用户是否通过实名认证
    private void selectNowUserRealName(int type) {
        //数据加载中。。
        MyAlertDialog.showAlertCancelFalse(ShortVideoHomeActivity.this);

        // A fresh client is built on each call.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(ShortVideoHomeActivity.this))
                .url("https://nixan.example/android/v1.wxlive/isshenhe")
                .get()
                .build();

        // enqueue runs the call off the main thread, and both callbacks also arrive off it, so all
        // UI work is posted with runOnUiThread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //网络错误
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(ShortVideoHomeActivity.this, "" + getText(R.string.internet_error));
                        //关闭Dialog
                        MyAlertDialog.dismissAlert();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //json解析string
                String json = response.body().string();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.i("TAG", "run: "+json);
                            // A missing data object, a missing is_shenhe or a body that is not
                            // JSON throws here and lands in the catch, which shows the
                            // internet_error toast.
                            JSONObject jsonObject = new JSONObject(json);
                            JSONObject dataJson = jsonObject.getJSONObject("data");
                            int isShenhe = dataJson.getInt("is_shenhe");
                            // -1 opens IdentityInformationActivity, 0 shows the live_examineing
                            // toast, and 1 starts the screen chosen by type. For example,
                            // {"data":{"is_shenhe":1}} with type 2 starts CameraActivity, while
                            // any other value only closes the dialog.
                            if (isShenhe == -1) {
                                //没有通过实名认证
                                startActivity(new Intent(ShortVideoHomeActivity.this, IdentityInformationActivity.class));
                            }else if (isShenhe == 0){
                                //实名认证审核中
                                MyToast.showToast(ShortVideoHomeActivity.this, "" + getText(R.string.live_examineing));
                            }else if (isShenhe == 1){
                                //实名认证通过
                                //跳转到开始直播的界面
                                if (type == 1) {
                                    //直播
                                    startActivity(new Intent(ShortVideoHomeActivity.this, LiveBroadcastActivity.class));
                                }else if (type == 2){
                                    //发布短视频
                                    startActivity(new Intent(ShortVideoHomeActivity.this, CameraActivity.class));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(ShortVideoHomeActivity.this, "" + getText(R.string.internet_error));
                        } finally {
                            //关闭Dialog
                            MyAlertDialog.dismissAlert();
                        }
                    }
                });
            }
        });
    }

}
