/*
 * Shows one note passed in by intent. The "title" and "content" extras fill two editable fields,
 * and the "date" extra fills a plain label. This class only fills the fields and reads no text
 * back from them; the header's exit button finishes the screen.
 */
package cn.dallabex.nixan.activity.mefragmentactivitys;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.util.MyStatusBar;

/**
 * Opens one note from MyNotesActivity: its title and content in editable fields, and its date.
 */
public class MyNotesEditorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_notes_editor);
        // The status bar is tinted white, the same colour the other Me-tab pages use.
        MyStatusBar.setStatusBar(this, this.getColor(R.color.white));
        findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.headerTitle)).setText(getText(R.string.my_notes_editor_title) + "");
        ((EditText) findViewById(R.id.my_notes_editor_title_edit)).setText(getIntent().getStringExtra("title"));
        ((EditText) findViewById(R.id.my_notes_editor_content_edit)).setText(getIntent().getStringExtra("content"));
        ((TextView) findViewById(R.id.my_notes_editor_date)).setText(getIntent().getStringExtra("date"));
    }
}
