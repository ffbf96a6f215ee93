/*
 * Changes the school page's password after the user types the new one twice. The button handler
 * checks that the first field is non-empty and that both fields match exactly, and only then calls
 * updatePassword. updatePassword shows a MyAlertDialog, POSTs the password as the form field
 * "pass" with the token header, and dismisses the dialog on both failure and response. A reply
 * with status 200 shows a success toast and closes the screen 300 ms later.
 */
package cn.dallabex.nixan.activity.teacher;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.util.MyAlertDialog;
import cn.dallabex.nixan.util.Utils;
import cn.dallabex.nixan.view.MyToast;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Changes the password of the teacher's school page: the new password typed twice.
 */
public class TeacherUpdatePasswordActivity extends AppCompatActivity {
    /**
     * The new password; its text is what gets sent.
     */
    private EditText passwordEdit;
    /**
     * The confirmation field, compared against passwordEdit and never sent.
     */
    private EditText againEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_update_password);
        findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.headerTitle)).setText(getText(R.string.teacher_update_password_title));
        passwordEdit = findViewById(R.id.teacher_update_password_edit);
        againEdit = findViewById(R.id.teacher_update_password_again_edit);
        findViewById(R.id.teacher_update_password_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = passwordEdit.getText().toString();
                // Only an empty field is rejected, so a password of spaces passes this check.
                if (password.length() <= 0) {
                    MyToast.showToast(TeacherUpdatePasswordActivity.this, getText(R.string.please_input_msg_tips) + "");
                } else if (!password.equals(againEdit.getText().toString())) {
                    MyToast.showToast(TeacherUpdatePasswordActivity.this, getText(R.string.teacher_update_password_not_same) + "");
                } else {
                    updatePassword(password);
                }
            }
        });
    }

    private void updatePassword(String password) {
        // Shown before the call starts and dismissed in both callbacks, so it stays up for the
        // whole round trip.
        MyAlertDialog.showAlertCancelFalse(this);
        Request request = new Request.Builder()
                .addHeader("token", Utils.getToken(this))
                .post(new FormBody.Builder().add("pass", password).build())
                .url("https://api.example/android/v1.school/editschoolpass")
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed here too, because the finally block below runs
                        // only when a response arrives.
                        MyToast.showToast(TeacherUpdatePasswordActivity.this, getText(R.string.internet_error) + "");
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
                            // Only status 200 counts as success; any other status leaves the
                            // screen open with the update-failed toast.
                            if (new JSONObject(json).getInt("status") == 200) {
                                MyToast.showToast(TeacherUpdatePasswordActivity.this, getText(R.string.update_yes) + "");
                                // Finishing 300 ms later lets the success toast start before the
                                // activity closes.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 300);
                            } else {
                                MyToast.showToast(TeacherUpdatePasswordActivity.this, getText(R.string.update_no) + "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(TeacherUpdatePasswordActivity.this, getText(R.string.internet_error) + "");
                        } finally {
                            // Runs after success, after a refused update and after a parse error,
                            // so the dialog never outlives the reply.
                            MyAlertDialog.dismissAlert();
                        }
                    }
                });
            }
        });
    }
}
