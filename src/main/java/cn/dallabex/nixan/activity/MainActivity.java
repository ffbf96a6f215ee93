/*
 * Holds four tab fragments, each created on first selection and afterwards hidden or shown in one
 * container, so each one stays alive between switches. It also highlights the selected tab's text.
 * The activity and the now-playing bar's views are published through static fields for code
 * elsewhere, and cleared in onDestroy. Tapping the bar opens BookPlayer with play_type 2 while a
 * MusicService player exists; tapping its icon sends a "play" action to the service.
 */
package cn.dallabex.nixan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.fragment.ClassifyFragment;
import cn.dallabex.nixan.fragment.CommunityFragment;
import cn.dallabex.nixan.fragment.HomeFragment;
import cn.dallabex.nixan.fragment.MeFragment;
import cn.dallabex.nixan.service.MusicService;
import cn.dallabex.nixan.util.MyStatusBar;

/**
 * The main screen: four bottom tabs (home, categories, community, me) over one container, and the
 * floating now-playing bar that the music service fills.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /** Skips loading paid media wherever it is read; nothing sets it, so it stays false. */
    public static boolean prevent = false;
    public static MainActivity mainActivity;
    public static LinearLayout suspensionLinear;
    public static ImageView coverImg;
    public static ImageView playImg;

    private static final int[] TAB_IDS = {R.id.main_tab_home, R.id.main_tab_classify,
            R.id.main_tab_community, R.id.main_tab_me};
    /**
     * Indexed like TAB_IDS; a null slot means that tab has not been shown yet.
     */
    private final Fragment[] tabs = new Fragment[TAB_IDS.length];
    /**
     * Stays -1 until the first showTab, so nothing is hidden in the first transaction.
     */
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MyStatusBar.setStatusBar(this, getColor(R.color.white));
        mainActivity = this;
        suspensionLinear = findViewById(R.id.suspension_linear);
        coverImg = findViewById(R.id.suspension_cover_img);
        playImg = findViewById(R.id.suspension_play_img);
        // The now-playing bar opens the player on the current playback; its icon toggles it.
        suspensionLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MusicService.mediaPlayer != null) {
                    // Guarded by the static player: while MusicService.mediaPlayer is null, a tap
                    // on the bar does nothing.
                    startActivity(new Intent(MainActivity.this, BookPlayer.class).putExtra("play_type", 2));
                    overridePendingTransition(R.anim.anim_out, 0);
                }
            }
        });
        playImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startService(new Intent(MainActivity.this, MusicService.class).putExtra("action", "play"));
            }
        });
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        // Opens on the home tab; because currentTab starts at -1, the guard in showTab lets this
        // call through.
        showTab(0);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        // Re-tapping the open tab does nothing, so no empty transaction is committed.
        if (index == currentTab) {
            return;
        }
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0) {
            transaction.hide(tabs[currentTab]);
        }
        if (tabs[index] == null) {
            tabs[index] = createTab(index);
            transaction.add(R.id.main_container, tabs[index]);
        } else {
            transaction.show(tabs[index]);
        }
        // commit() schedules the transaction to run later, but currentTab is updated right away,
        // so a second tap already sees the new tab.
        transaction.commit();
        for (int i = 0; i < TAB_IDS.length; i++) {
            ((TextView) findViewById(TAB_IDS[i])).setTextColor(getColor(i == index ? R.color.myColor : R.color.tab_text));
        }
        currentTab = index;
    }

    /** Each tab's fragment. */
    private Fragment createTab(int index) {
        switch (index) {
            case 1:
                return new ClassifyFragment();
            case 2:
                return new CommunityFragment();
            case 3:
                return new MeFragment();
        }
        // Index 0, and any index outside 1 to 3, falls through to HomeFragment.
        return new HomeFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the statics only if they still point at this instance. A newer MainActivity
        // created before this one is destroyed therefore keeps its references.
        if (mainActivity == this) {
            mainActivity = null;
            suspensionLinear = null;
            coverImg = null;
            playImg = null;
        }
    }
}
