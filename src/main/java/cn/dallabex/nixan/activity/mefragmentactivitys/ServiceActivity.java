/*
 * Customer service page. It sets its layout, tints the status bar white, sets the header title and
 * lets the header's exit button finish the activity.
 */
package cn.dallabex.nixan.activity.mefragmentactivitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.util.MyStatusBar;

/**
 * Customer service page from the Me tab: how to reach the service team.
 */
public class ServiceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        MyStatusBar.setStatusBar(this, this.getColor(R.color.white));
        // This is the only listener the class wires; it returns the user to the previous screen.
        findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.headerTitle)).setText(getText(R.string.service_title) + "");
    }
}
