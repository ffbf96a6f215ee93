/*
 * Displays the account deletion screen with a back button and a title taken from the
 * account_delete string resource, and makes no requests.
 */
package cn.dallabex.nixan.activity.settingsactivitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.util.LanguageUtil;

public class AccountDeleteActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_delete);
        LanguageUtil.getLanguageSetting(this);
        header();
    }

    private void header() {
        findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.headerTitle)).setText(getText(R.string.account_delete)+"");
    }
}
