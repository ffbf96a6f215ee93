/*
 * Robolectric tests that drive SplashActivity down each of its paths. On first run it opens the
 * welcome pages. Once those have been seen, it shows a countdown in time_tv that ends on
 * MainActivity. The skip button and the ad image each start a screen at once, and a server that
 * cannot be reached brings up the network-error toast. Tests move the main looper's clock with
 * idleFor instead of waiting in real time, and share the inherited server object.
 */
package cn.dallabex.nixan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import cn.dallabex.nixan.activity.AdvWebViewActivity;
import cn.dallabex.nixan.activity.MainActivity;
import cn.dallabex.nixan.activity.SplashActivity;
import cn.dallabex.nixan.activity.WelcomeActivity;

public class SplashTest extends AppTest {

    /** After the welcome pages have been seen once, the splash counts down. */
    private SplashActivity splashAfterWelcome() {
        // Launching the welcome screen first is what moves the splash off its first-run branch;
        // firstRunOpensTheWelcomePages leaves this out and lands on WelcomeActivity.
        launch(WelcomeActivity.class);
        SplashActivity splash = launch(SplashActivity.class);
        // time_tv stays empty until the countdown has begun, so returning earlier would let
        // callers read an empty count.
        waitFor(() -> !text(splash, R.id.time_tv).isEmpty());
        return splash;
    }

    @Test
    public void countsDownTheServersTimerToTheMainScreen() {
        SplashActivity splash = splashAfterWelcome();
        // The count starts at 2, so idling three seconds runs it out with a second to spare before
        // the main screen must have been started.
        assertEquals("2", text(splash, R.id.time_tv));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void skipGoesToTheMainScreenAtOnce() {
        SplashActivity splash = splashAfterWelcome();
        click(splash, R.id.go_page_bt);
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        // Skipping must also close the splash, so Back cannot return to it.
        assertTrue(splash.isFinishing());

        // The splash a language or night switch opens still counts down to the main screen.
        SplashActivity again = launch(SplashActivity.class);
        waitFor(() -> !text(again, R.id.time_tv).isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void tappingTheAdOpensItsPageAsTypeOne() {
        SplashActivity splash = splashAfterWelcome();
        click(splash, R.id.start_page_img);
        Intent intent = nextStarted(splash);
        assertEquals(AdvWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://nixan.example/android/ad", intent.getStringExtra("url"));
        // getIntExtra falls back to 0 when the extra is absent, so reading 1 proves the splash set
        // it.
        assertEquals(1, intent.getIntExtra("type", 0));
    }

    @Test
    public void firstRunOpensTheWelcomePages() {
        SplashActivity splash = launch(SplashActivity.class);
        assertEquals(WelcomeActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void aSplashRotatedBeforeTheAdAnswersGoesOnOnce() throws InterruptedException {
        ActivityController<SplashActivity> controller;
        // The server answers neither until the first splash has been rotated away.
        synchronized (server) {
            // recreate() runs while the lock is still held, so the first splash is torn down and a
            // second one built before either request can be answered.
            controller = Robolectric.buildActivity(SplashActivity.class).setup();
            controller.recreate();
        }
        assertEquals(WelcomeActivity.class.getName(), nextStarted(controller.get()).getComponent().getClassName());
        // Answers come from another thread, so a real sleep lets them arrive, and idle() then runs
        // whatever they posted; the null check proves no late answer starts a second screen.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void noAnswerFromTheServerShowsTheNetworkErrorAndGoesOn() {
        String port = System.getProperty("https.proxyPort");
        // Pointing the HTTPS proxy at port 1 makes every connection fail; the finally block puts
        // the saved port back for later tests.
        System.setProperty("https.proxyPort", "1");
        try {
            launch(WelcomeActivity.class);
            SplashActivity splash = launch(SplashActivity.class);
            waitForToast(splash.getText(R.string.internet_error));
            assertTrue(shown(splash, R.id.go_page_bt));
            // Six seconds, twice the normal path's three, is allowed before the main screen must
            // appear.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        } finally {
            System.setProperty("https.proxyPort", port);
        }
    }
}
