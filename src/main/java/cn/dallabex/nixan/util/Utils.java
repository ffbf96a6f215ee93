package cn.dallabex.nixan.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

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

    /**
     * The file path behind a picked image: a file Uri's own path, or the media store's DATA
     * column for a content Uri (its path when the store has no row for it).
     */
    public static String getRealUri(Uri uri, Context context) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = uri.getPath();
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
    /** The address picked in AddressActivity; the profile screen also seeds it with the saved one. */
    public static String address = "";

    /** The position of the city picked in an address list. */
    public static int address_index = 0;

    /** The cities offered as a place for the profile and for a short video. */
    public static String[] XinjiangCityNames = {"ئۈرۈمچى", "قەشقەر", "خوتەن", "ئاقسۇ", "غۇلجا", "كورلا",
            "تۇرپان", "قۇمۇل", "ئاتۇش", "بۆرتالا", "سانجى", "قاراماي", "ئالتاي", "چۆچەك"};
}
