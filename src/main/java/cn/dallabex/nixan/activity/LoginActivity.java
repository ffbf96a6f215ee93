/*
 * Two network steps share the phone field. sendPhoneCode() asks the server to text a code, and
 * login() posts the phone and code and, on status 200, stores token, id, name and headimgurl in
 * the private "login" preferences before closing. Each step shows a non-cancelable progress dialog
 * first and dismisses it on the UI thread once the reply is handled or the call fails. A confirmed
 * send starts a 60-second countdown that locks the send button; onDestroy cancels it.
 */
package cn.dallabex.nixan.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.util.LanguageUtil;
import cn.dallabex.nixan.util.MyAlertDialog;
import cn.dallabex.nixan.util.MyStatusBar;
import cn.dallabex.nixan.util.Utils;
import cn.dallabex.nixan.view.MyToast;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Sign-in with a phone number and a text-message code. The user it returns is written to the
 * "login" preferences that Utils reads; callers re-check the state when they resume.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText phoneEdit, codeEdit;
    private TextView sendCodeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, so whatever it sets on this context is in place when the
        // layout inflates.
        LanguageUtil.getLanguageSetting(this);
        setContentView(R.layout.activity_login);
        MyStatusBar.setStatusBar(this, getColor(R.color.white));

        phoneEdit = findViewById(R.id.login_phone_edit);
        codeEdit = findViewById(R.id.login_code_edit);
        sendCodeBtn = findViewById(R.id.login_send_code_btn);
        sendCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked here; e.g. a 10-character entry gets the wrong-phone
                // toast and no request is made.
                if (phoneEdit.getText().length() >= 11) {
                    sendPhoneCode();
                } else {
                    MyToast.showToast(LoginActivity.this, getText(R.string.please_input_ringht_phone) + "");
                }
            }
        });
        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are checked by length alone: at least 11 characters of phone and 6
                // of code. A 5-digit code therefore never reaches the server.
                if (phoneEdit.getText().length() >= 11 && codeEdit.getText().length() >= 6) {
                    login();
                } else {
                    MyToast.showToast(LoginActivity.this, getText(R.string.please_input_msg_tips) + "");
                }
            }
        });
        findViewById(R.id.login_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void sendPhoneCode() {
        // Shown before the request is built; both callbacks dismiss it on the UI thread.
        MyAlertDialog.showAlertCancelFalse(this);
        Request request = new Request.Builder()
                .url(HttpUrl.parse("https://app-server.example/android/v1.msg/sendmsg").newBuilder()
                        .addQueryParameter("tel", phoneEdit.getText().toString())
                        .build())
                .get()
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(LoginActivity.this, getText(R.string.internet_error) + "");
                        MyAlertDialog.dismissAlert();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String json = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // As for binding a phone, this endpoint reports a sent code with status 0.
                            if (jsonObject.getInt("status") == 0) {
                                // The countdown starts only after the server confirms the send,
                                // not when the button is tapped. While it runs, onTick keeps the
                                // button unclickable.
                                countDownTimer.start();
                                MyToast.showToast(LoginActivity.this, getText(R.string.send_video_yes) + "");
                            } else {
                                MyToast.showToast(LoginActivity.this, getText(R.string.send_code_filed) + "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(LoginActivity.this, getText(R.string.internet_error) + "");
                        } finally {
                            // finally runs on every path through the try, so the dialog closes
                            // whether the status was 0, another value, or the JSON failed to
                            // parse.
                            MyAlertDialog.dismissAlert();
                        }
                    }
                });
            }
        });
    }

    private void login() {
        MyAlertDialog.showAlertCancelFalse(this);
        // Sent as an application/x-www-form-urlencoded POST body with the fields tel and code.
        FormBody body = new FormBody.Builder()
                .add("tel", phoneEdit.getText().toString())
                .add("code", codeEdit.getText().toString())
                .build();
        Request request = new Request.Builder()
                .url("https://app-server.example/android/v1.user/login")
                .post(body)
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(LoginActivity.this, getText(R.string.internet_error) + "");
                        MyAlertDialog.dismissAlert();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String json = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // Here success is status 200, unlike the code request's 0. Any other
                            // status shows the server's "msg" and keeps the screen open for
                            // another try.
                            if (jsonObject.getInt("status") != 200) {
                                MyToast.showToast(LoginActivity.this, jsonObject.getString("msg"));
                                // A return inside try still runs finally, so the dialog is
                                // dismissed.
                                return;
                            }
                            JSONObject user = jsonObject.getJSONObject("data");
                            // commit() writes synchronously, so the stored user is saved before
                            // finish() returns to a caller that re-reads it.
                            getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                                    .putString("token", user.getString("token"))
                                    .putInt("id", user.getInt("id"))
                                    .putString("name", user.getString("name"))
                                    .putString("headimgurl", user.getString("headimgurl"))
                                    .commit();
                            MyToast.showToast(LoginActivity.this, getText(R.string.login_yes) + "");
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(LoginActivity.this, getText(R.string.internet_error) + "");
                        } finally {
                            MyAlertDialog.dismissAlert();
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs for 60 000 ms with 1 000 ms ticks. Integer division truncates the seconds, e.g. a tick
     * with 59 400 ms left shows 59. onFinish restores the label and clickability.
     */
    private final CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeBtn.setText(getText(R.string.yi_send_login_code) + " (" + millisUntilFinished / 1000 + ")");
            // Repeated on each tick; clickability comes back only in onFinish.
            sendCodeBtn.setClickable(false);
        }

        @Override
        public void onFinish() {
            sendCodeBtn.setClickable(true);
            sendCodeBtn.setText(getText(R.string.login_code));
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks from touching the button after the screen is gone.
        countDownTimer.cancel();
    }
}
