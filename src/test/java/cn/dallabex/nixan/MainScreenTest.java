package cn.dallabex.nixan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import cn.dallabex.nixan.activity.AdvWebViewActivity;
import cn.dallabex.nixan.activity.MainActivity;

public class MainScreenTest extends AppTest {

    @Test
    public void tabsSwitchAndTheNowPlayingBarWaitsHidden() {
        MainActivity main = launch(MainActivity.class);
        assertSame(main, MainActivity.mainActivity);
        assertFalse(MainActivity.prevent);
        assertEquals(View.GONE, MainActivity.suspensionLinear.getVisibility());
        click(main, R.id.main_tab_me);
        assertEquals(main.getColor(R.color.myColor), ((TextView) main.findViewById(R.id.main_tab_me)).getCurrentTextColor());
        assertEquals(main.getColor(R.color.tab_text), ((TextView) main.findViewById(R.id.main_tab_home)).getCurrentTextColor());
    }

    @Test
    public void leavingTheSplashsAdGoesOnToTheMainScreen() {
        AdvWebViewActivity page = launch(AdvWebViewActivity.class,
                new Intent().putExtra("url", "https://nixan.example/android/ad").putExtra("type", 1));
        click(page, R.id.headerExit);
        assertEquals(MainActivity.class.getName(), nextStarted(page).getComponent().getClassName());

        AdvWebViewActivity other = launch(AdvWebViewActivity.class,
                new Intent().putExtra("url", "https://nixan.example/android/ad").putExtra("type", 0));
        click(other, R.id.headerExit);
        assertEquals(true, other.isFinishing());
        assertNull(shadowOf(other).getNextStartedActivity());
    }
}
