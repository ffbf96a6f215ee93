/*
 * Builds the settings menu, where one onClick switch routes each row to a sub-screen, a
 * cache-clearing dialog, a support web page or logout. On creation it also restores the night-mode
 * switch from the "night" preferences, requests the user's profile to fill the name and avatar,
 * and shows the current cache size. Toggling night mode restarts the app through NightUtils except
 * on HUAWEI devices, and logout wipes the "login" preferences before closing.
 */
package cn.dallabex.nixan.activity.settingsactivitys;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.activity.AdvWebViewActivity;
import cn.dallabex.nixan.activity.MainActivity;
import cn.dallabex.nixan.activity.shortVideoactivitys.ShortVideoUserSettngsActivity;
import cn.dallabex.nixan.util.DataCleanManager;
import cn.dallabex.nixan.util.LanguageUtil;
import cn.dallabex.nixan.util.MyStatusBar;
import cn.dallabex.nixan.util.NightUtils;
import cn.dallabex.nixan.util.Utils;
import cn.dallabex.nixan.view.MyToast;

import com.bumptech.glide.Glide;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Filled later: user_name and avatar by getUserInfo, and cacheSizeText by showCacheSize, which
     * runs again after a cache clear.
     */
    private TextView user_name,cacheSizeText; // 账号、缓存大小
    private ImageView avatar ; // 头像
    /**
     * Holds the "night" preferences; the logout branch of onClick uses its own local "login"
     * preferences instead.
     */
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_main);
        LanguageUtil.getLanguageSetting(this);
        MyStatusBar.setStatusBar(this,getColor(R.color.white));
        findViewById(R.id.user_settings_ln).setOnClickListener(this);
        findViewById(R.id.problem_bt).setOnClickListener(this);
        findViewById(R.id.about_thec_bt).setOnClickListener(this);
        findViewById(R.id.headerExit).setOnClickListener(this);
        findViewById(R.id.setting_exit_btn).setOnClickListener(this);
        findViewById(R.id.settings_main_cache_linear).setOnClickListener(this);
        findViewById(R.id.setting_account_delete).setOnClickListener(this);
        findViewById(R.id.setting_customer_linear).setOnClickListener(this);

        cacheSizeText = findViewById(R.id.settings_main_cache_text);
        avatar = findViewById(R.id.avatar);
        user_name = findViewById(R.id.user_name);

        Switch nightSwitch = findViewById(R.id.setting_night_switch);
        String brand = Build.BRAND;//手机品牌
        preferences = getSharedPreferences("night",MODE_PRIVATE);
        // The saved state is applied before the listener is attached, so restoring it does not set
        // off the restart path.
        nightSwitch.setChecked(preferences.getBoolean("isNight",false));
        nightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // On HUAWEI only a toast appears; the switch still shows its new position, but
                // nothing is passed to NightUtils and the app is not restarted.
                if (brand.equals("HUAWEI")){
                    MyToast.showToast(SettingsActivity.this,getText(R.string.enable_huawei)+"");
                }else{
                    // The checked state goes to NightUtils before the restart; then the
                    // MainActivity held in its static field, if set, and this screen are both
                    // finished.
                    NightUtils.settingNight(SettingsActivity.this,isChecked);
                    NightUtils.restartAPP(SettingsActivity.this);
                    if (MainActivity.mainActivity != null){
                        MainActivity.mainActivity.finish();
                    }
                    finish();
                }
            }
        });

        getUserInfo();
        showCacheSize();
    }

    private void showCacheSize() {
        try{
            // getTotalCacheSize supplies the label text; if it throws, the exception is logged and
            // the label keeps its previous text.
            cacheSizeText.setText(DataCleanManager.getTotalCacheSize(this));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.headerExit:
                finish();
                break;
            case R.id.user_settings_ln:
                startActivity(new Intent(SettingsActivity.this, ShortVideoUserSettngsActivity.class));
                break;
            case R.id.settings_main_cache_linear:
                clearCacheDataAlert();
                break;
            case R.id.problem_bt:
                startActivity(new Intent(SettingsActivity.this,ProblemActivity.class));
                break;
            case R.id.about_thec_bt:
                startActivity(new Intent(SettingsActivity.this,AboutTheClassroomActivity.class));
                break;
            case R.id.setting_account_delete:
                startActivity(new Intent(SettingsActivity.this,AccountDeleteActivity.class));
                break;
            case R.id.setting_customer_linear:
                Intent intent = new Intent(SettingsActivity.this, AdvWebViewActivity.class);
                // Opens the support page in AdvWebViewActivity, passing an int "type" of 0 along
                // with the URL.
                intent.putExtra("type",0);
                intent.putExtra("url", "https://support.service.example/mobile/index?code=YOUR_SUPPORT_CODE");
                startActivity(intent);
                break;
            case R.id.setting_exit_btn:
                // Logout clears every key in the "login" preferences, and commit writes them
                // synchronously before the screen closes.
                SharedPreferences preferences = getSharedPreferences("login",MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.clear();
                editor.commit();

                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the profile with the stored token and fills the name and avatar on the UI thread; on
     * a network failure nothing happens and the views keep their layout defaults.
     */
    public void getUserInfo() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().addHeader("token", Utils.getToken(this))
                .url("https://api.service.example/android/v1.user/usershortvideocenter")
                .build();
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String json = response.body().string();
                SettingsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // A name equal to the string "null", which getString also returns for
                            // a JSON null, falls back to the nickname.
                            if (jsonObject.getString("name").equals("null")){
                                user_name.setText(jsonObject.getString("nickname"));
                            }else{
                                user_name.setText(jsonObject.getString("name"));
                            }
                            // The value is discarded, but a missing or non-numeric "id" throws
                            // here and skips the avatar load below, leaving the name already set.
                            jsonObject.getInt("id");
                            // The avatar is cropped to a circle, with the app icon shown while
                            // loading or on error.
                            Glide.with(SettingsActivity.this)
                                    .load(jsonObject.getString("headimgurl"))
                                    .circleCrop()
                                    .placeholder(R.drawable.icon)
                                    .error(R.drawable.icon)
                                    .into(avatar);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    //展示一个dialog
    private void clearCacheDataAlert() {
        // Builds a confirm dialog from the no_yes_alert layout; confirming clears all cache
        // through DataCleanManager and refreshes the size label, while cancelling only dismisses
        // it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //绑定布局
        View view = LayoutInflater.from(this).inflate(R.layout.no_yes_alert,null);
        builder.setView(view);
        //dialog显示
        AlertDialog dialog = builder.create();
        dialog.show();
        //背景透明
        dialog.getWindow().setBackgroundDrawable(null);
        TextView text = view.findViewById(R.id.no_yes_alert_content_text);
        text.setText(getText(R.string.clear_data_tips));
        Button yes = view.findViewById(R.id.no_yes_alert_yes_btn);
        Button no = view.findViewById(R.id.no_yes_alert_no_btn);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cache is cleared before showCacheSize runs, so the label shows the size left
                // after clearing.
                dialog.dismiss();
                DataCleanManager.clearAllCache(SettingsActivity.this);
                showCacheSize();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

}
