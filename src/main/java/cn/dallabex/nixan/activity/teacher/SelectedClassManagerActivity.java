/*
 * Shows the signed-in teacher's avatar and name and serves as a menu in which four tappable rows
 * each open a different teacher screen, while the header's exit button closes this one. The avatar
 * is loaded with Glide and cropped to a circle, and the name comes from Utils. No extras are put
 * on any of the intents it starts.
 */
package cn.dallabex.nixan.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.util.Utils;

import com.bumptech.glide.Glide;

public class SelectedClassManagerActivity extends AppCompatActivity {

    private ImageView avatar;
    private TextView userName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selected_class_manager);
        // header() must run after setContentView, because it looks up the header views in the
        // inflated layout, and before that there are no views to find.
        header();
        avatar=findViewById(R.id.select_class_manager_avatar);
        userName=findViewById(R.id.select_class_manager_userName);
        Glide.with(this).load(Utils.getUserAvatar(this)).circleCrop().into(avatar);
        // Appending "" turns whatever Utils.getUserName returns into text, so a null name would
        // appear as the word null instead of throwing.
        userName.setText(Utils.getUserName(this)+"");


        findViewById(R.id.select_class_manager_managerText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SelectedClassManagerActivity.this,ClassManagerActivity.class));
            }
        });

        findViewById(R.id.select_class_manager_msgText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SelectedClassManagerActivity.this,EditClassMsgActivity.class));
            }
        });

        findViewById(R.id.select_class_manager_orderText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SelectedClassManagerActivity.this,TeacherMerchantCenterActivity.class));
            }
        });


        findViewById(R.id.select_class_manager_passwordLiner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SelectedClassManagerActivity.this,TeacherUpdatePasswordActivity.class));
            }
        });
    }
    /**
     * Wires the shared header: the exit button finishes this activity and returns to the screen
     * that started it, and the title is set from a string resource.
     */
    private void header(){
        findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.headerTitle)).setText(getText(R.string.darishana_manager) + "");

    }
}
