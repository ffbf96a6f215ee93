/*
 * Shows an about screen whose two links both open UserAgreementActivity and differ only in the
 * "type" extra they pass, while the header exit button just closes the screen.
 */
package cn.dallabex.nixan.activity.settingsactivitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.activity.UserAgreementActivity;
import cn.dallabex.nixan.util.MyStatusBar;

public class AboutTheClassroomActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_the_classroom);
        MyStatusBar.setStatusBar(this,getColor(R.color.white));
        findViewById(R.id.service_text).setOnClickListener(this);
        findViewById(R.id.yinsi_text).setOnClickListener(this);
        findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(AboutTheClassroomActivity.this, UserAgreementActivity.class);
        // Only service_text and yinsi_text register this listener, so one of these two cases
        // always adds the "type" extra before the shared intent is started; headerExit has its own
        // anonymous listener instead.
        switch (view.getId()){
            case R.id.service_text:
                intent.putExtra("type","xieyi");
                break;
            case R.id.yinsi_text:
                intent.putExtra("type","yince");
                break;
        }
        startActivity(intent);
    }

}
