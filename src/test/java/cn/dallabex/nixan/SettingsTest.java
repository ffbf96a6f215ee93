/*
 * Exercises the settings screen through five areas: the header name, logout, the night switch, the
 * cache size label and the rows that start other screens. The night switch is stored in
 * preferences and applied by the splash screen at the next start. The cache label must update
 * after the cache is cleared. The opened helper clicks a row and returns the class name of the
 * activity it started.
 */
package cn.dallabex.nixan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.Collection;

import cn.dallabex.nixan.activity.AdvWebViewActivity;
import cn.dallabex.nixan.activity.SplashActivity;
import cn.dallabex.nixan.activity.settingsactivitys.AboutTheClassroomActivity;
import cn.dallabex.nixan.activity.settingsactivitys.AccountDeleteActivity;
import cn.dallabex.nixan.activity.settingsactivitys.ProblemActivity;
import cn.dallabex.nixan.activity.settingsactivitys.SettingsActivity;
import cn.dallabex.nixan.activity.shortVideoactivitys.ShortVideoUserSettngsActivity;
import cn.dallabex.nixan.util.Utils;

public class SettingsTest extends AppTest {

    private static String opened(SettingsActivity settings, int row) {
        click(settings, row);
        return nextStarted(settings).getComponent().getClassName();
    }

    @Test
    public void headerShowsTheUserAndLogoutSignsOut() {
        signIn(1);
        SettingsActivity settings = launch(SettingsActivity.class);
        waitFor(() -> text(settings, R.id.user_name).equals("Aliye"));
        click(settings, R.id.setting_exit_btn);
        // Logout must both clear the login status and close the screen.
        assertFalse(Utils.getUserLoginStatus(settings));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void theNightSwitchIsSavedRestartsAndAppliesAtTheNextStart() throws Exception {
        // AppCompat recreates every activity it holds on a night-mode change; earlier tests leave
        // theirs alive (never destroyed), so it is made to forget them.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        // The field is private and static, hence setAccessible here and a null receiver in the get
        // call below.
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
        SettingsActivity settings = launch(SettingsActivity.class);
        try {
            ((Switch) settings.findViewById(R.id.setting_night_switch)).setChecked(true);
            // The choice is stored as "isNight" in the "night" preferences. The screen then
            // restarts the app through SplashActivity and finishes itself.
            assertTrue(settings.getSharedPreferences("night", Context.MODE_PRIVATE).getBoolean("isNight", false));
            assertEquals(SplashActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
            assertTrue(settings.isFinishing());

            // Forcing NIGHT_NO first means the YES read afterwards can only come from the splash
            // screen applying the stored preference.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            launch(SplashActivity.class);
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        } finally {
            // Restores the process-wide default so later tests do not inherit dark mode.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }

    @Test
    public void clearingTheCacheUpdatesItsSizeAndTheRowsOpenTheirScreens() throws Exception {
        File cached = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "cached");
        try (RandomAccessFile file = new RandomAccessFile(cached, "rw")) {
            // Sizes the file to 2 * 1024 * 1024 = 2,097,152 bytes without writing any data. The
            // screen shows this as "2.0MB", counting 1024 per unit step.
            file.setLength(2 * 1024 * 1024);
        }
        SettingsActivity settings = launch(SettingsActivity.class);
        assertEquals("2.0MB", text(settings, R.id.settings_main_cache_text));
        click(settings, R.id.settings_main_cache_linear);
        ShadowDialog.getLatestDialog().findViewById(R.id.no_yes_alert_yes_btn).performClick();
        // After confirming, the label reads "0B" and the file itself is gone from the cache
        // directory.
        assertEquals("0B", text(settings, R.id.settings_main_cache_text));
        assertFalse(cached.exists());

        assertEquals(ShortVideoUserSettngsActivity.class.getName(), opened(settings, R.id.user_settings_ln));
        assertEquals(ProblemActivity.class.getName(), opened(settings, R.id.problem_bt));
        assertEquals(AboutTheClassroomActivity.class.getName(), opened(settings, R.id.about_thec_bt));
        assertEquals(AccountDeleteActivity.class.getName(), opened(settings, R.id.setting_account_delete));
        click(settings, R.id.setting_customer_linear);
        Intent support = nextStarted(settings);
        assertEquals(AdvWebViewActivity.class.getName(), support.getComponent().getClassName());
        assertEquals("https://support.service.example/mobile/index?code=YOUR_SUPPORT_CODE", support.getStringExtra("url"));
        // The support page opens in the web view with type 0; a value of -1 would mean the extra
        // was missing.
        assertEquals(0, support.getIntExtra("type", -1));
    }
}
