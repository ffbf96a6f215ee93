package cn.dallabex.nixan.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import cn.dallabex.nixan.activity.SplashActivity;

/**
 * The app's language, "ug" or "zh", kept under "language" in the "language_config" preferences.
 */
public class LanguageUtil {

    /** Applies the saved language to the context's resources. */
    public static void getLanguageSetting(Context context) {
        // With nothing saved the app starts in "ug".
        String language = context.getSharedPreferences("language_config", Context.MODE_PRIVATE)
                .getString("language", "ug");
        switchLanguage(language, context);
    }

    /** Switches the given context's resources in place, so texts read next are in the language. */
    public static void switchLanguage(String language, Context context) {
        Locale locale = new Locale(language);
        // The default locale is changed too, so formatting that reads Locale.getDefault() follows
        // the chosen language.
        Locale.setDefault(locale);
        apply(context.getResources(), locale);
        // The application context has its own Resources; without this, strings read through it
        // keep the old language.
        apply(context.getApplicationContext().getResources(), locale);
    }

    @SuppressWarnings("deprecation")
    private static void apply(Resources resources, Locale locale) {
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // "ug" is written right to left, so layouts that support RTL mirror with it.
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /** Starts the app again in a new task, so every screen is built in the saved language. */
    public static void restartAPP(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        // CLEAR_TASK together with NEW_TASK drops every open screen, since those were built in the
        // old language.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
