/*
 * Tests the welcome screen. Its three-page pager ends on a language page, where choosing a
 * language shows the start button and relabels the texts. Start opens MainActivity only once the
 * agreement box is ticked. The agreement link opens the server's text under its title, and the
 * intro image is restored after the activity is recreated.
 */
package cn.dallabex.nixan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.dallabex.nixan.activity.MainActivity;
import cn.dallabex.nixan.activity.UserAgreementActivity;
import cn.dallabex.nixan.activity.WelcomeActivity;

public class WelcomeTest extends AppTest {

    /** The welcome screen on its last page, the language page. */
    private WelcomeActivity languagePage() {
        // The pager must have three pages; page index 2 is the language page, reached without
        // animation.
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        ViewPager pager = welcome.findViewById(R.id.welcome_pager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2, false);
        // The page's views appear only once the pager has created that page, so the test waits for
        // the language button.
        waitFor(() -> welcome.findViewById(R.id.ug_bt) != null);
        return welcome;
    }

    @Test
    public void choosingChineseSwitchesTheTextsInPlace() {
        WelcomeActivity welcome = languagePage();
        // The start row stays hidden until a language is chosen.
        assertEquals(View.GONE, welcome.findViewById(R.id.start_layout).getVisibility());
        click(welcome, R.id.zh_bt);
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.start_layout).getVisibility());
        assertEquals("开始", text(welcome, R.id.start_bt));
        // The choice is saved under "language" in "language_config", and the texts switch without
        // the screen restarting.
        assertEquals("zh", welcome.getSharedPreferences("language_config", Context.MODE_PRIVATE).getString("language", ""));
        click(welcome, R.id.ug_bt);
        assertEquals("باشلاش", text(welcome, R.id.start_bt));
    }

    @Test
    public void startNeedsTheAgreementTicked() {
        WelcomeActivity welcome = languagePage();
        click(welcome, R.id.ug_bt);
        welcome.findViewById(R.id.start_bt).performClick();
        // With the box unticked, start only animates the agreement row and opens no screen.
        assertNotNull("the agreement row shakes", welcome.findViewById(R.id.login_agreement_linear).getAnimation());
        assertNull(shadowOf(welcome).getNextStartedActivity());

        click(welcome, R.id.login_agreement_check);
        click(welcome, R.id.start_bt);
        assertEquals(MainActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
        // Once the box is ticked, start opens MainActivity and finishes the welcome screen.
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void theAgreementLinkShowsTheServersTextUnderItsTitle() {
        WelcomeActivity welcome = languagePage();
        click(welcome, R.id.login_xieyi_one_text);
        Intent intent = nextStarted(welcome);
        // The "type" extra tells the agreement screen which text to fetch; its title is the local
        // string, and the content arrives later from the server.
        assertEquals("yince", intent.getStringExtra("type"));
        UserAgreementActivity agreement = launch(UserAgreementActivity.class, intent);
        assertEquals(agreement.getText(R.string.login_xieyi_one).toString(), text(agreement, R.id.top_title));
        waitFor(() -> text(agreement, R.id.content).startsWith("Privacy policy"));
    }

    @Test
    public void theIntroImageComesBackAfterARotation() {
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        controller.recreate();
        // FragmentPagerAdapter tags page 0 "android:switcher:<pager id>:0", which is how the
        // recreated page is found. The test passes only if the recreated page loads its image
        // again.
        ImageView image = controller.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.welcome_pager + ":0").getView().findViewById(R.id.welcome_img);
        waitFor(() -> image.getDrawable() != null);
    }
}
