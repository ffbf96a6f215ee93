/*
 * Collects a feedback message and a phone number, checks their minimum lengths, and sends both to
 * the feedback endpoint as query parameters through OkHttpUtils. A blocking dialog covers the
 * request; success closes the screen shortly after a toast, and any failure leaves it open with
 * the entered text intact.
 */
package cn.dallabex.nixan.activity.settingsactivitys;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.util.MyAlertDialog;
import cn.dallabex.nixan.util.MyStatusBar;
import cn.dallabex.nixan.util.OkHttpUtils;
import cn.dallabex.nixan.view.MyToast;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class ProblemActivity extends AppCompatActivity {
    private EditText contentEdit,phoneEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem);
        MyStatusBar.setStatusBar(this,getColor(R.color.white));
        contentEdit = findViewById(R.id.problem_content_edit);
        phoneEdit = findViewById(R.id.problem_phone_edit);
        findViewById(R.id.problem_submit_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Content is checked before the phone, so with 9 characters of content the content
                // prompt appears whatever the phone field holds; content needs at least 10
                // characters and the phone at least 5 before anything is sent.
                if (contentEdit.getText().length() < 10){
                    MyToast.showToast(ProblemActivity.this,getText(R.string.problem_input_content)+"");
                }else if (phoneEdit.getText().length() < 5){
                    MyToast.showToast(ProblemActivity.this,getText(R.string.problem_input_phone)+"");
                }else{
                    setProblemData();
                }
            }
        });
        findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setProblemData() {
        MyAlertDialog.showAlertCancelFalse(this);
        // Both fields pass through Uri.encode so spaces, ampersands and non-ASCII text stay inside
        // their own parameter; for example "a&b" becomes "a%26b".
        String url = "https://api.service.example/android/v1.home/userfeedback?" +
                "tel="+Uri.encode(phoneEdit.getText().toString())+"" +
                "&content="+Uri.encode(contentEdit.getText().toString());

        OkHttpUtils.getRequest(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the error toast is shown and the dialog dismissed on the UI
                // thread, so the user can submit again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(ProblemActivity.this,getText(R.string.internet_error)+"");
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
                            // Status 200 shows the send_video_yes text and closes the activity 300
                            // ms later through a main-thread Handler; any other status shows
                            // send_video_no and keeps the form.
                            if (jsonObject.getInt("status") == 200){
                                MyToast.showToast(ProblemActivity.this,getText(R.string.send_video_yes)+"");
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                },300);
                            }else{
                                MyToast.showToast(ProblemActivity.this,getText(R.string.send_video_no)+"");
                            }
                        } catch (Exception e) {
                            // A parse error is only logged, so malformed JSON gives no toast, but
                            // the finally block still dismisses the dialog.
                            e.printStackTrace();
                        } finally {
                            MyAlertDialog.dismissAlert();
                        }
                    }
                });
            }
        },this);
    }

}
