/*
 * Displays one message in full. The title, content and date views are filled from string extras
 * with those same keys on the starting intent, so the caller must supply all three. Apart from
 * that, it only tints the status bar white and closes when the header's exit view is tapped.
 */
package cn.dallabex.nixan.activity.mefragmentactivitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.util.MyStatusBar;

public class ContentOfTheMessageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_of_the_message);
        findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        MyStatusBar.setStatusBar(this, this.getColor(R.color.white));
        TextView title = findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("title"));
        TextView content = findViewById(R.id.content);
        content.setText(getIntent().getStringExtra("content"));
        TextView date = findViewById(R.id.date);
        date.setText(getIntent().getStringExtra("date"));
    }
}
