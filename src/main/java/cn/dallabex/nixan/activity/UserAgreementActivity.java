/*
 * Shows one of two legal texts, chosen by the "type" extra, under a matching title. onCreate picks
 * the title and calls getAgreement, which fetches one JSON object holding the texts and shows the
 * field whose key equals that same extra.
 */
package cn.dallabex.nixan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.util.MyStatusBar;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class UserAgreementActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView content;
    private TextView title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_agreemente);

        MyStatusBar.setStatusBar(this, getColor(R.color.white));

        content = findViewById(R.id.content);
        title = findViewById(R.id.top_title);
        findViewById(R.id.headerExit).setOnClickListener(this);
        // Only the value "xieyi" selects login_xieyi_two as the title; any other value gets
        // login_xieyi_one.
        if (getIntent().getStringExtra("type").equals("xieyi"))
            title.setText("" + getText(R.string.login_xieyi_two));
        else
            title.setText("" + getText(R.string.login_xieyi_one));
        getAgreement();
    }

    public void getAgreement() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url("https://api.vendor.example/android/v1.home/agreement")
                .build();
        client.newCall(request).enqueue(new Callback() {

            // A failed request leaves the content empty and shows no message.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                UserAgreementActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject object = jsonObject.getJSONObject("data");
                            // The "type" extra is also the key inside "data", so the title and the
                            // text shown depend on the same value. An absent key throws, and only
                            // the stack trace is printed.
                            content.setText(object.getString(getIntent().getStringExtra("type")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the exit control is registered with this listener.
        if (view.getId() == R.id.headerExit) finish();
    }
}
