/*
 * Shows orders in two swipeable tabs, each a MyOrderFragment built with index 0 or 1, under a
 * titled indicator. The adapter is set before the indicator receives its titles and the pager. The
 * title array follows the same order as the fragments, so tab 0 labels fragment 0.
 */
package cn.dallabex.nixan.activity.mefragmentactivitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.adapter.ViewPagerAddAdapter;
import cn.dallabex.nixan.fragment.MyOrderFragment;
import cn.dallabex.nixan.view.ViewPagerIndicator;

public class MyOrderActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private ViewPagerIndicator mIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        header();
        viewPager = findViewById(R.id.my_order_ViewPager);
        mIndicator = findViewById(R.id.my_order_indicator);
        // Asks the parent not to intercept touches, so horizontal swipes reach the pager rather
        // than an enclosing view.
        viewPager.getParent().requestDisallowInterceptTouchEvent(true);
        // A limit of 2 covers both pages, so neither fragment is torn down while the other is
        // shown.
        viewPager.setOffscreenPageLimit(2);
        stepViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // The two titles must stay in the same order as the fragments added in stepViewPager.
        mIndicator.setTitles(new String[]{"\u0626\u06c7\u0642\u06c7\u062a\u0642\u06c7\u0686\u0649 \u062a\u0627\u0644\u06c7\u0646\u0644\u0649\u0631\u0649",
                "\u0646\u0649\u0634\u0627\u0646 \u062a\u0627\u0644\u0648\u0646\u0644\u0649\u0631\u0649"});
        mIndicator.setViewPager(viewPager);
    }

    /**
     * Each fragment receives its own position as the constructor argument. Adding a tab means
     * adding a fragment here and a matching title in onCreate.
     */
    private void stepViewPager(ViewPager viewPager) {
        ViewPagerAddAdapter viewPagerAdapter = new ViewPagerAddAdapter(getSupportFragmentManager());
        viewPagerAdapter.addFragment(new MyOrderFragment(0));
        viewPagerAdapter.addFragment(new MyOrderFragment(1));
        viewPager.setAdapter(viewPagerAdapter);
    }

    private void header() {
        findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = findViewById(R.id.headerTitle);
        title.setText("" + getText(R.string.my_order));
    }
}
