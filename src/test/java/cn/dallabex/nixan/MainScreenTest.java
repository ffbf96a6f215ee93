/*
 * Checks MainActivity's bottom tabs and the exit from the ad page. Launching makes the new screen
 * the static mainActivity, leaves prevent false and hides the static suspension bar. Each tab
 * click must show its own fragment in main_container, and after the loop only the last tab tapped
 * takes the highlight colour.
 */
package cn.dallabex.nixan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;

import cn.dallabex.nixan.activity.AdvWebViewActivity;
import cn.dallabex.nixan.activity.MainActivity;
import cn.dallabex.nixan.fragment.ClassifyFragment;
import cn.dallabex.nixan.fragment.CommunityFragment;
import cn.dallabex.nixan.fragment.HomeFragment;
import cn.dallabex.nixan.fragment.MeFragment;

public class MainScreenTest extends AppTest {

    @Test
    public void tabsSwitchAndTheNowPlayingBarWaitsHidden() {
        MainActivity main = launch(MainActivity.class);
        assertSame(main, MainActivity.mainActivity);
        assertFalse(MainActivity.prevent);
        assertEquals(View.GONE, MainActivity.suspensionLinear.getVisibility());
        int[] tabs = {R.id.main_tab_home, R.id.main_tab_classify, R.id.main_tab_community, R.id.main_tab_me};
        Class<?>[] screens = {HomeFragment.class, ClassifyFragment.class, CommunityFragment.class, MeFragment.class};
        // tabs and screens are parallel arrays, so index i pairs each tab with the fragment class
        // it must show.
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.main_container);
            assertSame(screens[i], shown.getClass());
            assertFalse(shown.isHidden());
        }
        // The Me tab was tapped last, so it alone carries myColor while Home is back to tab_text.
        assertEquals(main.getColor(R.color.myColor), ((TextView) main.findViewById(R.id.main_tab_me)).getCurrentTextColor());
        assertEquals(main.getColor(R.color.tab_text), ((TextView) main.findViewById(R.id.main_tab_home)).getCurrentTextColor());
    }

    @Test
    public void leavingTheSplashsAdGoesOnToTheMainScreen() {
        // Type 1 is the ad shown on the way in: leaving it goes on to MainActivity.
        AdvWebViewActivity page = launch(AdvWebViewActivity.class,
                new Intent().putExtra("url", "https://nixan.example/android/ad").putExtra("type", 1));
        click(page, R.id.headerExit);
        assertEquals(MainActivity.class.getName(), nextStarted(page).getComponent().getClassName());

        // With type 0 the exit only finishes the page and starts nothing.
        AdvWebViewActivity other = launch(AdvWebViewActivity.class,
                new Intent().putExtra("url", "https://nixan.example/android/ad").putExtra("type", 0));
        click(other, R.id.headerExit);
        assertEquals(true, other.isFinishing());
        assertNull(shadowOf(other).getNextStartedActivity());
    }
}
