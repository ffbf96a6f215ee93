/*
 * Lets a user attach a phone number to their account. It checks input lengths, asks the server to
 * send an SMS code, then posts the phone number and code to bind them. Both network calls carry
 * the stored token as a "token" header and run asynchronously through OkHttp. They switch back to
 * the UI thread before touching views. A dialog is shown before each request and dismissed on
 * every outcome. A successful code request starts a 60-second countdown that locks the send
 * button.
 */
package cn.dallabex.nixan.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.adapter.LoginBgAdapter;
import cn.dallabex.nixan.util.LanguageUtil;
import cn.dallabex.nixan.util.MyAlertDialog;
import cn.dallabex.nixan.util.MyStatusBar;
import cn.dallabex.nixan.util.Utils;
import cn.dallabex.nixan.view.MyToast;
import cn.dallabex.nixan.view.ScollLinearLayoutManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class BindingPhoneActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private EditText phoneEdit,codeEdit;
    /**
     * Also serves as the countdown display: the timer rewrites its text, colour and clickability.
     */
    private TextView sendCodeBtn;
    private Button bindingBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageUtil.getLanguageSetting(this);
        setContentView(R.layout.binding_phone);
        MyStatusBar.statusBarTran(this);

        phoneEdit = findViewById(R.id.binding_phoneEdit);
        codeEdit = findViewById(R.id.biding_phone_code_edit);
        sendCodeBtn = findViewById(R.id.biding_phone_send_code_btn);
        bindingBtn = findViewById(R.id.biding_phone_btn);

        mRecyclerView = findViewById(R.id.mRecyclerView);

        mRecyclerView.setAdapter(new LoginBgAdapter(this));
        mRecyclerView.setLayoutManager(new ScollLinearLayoutManager(this));
        // Requests a smooth scroll toward a very distant position so the background list keeps
        // moving. How far it really travels depends on the adapter's item count.
        mRecyclerView.smoothScrollToPosition(1073741823);


        sendCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked. Any text of 11 or more characters passes, while 10
                // characters shows the toast and sends no request.
                if(phoneEdit.getText().length()>=11){
                    sendPhoneCode();
                }else{
                    MyToast.showToast(BindingPhoneActivity.this,getText(R.string.please_input_ringht_phone)+"");
                }
            }
        });

        bindingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks must pass. A 6-character code with a 10-character phone still stops
                // here and makes no request.
                if(phoneEdit.getText().length()>=11 && codeEdit.getText().length() >=6){
                    bindingPhoneData();
                }else{
                    MyToast.showToast(BindingPhoneActivity.this,getText(R.string.please_input_msg_tips)+"");
                }
            }
        });

        findViewById(R.id.login_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindingPhoneActivity.this.finish();
            }
        });

    }


    private void sendPhoneCode(){
        MyAlertDialog.showAlertCancelFalse(BindingPhoneActivity.this);
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(this))
                .url(HttpUrl.parse("https://app-server.example/android/v1.msg/sendmsg").newBuilder()
                        .addQueryParameter("tel", phoneEdit.getText().toString())
                        .build())

                .get()

                .build();
        // enqueue runs the call off the main thread, so both callbacks switch to the UI thread
        // before showing toasts or changing views.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(BindingPhoneActivity.this,getText(R.string.internet_error)+"");
                        MyAlertDialog.dismissAlert();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the worker thread because reading it is blocking I/O.
                // Only the resulting string crosses to the UI thread.
                final String json = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int status = jsonObject.getInt("status");
                            // This endpoint reports success as status 0, whereas the bind endpoint
                            // uses 200. A missing or non-integer "status" throws and is shown as a
                            // network error.
                            if(status == 0){
                                // Starting the timer only on success leaves the button usable for
                                // an immediate retry after a failed send.
                                mCountDownTimer.start();
                                MyToast.showToast(BindingPhoneActivity.this,getText(R.string.send_video_yes)+"");
                            }else{
                                MyToast.showToast(BindingPhoneActivity.this,getText(R.string.send_code_filed)+"");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(BindingPhoneActivity.this,getText(R.string.internet_error)+"");
                        }finally {
                            // Runs after either branch or a parse failure, so the dialog closes
                            // whenever a response arrives.
                            MyAlertDialog.dismissAlert();
                        }
                    }
                });
            }
        });


    }

    private void bindingPhoneData(){
        MyAlertDialog.showAlertCancelFalse(BindingPhoneActivity.this);
        OkHttpClient client = new OkHttpClient();
        // The form fields take whatever the two edits hold when the button is pressed.
        FormBody requestBody = new FormBody.Builder()
                .add("code",codeEdit.getText().toString())
                .add("tel",phoneEdit.getText().toString())
                .build();
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(this))
                .url("https://app-server.example/android/v1.user/authtel")

                .post(requestBody)

                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(BindingPhoneActivity.this,getText(R.string.internet_error)+"");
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
                            int status = jsonObject.getInt("status");
                            // getString throws when "msg" is absent, so such a response is
                            // reported as a network error even when status is 200.
                            String msg = jsonObject.getString("msg");
                            if(status == 200){
                                MyToast.showToast(BindingPhoneActivity.this,getText(R.string.binding_phone_yes)+"");
                                // Delays finish by 300 ms so the success toast is shown before the
                                // activity closes. The Handler is created on the UI thread and so
                                // posts back to it.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        BindingPhoneActivity.this.finish();
                                    }
                                },300);
                            }else{
                                // On failure the server's own message is shown as is.
                                MyToast.showToast(BindingPhoneActivity.this,msg+"");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(BindingPhoneActivity.this,getText(R.string.internet_error)+"");
                        }finally {
                            MyAlertDialog.dismissAlert();
                        }
                    }
                });
            }
        });
    }

    //CountDownTimer 倒计时
    private CountDownTimer mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 42,500 ms left shows "(42)".
            sendCodeBtn.setText(getText(R.string.yi_send_login_code)+" ("+millisUntilFinished/1000+")");
            sendCodeBtn.setTextColor(getColor(R.color.mySus));
            sendCodeBtn.setClickable(false);
        }

        @Override
        public void onFinish() {
            // Restores white text, clickability and the original label so another code can be
            // requested.
            sendCodeBtn.setTextColor(getColor(R.color.white));
            sendCodeBtn.setClickable(true);
            sendCodeBtn.setText(getText(R.string.login_code)+"");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so they don't update the button of a destroyed activity.
        mCountDownTimer.cancel();
    }
}
