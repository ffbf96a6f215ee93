/*
 * Lets the user edit their short-video profile (name, WeChat ID, self-introduction, sex, birthday,
 * address and avatar) and send only the changed fields to the server. getUserInfo fills
 * default_info from the usercenter response and copies it into after_the_change_info. Every edit
 * path (text watchers, dialogs, date picker, onStart for the address) writes one slot of
 * after_the_change_info and then calls getEnabled. getEnabled compares the two arrays, enables the
 * confirm button only when they differ, and onKeyDown uses it to decide whether to show an exit
 * dialog. setUserInfo builds the query from the differing slots and finishes the activity when the
 * server replies with status 200.
 */
package cn.dallabex.nixan.activity.shortVideoactivitys;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.activity.AddressActivity;
import cn.dallabex.nixan.activity.settingsactivitys.ChangeAvatarActivity;
import cn.dallabex.nixan.util.MyStatusBar;
import cn.dallabex.nixan.util.Utils;
import cn.dallabex.nixan.view.MyToast;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.Calendar;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class ShortVideoUserSettngsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Values last loaded from the server, indexed 0 name, 1 WeChat ID, 2 self-introduction, 3 sex,
     * 4 birthday, 5 address; title in setUserInfo uses the same order.
     */
    String[] default_info = {"", "", "", "", "", ""};

    /**
     * Current edited values in the same six slots as default_info; a slot counts as changed when
     * its string differs from the matching default_info slot.
     */
    String[] after_the_change_info = {"", "", "", "", "", ""};

    private ImageView avatar;//头像
    private TextView completing_tv;
    private TextView sure_bt;//确定按钮
    private EditText user_name_edit;//用户名
    private EditText user_wechat_id;//微信号
    private TextView myself_tv;//自我介绍
    private TextView sex_tv;//性别
    private TextView birthday_tv;//生日
    private TextView address_tv;//地址
    /**
     * Avatar URL from the usercenter response, passed on to ChangeAvatarActivity as the "img"
     * extra.
     */
    private String avatar_img_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_video_user_settngs);

        //初始化用户信息
        getUserInfo();
        //设置状态栏颜色
        MyStatusBar.setStatusBar(this, getColor(R.color.v_black_bg_16));

        // sure_bt must be found before the getEnabled call below, because getEnabled sets its
        // enabled state and text colour.
        sure_bt = findViewById(R.id.sure_bt);
        //默认不可用
        sure_bt.setEnabled(false);
        sure_bt.setOnClickListener(this);
        avatar = findViewById(R.id.avatar);
        avatar.setOnClickListener(this);
        completing_tv = findViewById(R.id.completing_tv);
        // Both arrays are still all empty here, so this leaves the button disabled with the
        // inactive colour.
        getEnabled();

        findViewById(R.id.edit_self_introduction).setOnClickListener(this);
        findViewById(R.id.edit_sex).setOnClickListener(this);
        findViewById(R.id.edit_birthday).setOnClickListener(this);
        findViewById(R.id.edit_address).setOnClickListener(this);
        findViewById(R.id.headerExit).setOnClickListener(this);
        user_name_edit = findViewById(R.id.edit_user_name);
        user_wechat_id = findViewById(R.id.edit_wechat_id);
        myself_tv = findViewById(R.id.myself_tv);
        sex_tv = findViewById(R.id.sex_tv);
        birthday_tv = findViewById(R.id.birthday_tv);
        address_tv = findViewById(R.id.address_tv);

        user_name_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also fires when getUserInfo calls setText, which then sets slot 0 to the server
                // value itself.
                after_the_change_info[0] = s.toString();
                getEnabled();
            }
        });
        user_wechat_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                after_the_change_info[1] = s.toString();
                getEnabled();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One Intent is created per click but only the avatar and address cases start it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.headerExit:
                finish();
                break;
            case R.id.sure_bt:
                setUserInfo();
                break;
            case R.id.avatar:
                intent.setClass(this, ChangeAvatarActivity.class);
                intent.putExtra("img", avatar_img_url);
                // The avatar case sends the current URL as "img" and the fixed value "avatar" as
                // "page" to ChangeAvatarActivity.
                intent.putExtra("page", "avatar");
                startActivity(intent);
                break;
            case R.id.edit_wechat_id:
                user_wechat_id.setFocusable(true);
                break;
            case R.id.edit_user_name:
                user_name_edit.setFocusable(true);
                break;
            case R.id.edit_self_introduction:
                bottom_dialog_myself();
                break;
            case R.id.edit_sex:
                dialogSexSettings();
                break;
            case R.id.edit_birthday:
                getDay();
                break;
            case R.id.edit_address:
                intent.setClass(this, AddressActivity.class);
                startActivity(intent);
                break;
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on first start and again on return from AddressActivity; slot 5 takes the shared
        // static Utils.address, which getUserInfo also sets to the server address, so a different
        // value there marks the address as changed.
        after_the_change_info[5] = Utils.address;
        address_tv.setText(Utils.address);
        getEnabled();
    }

    /**
     * 修改用户信息
     */
    private void setUserInfo() {
        // Names shorter than three characters are rejected with a toast and no request is made.
        if (user_name_edit.getText().toString().length() < 3) {
            MyToast.showToast(this, "\u0626\u0649\u0633\u0645\u0649\u06ad\u0649\u0632 \u0626\u06c8\u0686 \u062e\u06d5\u062a\u062a\u0649\u0646 \u0626\u0627\u0632 \u0628\u0648\u0644\u0645\u0649\u0633\u06c7\u0646");
        } else {
            OkHttpClient okHttpClient = new OkHttpClient();
            // Query keys in the same index order as default_info; "&brithday=" is the key string
            // sent for slot 4.
            String[] title = {"&name=", "&wechat=", "&myself=", "&sex=", "&brithday=", "&address="};
            String url = "";
            int num = 0;
            // Only changed slots are appended, each value escaped by Uri.encode; for example, if
            // only sex went from "1" to "2", url becomes "&sex=2" and the request goes to the
            // editmyself path with "?&sex=2".
            for (String info : default_info) {
                if (!info.equals(after_the_change_info[num])) {
                    //遍历所有数据，比较更改前后的数据，保留有区别的数据
                    url += title[num] + Uri.encode(after_the_change_info[num]);
                }
                num++;
            }
            url = url.substring(0, url.length());
            Request request = new Request.Builder()
                    .addHeader("token", Utils.getToken(this))
                    .url("https://app.example/android/v1.user/editmyself?" + url)
                    .build();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {

                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {
                    String result = response.body().string();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject object = new JSONObject(result);
                                // Status 200 shows the server message and closes the screen; any
                                // other status shows the message and keeps the edits so the user
                                // can retry.
                                if (object.getInt("status") == 200) {
                                    MyToast.showToast(ShortVideoUserSettngsActivity.this, object.getString("msg"));
                                    finish();
                                } else {
                                    MyToast.showToast(ShortVideoUserSettngsActivity.this, object.getString("msg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            });
        }
    }

    /**
     * 设置性別dialog
     */
    public void dialogSexSettings() {
        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_setteings_sex, null);
        dialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        //dialog内容显示在下边
        layoutParams.height = 450;
        layoutParams.width = getResources().getDisplayMetrics().widthPixels - 80;
        contentView.setLayoutParams(layoutParams);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
        contentView.findViewById(R.id.male_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                sex_tv.setText("ئەر");
                // Sex is stored as "1" for the male button and "2" for the female button, the
                // codes getUserInfo reads back from the "sex" field.
                after_the_change_info[3] = "1";
                getEnabled();
            }
        });
        contentView.findViewById(R.id.female_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                sex_tv.setText("ئايال");
                after_the_change_info[3] = "2";
                getEnabled();
            }
        });

    }

    /**
     * 判断是否能点击确定
     */
    public boolean getEnabled() {
        boolean result = true;
        int num = 0;
        for (String info : default_info) {
            // The loop stops at the first differing slot: with default_info {"ab", ...} and
            // after_the_change_info {"abc", ...}, result becomes false at index 0, that pair is
            // logged, and the next pass breaks.
            if (result) {
                //判断数据是否一致
                result = info.equals(after_the_change_info[num]);
            } else {
                break;
            }
            Log.i("-------" + info + "-------", "-------" + after_the_change_info[num] + "-------" + result);
            num++;
        }
        sure_bt.setEnabled(!result);
        if (result) {
            sure_bt.setTextColor(0xFF5F2034);
        } else {
            sure_bt.setTextColor(0xFFFE2B54);
        }
        return result;
    }

    /**
     * 设置自我介绍
     */
    public void bottom_dialog_myself() {
        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_myself_edit, null);
        dialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        //dialog内容显示在下边
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        // Fixed 1000-pixel height at full screen width, anchored to the bottom by the gravity
        // below.
        layoutParams.height = 1000;
        contentView.setLayoutParams(layoutParams);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        //设置窗口位置
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
        final EditText myself_edit = contentView.findViewById(R.id.myself_edit);
        // Confirm copies the dialog text into slot 2, refreshes the button state and shows the new
        // text; dismissing the dialog any other way leaves slot 2 unchanged.
        contentView.findViewById(R.id.edit_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                after_the_change_info[2] = myself_edit.getText().toString();
                getEnabled();
                dialog.dismiss();
                myself_tv.setText(after_the_change_info[2]);
            }
        });
        // Prefills the editor with the current edited text, so reopening the dialog continues from
        // the last confirmed value.
        myself_edit.setText(after_the_change_info[2]);
    }


    /**
     * 获取日期
     */
    public void getDay() {
        //获取当前日期
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); //获取当前年份
        // Kept 1-based here because the stored birthday month is 1-based; the picker receives
        // mMonth - 1 below, as DatePickerDialog counts months from 0.
        int mMonth = c.get(Calendar.MONTH) + 1;//获取当前月份
        int mDay = c.get(Calendar.DAY_OF_MONTH);//获取当前月份的日期号码
        // Only a stored birthday longer than eight characters is parsed, split on "_"; for example
        // "1995_03_07" opens the picker on year 1995, month 3, day 7, otherwise today's date is
        // shown.
        if (after_the_change_info[4].length() > 8) {
            mYear = Integer.valueOf(after_the_change_info[4].split("_")[0]);
            mMonth = Integer.valueOf(after_the_change_info[4].split("_")[1]);
            mDay = Integer.valueOf(after_the_change_info[4].split("_")[2]);
        }
        DatePickerDialog datePick = new DatePickerDialog(ShortVideoUserSettngsActivity.this, R.style.getDate, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Builds year_MM_dd with zero padding; picking year 2001, monthOfYear 0, day 5
                // gives "2001_01_05".
                after_the_change_info[4] = year + "_" + ((monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1)) + "_" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
                birthday_tv.setText(after_the_change_info[4]);
                getEnabled();
            }
        }, mYear, mMonth - 1, mDay);
        datePick.getWindow().setWindowAnimations(R.style.jc_popup_toast_anim);
        datePick.getWindow().setBackgroundDrawable(getDrawable(R.drawable.answer_status_btn_bg));
        datePick.show();
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo() {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(this))
                .url("https://app.example/android/v1.user/usercenter")
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Like setUserInfo, the body is read on the OkHttp thread and the fields are
                // applied on the UI thread.
                String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(result);
                            // For a JSON null, org.json's getString returns the text "null", so
                            // that text is treated as an empty value and a placeholder or blank is
                            // shown instead.
                            if (object.getString("name").equals("null")) {
                                default_info[0] = "";
                                user_name_edit.setText("");
                            } else {
                                default_info[0] = object.getString("name");
                                user_name_edit.setText(default_info[0]);
                            }
                            if (object.getString("wechat").equals("null")) {
                                default_info[1] = "";
                                user_wechat_id.setText("");
                            } else {
                                default_info[1] = object.getString("wechat");
                                user_wechat_id.setText(default_info[1]);
                            }
                            if (object.getString("myself").equals("null")) {
                                default_info[2] = "";
                                myself_tv.setText("\u0626\u06c6\u0632\u06ad\u0649\u0632\u0646\u0649 \u062a\u0648\u0646\u06c7\u0634\u062a\u06c7\u0631\u06c7\u06ad");
                            } else {
                                default_info[2] = object.getString("myself");
                                myself_tv.setText(default_info[2]);
                            }
                            // A birthday shorter than eight characters is treated as unset; slot 4
                            // stays empty, so getDay opens on today's date.
                            if (object.getString("brithday").length() < 8) {
                                default_info[4] = "";
                                birthday_tv.setText("\u062a\u06c7\u063a\u06c7\u0644\u063a\u0627\u0646 \u0643\u06c8\u0646\u0649\u06ad\u0649\u0632");
                            } else {
                                default_info[4] = object.getString("brithday");
                                birthday_tv.setText(default_info[4]);
                            }
                            if (object.getString("address").equals("null")) {
                                default_info[5] = "";
                                address_tv.setText("\u0626\u0627\u062f\u0649\u0631\u0649\u0633\u06ad\u0649\u0632\u0646\u0649 \u062a\u0627\u0644\u0644\u0627\u06ad");
                            } else {
                                default_info[5] = object.getString("address");
                                address_tv.setText(default_info[5]);
                            }
                            // Sex is stored as returned, with no "null" check, and decides the
                            // label set further down.
                            default_info[3] = object.getString("sex");
                            // Publishes the server address through the shared static
                            // Utils.address, which onStart reads back into slot 5.
                            Utils.address = default_info[5];
                            //加载用户头像
                            Glide.with(ShortVideoUserSettngsActivity.this).load(object.getString("headimgurl")).circleCrop().error(R.drawable.icon).into(avatar);
                            avatar_img_url = object.getString("headimgurl");

                            //设置默认值
                            for (int i = 0; i < default_info.length; i++) {
                                after_the_change_info[i] = default_info[i];
                            }
                            // Only "1" shows the male label; any other value, including "2", shows
                            // the female label.
                            if(default_info[3].equals("1")){
                                sex_tv.setText("ئەر");
                            }else{
                                sex_tv.setText("ئايال");
                            }
                            //判断是否能点击确定
                            getEnabled();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The super call runs before the check, whatever the key.
        super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A back press with unsaved changes (getEnabled false) opens a centred confirmation
            // dialog; with no changes no dialog is shown.
            if (!getEnabled()) {
                final Dialog dialog = new Dialog(this, R.style.BottomDialog);
                View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_exit, null);
                dialog.setContentView(contentView);
                ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
                //dialog内容不贴边
                layoutParams.width = getResources().getDisplayMetrics().widthPixels - 80;
                layoutParams.height = 400;
                contentView.setLayoutParams(layoutParams);
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.getWindow().setWindowAnimations(R.style.jc_popup_toast_anim);
                dialog.show();
                // The dialog's headerExit view closes the activity and discards the edits, while
                // exit only closes the dialog and stays on the screen.
                contentView.findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                contentView.findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }
        // Returns true when nothing has changed and false when changes exist, re-evaluating the
        // button state again on the way out.
        return getEnabled();
    }
}
