package cn.dallabex.nixan.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.adapter.ViewPagerAddAdapter;
import cn.dallabex.nixan.fragment.welcomefragments.WelcomeImgFragment;
import cn.dallabex.nixan.fragment.welcomefragments.WelcomeLanguageSelectionFragment;
import cn.dallabex.nixan.util.MyStatusBar;

/**
 * First run: the intro pages, then the language page that starts the app. Once shown, later
 * starts of the splash count down to the main screen instead of coming here.
 */
public class WelcomeActivity extends AppCompatActivity {

    private static final int[] INTRO_IMAGES = {R.drawable.welcome_one, R.drawable.welcome_two};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyStatusBar.statusBarTran(this);
        setContentView(R.layout.activity_welcome);
        // The flag is written as soon as this screen opens, so leaving during the intro still
        // counts as shown. apply() saves it in the background.
        getSharedPreferences("splash", Context.MODE_PRIVATE).edit().putBoolean("isSplash", true).apply();

        ViewPagerAddAdapter adapter = new ViewPagerAddAdapter(getSupportFragmentManager());
        for (int image : INTRO_IMAGES) {
            adapter.addFragment(new WelcomeImgFragment("android.resource://" + getPackageName() + "/" + image));
        }
        // The language page is added last, so it follows the intro images.
        adapter.addFragment(new WelcomeLanguageSelectionFragment());
        ViewPager pager = findViewById(R.id.welcome_pager);
        pager.setAdapter(adapter);
    }
}
