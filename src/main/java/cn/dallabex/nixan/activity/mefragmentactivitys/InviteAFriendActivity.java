package cn.dallabex.nixan.activity.mefragmentactivitys;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.util.MyStatusBar;

/**
 * Static invite screen; only the layout, status bar colour and back button are set when it opens.
 */
public class InviteAFriendActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_afriend);
        MyStatusBar.setStatusBar(this, this.getColor(R.color.white));
        header();
    }
    private void header(){
        findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
