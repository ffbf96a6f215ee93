/*
 * Builds the account screen: on each resume it checks the saved login state, and when logged in it
 * fires two independent background requests, one filling the name, avatar, blurred cover, points
 * and total spent, the other reading the teacher-approval state and membership info. Both
 * callbacks post their UI work to the main thread and return early once the fragment has no
 * activity. The approval state from the second request is kept in teacherIsPass and later decides
 * what a tap on the certification entry does. Taps on the other entries start activities, many of
 * them through Utils.isLoginIntent, and the language entry opens a dialog that stores the choice
 * and restarts the app.
 */
package cn.dallabex.nixan.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.activity.LoginActivity;
import cn.dallabex.nixan.activity.MyStudyActivity;
import cn.dallabex.nixan.activity.TaskActivity;
import cn.dallabex.nixan.activity.VipActivity;
import cn.dallabex.nixan.activity.mefragmentactivitys.InformationCenterActivity;
import cn.dallabex.nixan.activity.mefragmentactivitys.InviteAFriendActivity;
import cn.dallabex.nixan.activity.mefragmentactivitys.MyOrderActivity;
import cn.dallabex.nixan.activity.mefragmentactivitys.ServiceActivity;
import cn.dallabex.nixan.activity.settingsactivitys.SettingsActivity;
import cn.dallabex.nixan.activity.shortVideoactivitys.ShortVideoUserSettngsActivity;
import cn.dallabex.nixan.activity.teacher.AgentCenterActivity;
import cn.dallabex.nixan.activity.teacher.DiscountActivity;
import cn.dallabex.nixan.activity.teacher.MyPropagandistActivity;
import cn.dallabex.nixan.activity.teacher.SelectedClassManagerActivity;
import cn.dallabex.nixan.util.LanguageUtil;
import cn.dallabex.nixan.util.MyAlertDialog;
import cn.dallabex.nixan.util.Utils;
import cn.dallabex.nixan.view.MyToast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.io.IOException;

import jp.wasabeef.glide.transformations.BlurTransformation;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class MeFragment extends Fragment implements View.OnClickListener {

    /**
     * classManagerLinear and renzhengTeacher are switched by the approval state; yiLoginLinear and
     * loginText are switched against each other by the login state in onResume.
     */
    private LinearLayout classManagerLinear,yiLoginLinear, renzhengTeacher;
    private TextView juglanma, kerimText, loginText, vip_day;
    private ImageView userAvatar, cover,vipImg;
    private TextView userName;
    /**
     * Approval state read from the ispass field: 0 and 1 show the certification entry, 2 shows
     * class management instead. It starts at 0 and keeps the last value read across resumes. Any
     * value other than 0 or 1 makes a tap on the certification entry do nothing.
     */
    private int teacherIsPass ;
    private TextView openVip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the inflater does not apply the root's layout params
        // against the container.
        View view = inflater.inflate(R.layout.me_fragment, null);
        userAvatar = view.findViewById(R.id.me_fragment_user_avatar);
        userName = view.findViewById(R.id.me_fragment_user_name);
        cover = view.findViewById(R.id.title_img);
        classManagerLinear = view.findViewById(R.id.lesson_choice_bt);
        renzhengTeacher = view.findViewById(R.id.discount);
        yiLoginLinear = view.findViewById(R.id.me_fragment_yi_login_linear);
        loginText = view.findViewById(R.id.me_fragment_login_text);
        vip_day = view.findViewById(R.id.me_fragment_vip_day);
        vipImg = view.findViewById(R.id.me_fragment_vip_img);
        juglanma = view.findViewById(R.id.me_fragment_open_juglanma);
        kerimText = view.findViewById(R.id.me_fragment_omumi_kerim);
        // Every view registered here is handled by onClick below through its id, so a new
        // clickable view also needs a matching case there.
        classManagerLinear.setOnClickListener(this);
        renzhengTeacher.setOnClickListener(this);
        userAvatar.setOnClickListener(this);
        loginText.setOnClickListener(this);
        view.findViewById(R.id.infomation_center_bt).setOnClickListener(this);
        view.findViewById(R.id.my_order).setOnClickListener(this);
        view.findViewById(R.id.task_go).setOnClickListener(this);
        view.findViewById(R.id.service_go).setOnClickListener(this);
        view.findViewById(R.id.invite_a_friend_go).setOnClickListener(this);
        view.findViewById(R.id.me_fragment_my_study_btn).setOnClickListener(this);
        view.findViewById(R.id.me_fragment_user_setting).setOnClickListener(this);
        view.findViewById(R.id.me_fragment_open_vip).setOnClickListener(this);
        view.findViewById(R.id.agent_center_bt).setOnClickListener(this);
        view.findViewById(R.id.setting_language_linear).setOnClickListener(this);
        view.findViewById(R.id.my_propagandist_activity).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        // Runs each time the fragment becomes visible again, so coming back from login or settings
        // refreshes the header and the approval state without rebuilding the view.
        super.onResume();
        if (Utils.getUserLoginStatus(getContext())){
            yiLoginLinear.setVisibility(View.VISIBLE);
            loginText.setVisibility(View.GONE);
            // The two requests run independently and may finish in either order; neither reads the
            // other's result.
            getUserInfo();
            getUserYesNoTeacher();
        }else {
            yiLoginLinear.setVisibility(View.GONE);
            loginText.setVisibility(View.VISIBLE);
            // The teacher entries are hidden only on this branch; when logged in, their visibility
            // stays as it was until the approval response arrives.
            classManagerLinear.setVisibility(View.GONE);
            renzhengTeacher.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Entries passed to Utils.isLoginIntent go through that helper with their target class
        // instead of being started directly; service, invite, avatar and login start their
        // activity at once.
        switch (view.getId()){
            case R.id.lesson_choice_bt:
                startActivity(new Intent(getContext(), SelectedClassManagerActivity.class));
                break;
            case R.id.discount:
                // State 0 opens DiscountActivity and state 1 shows the authentication_ing tip;
                // state 2 hides this entry in getUserYesNoTeacher, so it has no branch here.
                if (teacherIsPass == 0){
                    startActivity(new Intent(getContext(), DiscountActivity.class));
                }else if (teacherIsPass == 1){
                    MyAlertDialog.showTipsAlert(getContext(),getText(R.string.authentication_ing)+"");
                }
                break;
            case R.id.infomation_center_bt:
                Utils.isLoginIntent(getContext(),InformationCenterActivity.class);
                break;
            case R.id.my_order:
                Utils.isLoginIntent(getContext(), MyOrderActivity.class);
                break;
            case R.id.task_go:
                Utils.isLoginIntent(getContext(), TaskActivity.class);
                break;
            case R.id.service_go:
                startActivity(new Intent(getContext(), ServiceActivity.class));
                break;
            case R.id.invite_a_friend_go:
                startActivity(new Intent(getContext(), InviteAFriendActivity.class));
                break;
            case R.id.me_fragment_user_avatar:
                startActivity(new Intent(getContext(), ShortVideoUserSettngsActivity.class));
                break;
            case R.id.me_fragment_login_text:
                startActivity(new Intent(getContext(), LoginActivity.class));
                break;
            case R.id.me_fragment_my_study_btn:
                Utils.isLoginIntent(getContext(),MyStudyActivity.class);
                break;
            case R.id.me_fragment_user_setting:
                Utils.isLoginIntent(getContext(),SettingsActivity.class);
                break;
            case R.id.me_fragment_open_vip:
                Utils.isLoginIntent(getContext(),VipActivity.class);
                break;
            case R.id.agent_center_bt:
                Utils.isLoginIntent(getContext(), AgentCenterActivity.class);
                break;
            case R.id.setting_language_linear:
                setLanguageAlert();
                break;
            case R.id.my_propagandist_activity:
                Utils.isLoginIntent(getContext(),MyPropagandistActivity.class);
                break;
        }
    }

    /**
     * Requests the profile for the saved token and fills the header views. A network failure is
     * ignored, so the views keep whatever they showed before.
     */
    public void getUserInfo(){
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().addHeader("token",Utils.getToken(getContext())).url("https://app.example/android/v1.user/usershortvideocenter").build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {}

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //请求成功，获取响应的数据
                String json = response.body().string();
                // The body is read on the callback's background thread; the activity is checked
                // only afterwards because a detached fragment has no activity to post the UI
                // update to.
                if (getActivity() == null) return;
                //要刷新UI界面的话需要将代码传到主线程去
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            JSONObject jsonObject = new JSONObject(json);
                            // isNull already shows name when it is not the text "null"; when it
                            // is, the same view is filled with nickname instead and made visible
                            // again.
                            if (isNull(userName,jsonObject.getString("name"))){
                                userName.setText(jsonObject.getString("nickname"));
                                userName.setVisibility(View.VISIBLE);
                            }
                            // The avatar is cropped to a circle; the cover is blurred with radius
                            // 5 and sampling 5 and shows the bundled background while loading or
                            // when the load fails.
                            Glide.with(getContext()).load(jsonObject.getString("headimgurl")).circleCrop().into(userAvatar);
                            Glide.with(getContext()).load(jsonObject.getString("cover")).apply(RequestOptions.bitmapTransform(new BlurTransformation(5, 5))).placeholder(R.mipmap.me_fragment_bg).error(R.mipmap.me_fragment_bg).into(cover);
                            // Points appear as a bare number and the total spent gets a trailing
                            // currency sign, so an allprice of 120 is shown as "120￥".
                            juglanma.setText(""+jsonObject.getInt("integral"));
                            kerimText.setText(jsonObject.getInt("allprice")+"￥");
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows text in tv unless it equals the four-letter text "null", which is what getString
     * returns for a JSON null; in that case tv is hidden and true is returned. text itself must
     * not be a Java null, since equals is called on it.
     */
    public boolean isNull(TextView tv,String text){
        boolean equals = text.equals("null");
        if (equals){
            tv.setVisibility(View.GONE);
        }else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        }
        return equals;
    }

    //语言提示框
    private void setLanguageAlert() {
        // The dialog offers two choices, and both handlers follow the same steps: close the
        // dialog, save the code, switch the language, restart and finish the host activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View languageAlert = LayoutInflater.from(getContext()).inflate(R.layout.language_alert, null);
        builder.setView(languageAlert);
        final AlertDialog dialog = builder.create();
        dialog.show();
        // Cancelable is set after show, so back or an outside tap closes the dialog without
        // changing anything.
        dialog.setCancelable(true);
        // Clearing the window background leaves only the inflated layout's own background visible.
        dialog.getWindow().setBackgroundDrawable(null);
        // The choice is stored under the key language in the private language_config preferences
        // file.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("language_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        languageAlert.findViewById(R.id.language_alert_zh_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // apply writes to disk later but updates the in-memory preferences at once, so the
                // getString on the next line already returns "zh".
                editor.putString("language", "zh").apply();
                LanguageUtil.switchLanguage(sharedPreferences.getString("language", "zh"), getContext());
                // The restart call comes before finishing the host activity, which is taken from
                // getActivity and must still be attached when this runs.
                LanguageUtil.restartAPP(getContext());
                getActivity().finish();
            }
        });
        languageAlert.findViewById(R.id.language_alert_ug_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Same sequence as the "zh" handler with the code "ug"; the default in getString
                // is never used because the value was just written.
                editor.putString("language", "ug").apply();
                LanguageUtil.switchLanguage(sharedPreferences.getString("language", "ug"), getContext());
                LanguageUtil.restartAPP(getContext());
                getActivity().finish();
            }
        });
    }

    //获取token对应用户是否认证主播和vip信息
    private void getUserYesNoTeacher() {
        // Reads the approval state and membership data for the saved token; unlike getUserInfo, a
        // network failure here shows an error toast.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().addHeader("token",Utils.getToken(getContext())).get().url("https://app.example/android/v1.school/getschoolpass").build();
        Call call1 = okHttpClient.newCall(request);
        call1.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The activity is checked twice: before posting and again inside the Runnable,
                // since the fragment can detach between the post and its run.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        MyToast.showToast(getContext(),getText(R.string.internet_error)+"");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        try{
                            JSONObject jsonObject1 = new JSONObject(string);
                            // vipdata is read before ispass, so if it is missing, the approval
                            // visibility is not updated either and the catch shows the error
                            // toast.
                            JSONObject jsonObject = jsonObject1.getJSONObject("vipdata");
                            teacherIsPass = jsonObject1.getInt("ispass");
                            // States 0 and 1 give the same visibility and differ only in what a
                            // tap does in onClick; any other value leaves both entries as they
                            // were.
                            if (teacherIsPass == 0){
                                classManagerLinear.setVisibility(View.GONE);
                                renzhengTeacher.setVisibility(View.VISIBLE);
                            }else if (teacherIsPass == 1){
                                classManagerLinear.setVisibility(View.GONE);
                                renzhengTeacher.setVisibility(View.VISIBLE);
                            }else if (teacherIsPass == 2){
                                classManagerLinear.setVisibility(View.VISIBLE);
                                renzhengTeacher.setVisibility(View.GONE);
                            }

                            // Only an is_vip of exactly 0 counts as not a member; any other number
                            // shows the open-status image and the day count.
                            if (jsonObject.getInt("is_vip") == 0){
                                vip_day.setVisibility(View.GONE);
                                vipImg.setImageResource(R.mipmap.vip_close_status);
                            }else {
                                vipImg.setImageResource(R.mipmap.vip_open_status);
                                vip_day.setVisibility(View.VISIBLE);
                            }
                            // The text is set on every response, even when the view is hidden for
                            // non-members; vip_day is read as an int and placed between two fixed
                            // text parts.
                            vip_day.setText("\u0626\u06d5\u0632\u0627\u0644\u0649\u0642 \u06cb\u0627\u0642\u062a\u0649 \u062a\u06c7\u0634\u06c7\u0634\u0642\u0627 \u064a\u06d5\u0646\u06d5 "+jsonObject.getInt("vip_day")+" \u0643\u06c8\u0646 \u0628\u0627\u0631");
                        }catch (Exception e){
                            e.printStackTrace();
                            // A parse failure shows the same toast as a network failure.
                            MyToast.showToast(getContext(),getText(R.string.internet_error)+"");
                        }
                    }
                });
            }
        });
    }
}
