/*
 * Shows a fixed result screen after identity details are submitted. It loads the layout, tints the
 * status bar white and closes itself when the header's exit view is tapped; it holds no state and
 * reads no data.
 */
package cn.dallabex.nixan.activity.authenticationactivitys;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.util.MyStatusBar;

public class AuthenticationResult extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication_result);
        MyStatusBar.setStatusBar(this, this.getColor(R.color.white));
        findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
