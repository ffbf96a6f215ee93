package cn.dallabex.nixan.util;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatDelegate;

import cn.dallabex.nixan.activity.SplashActivity;

/**
 * Night mode, kept as "isNight" in the "night" preferences and applied through AppCompat.
 */
public class NightUtils {

    /** Saves the choice and applies it to the whole app. */
    public static void settingNight(Context context, boolean night) {
        context.getSharedPreferences("night", Context.MODE_PRIVATE).edit().putBoolean("isNight", night).apply();
        // The saved flag keeps the choice after the process ends. AppCompat recreates its running
        // activities in the new mode.
        AppCompatDelegate.setDefaultNightMode(night ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }

    /** Starts the app again from its splash in a new task; the caller finishes its screens. */
    public static void restartAPP(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        // CLEAR_TASK with NEW_TASK starts the splash on a fresh task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
