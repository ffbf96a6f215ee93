package cn.dallabex.nixan.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Shared helpers and the signed-in user's state, kept in the "login" preferences that
 * LoginActivity writes and the settings screen clears on logout.
 */
public class Utils {

    private static SharedPreferences login(Context context) {
        return context.getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    /** The token sent in the "token" header; "" when nobody is signed in, never null. */
    public static String getToken(Context context) {
        return login(context).getString("token", "");
    }

    public static boolean getUserLoginStatus(Context context) {
        return !getToken(context).isEmpty();
    }

    /** The address picked in AddressActivity; the profile screen also seeds it with the saved one. */
    public static String address = "";

    /** The position of the city picked in an address list. */
    public static int address_index = 0;

    /** The cities offered as a place for the profile and for a short video. */
    public static String[] XinjiangCityNames = {"ئۈرۈمچى", "قەشقەر", "خوتەن", "ئاقسۇ", "غۇلجا", "كورلا",
            "تۇرپان", "قۇمۇل", "ئاتۇش", "بۆرتالا", "سانجى", "قاراماي", "ئالتاي", "چۆچەك"};
}
