/*
 * Shows a list of notes and opens MyNotesEditorActivity for the tapped one. The list is built
 * locally in onCreate as 100 MyNotesBean entries with ids 0 to 99, an empty title and content and
 * one fixed date; no network or storage is involved. A tap passes that note's title, content and
 * date as intent extras. The list never changes after setup, so the tapped position can index it
 * directly.
 */
package cn.dallabex.nixan.activity.mefragmentactivitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.adapter.MyNotesAadapter;
import cn.dallabex.nixan.bean.MyNotesBean;
import cn.dallabex.nixan.util.MyStatusBar;

import java.util.ArrayList;
import java.util.List;

public class MyNotesActivity extends AppCompatActivity {
    private ListView notesList;
    /**
     * Initialized at declaration so the loop can fill it before the adapter is given the same
     * list.
     */
    private List<MyNotesBean> myNotesBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_notes);
        findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        MyStatusBar.setStatusBar(this, this.getColor(R.color.white));
        notesList = findViewById(R.id.notes_list);
        for (int ii = 0; ii < 100; ii++) {
            MyNotesBean myNotesBean = new MyNotesBean();
            myNotesBean.setId(ii);
            myNotesBean.setTitle("");
            myNotesBean.setContent("");
            myNotesBean.setDate("2021-08-05");
            myNotesBeanList.add(myNotesBean);
        }
        notesList.setAdapter(new MyNotesAadapter(this, myNotesBeanList));
        notesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used directly as an index into myNotesBeanList, which holds because
                // the adapter is built over that same list.
                Intent intent = new Intent();
                intent.setClass(MyNotesActivity.this, MyNotesEditorActivity.class);
                intent.putExtra("title", myNotesBeanList.get(position).getTitle());
                intent.putExtra("content", myNotesBeanList.get(position).getContent());
                intent.putExtra("date", myNotesBeanList.get(position).getDate());
                startActivity(intent);
            }
        });
    }
}
