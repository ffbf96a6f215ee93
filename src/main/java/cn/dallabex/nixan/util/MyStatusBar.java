/*
 * Colours the status bar of an activity's window, either solid with icons shaded by the colour's
 * luminance, or transparent with the content laid out beneath it.
 */
package cn.dallabex.nixan.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class MyStatusBar {

    /** Colours the status bar; a light colour gets dark icons. */
    public static void setStatusBar(Activity activity, int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        // Luminance runs from 0 to 1: white gives 1 and dark icons, black gives 0 and light ones.
        boolean light = Color.luminance(color) > 0.5f;
        // These flags replace the decor view's earlier ones, so a dark colour clears them all.
        window.getDecorView().setSystemUiVisibility(light ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0);
    }

    /** A transparent status bar with the content drawn beneath it. */
    public static void statusBarTran(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
