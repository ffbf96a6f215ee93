package cn.dallabex.nixan.util;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import cn.dallabex.nixan.activity.LoginActivity;
import cn.dallabex.nixan.bean.NowPlayList;

/**
 * Shared helpers and the signed-in user's state, kept in the "login" preferences that
 * LoginActivity writes and the settings screen clears on logout.
 */
public class Utils {

    /**
     * Every signed-in field lives in this one file, so clearing it on logout clears them all.
     */
    private static SharedPreferences login(Context context) {
        return context.getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    /** The token sent in the "token" header; "" when nobody is signed in, never null. */
    public static String getToken(Context context) {
        return login(context).getString("token", "");
    }

    /**
     * Signed in means only that a non-empty token is saved; the name, avatar and id are not
     * checked.
     */
    public static boolean getUserLoginStatus(Context context) {
        return !getToken(context).isEmpty();
    }

    /**
     * The file path behind a picked image: a file Uri's own path, or the media store's DATA
     * column for a content Uri (its path when the store has no row for it).
     */
    public static String getRealUri(Uri uri, Context context) {
        // A file Uri's path already is the file's path, so the media store is not asked.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Kept when the store has no row or a null DATA value. For a content Uri this is the Uri's
        // own path, not a file path.
        String path = uri.getPath();
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            // moveToFirst is false on an empty cursor.
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                path = cursor.getString(0);
            }
            // Closed on every path where the query returned a cursor.
            cursor.close();
        }
        return path;
    }

    /**
     * "" when nobody is signed in.
     */
    public static String getUserName(Context context) {
        return login(context).getString("name", "");
    }

    public static String getUserAvatar(Context context) {
        return login(context).getString("headimgurl", "");
    }

    /**
     * 0 when nobody is signed in.
     */
    public static int getUserID(Context context) {
        return login(context).getInt("id", 0);
    }

    /** The selected audio category tab. */
    public static int current_index = 0;

    private static SharedPreferences nowPlay(Context context) {
        return context.getSharedPreferences("now_play", Context.MODE_PRIVATE);
    }

    /** The chapter saved as playing now; its audioID is 0 when none was saved. Never null. */
    public static NowPlayList getNowPlayAudio(Context context) {
        SharedPreferences preferences = nowPlay(context);
        // A fresh object on each call: changing it saves nothing, so use setNowPlayAudio for that.
        NowPlayList nowPlayList = new NowPlayList();
        nowPlayList.setTitle(preferences.getString("title", ""));
        nowPlayList.setName(preferences.getString("name", ""));
        nowPlayList.setIcon(preferences.getString("icon", ""));
        nowPlayList.setUrl(preferences.getString("url", ""));
        nowPlayList.setId(preferences.getInt("id", 0));
        nowPlayList.setAudioID(preferences.getInt("audioID", 0));
        nowPlayList.setPosition(preferences.getInt("position", 0));
        return nowPlayList;
    }

    /** Saves the chapter playing now, keeping the saved book name. */
    public static void setNowPlayAudio(Context context, String title, String url, String icon, int id, int audioID, int position) {
        // Re-reads the saved book name, so saving a new chapter of the same book needs no name.
        setNowPlayAudio(context, title, url, icon, id, audioID, position, nowPlay(context).getString("name", ""));
    }

    public static void setNowPlayAudio(Context context, String title, String url, String icon, int id, int audioID, int position, String name) {
        // All fields go in one edit so they change together. apply() updates memory at once and
        // writes the file in the background.
        nowPlay(context).edit()
                .putString("title", title)
                .putString("url", url)
                .putString("icon", icon)
                .putInt("id", id)
                .putInt("audioID", audioID)
                .putInt("position", position)
                .putString("name", name)
                .apply();
    }

    /** A duration or position in milliseconds, e.g. "mm:ss". */
    public static String formatTime(String pattern, long millis) {
        // Locale.ROOT keeps the digits Western whatever language the app shows.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ROOT);
        // The millis are formatted as a date after the epoch, and UTC keeps the local offset out.
        // 65,000 ms with "mm:ss" gives "01:05". A pattern without hours drops them: 3,725,000 ms
        // as "mm:ss" is "02:05".
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    public static void hideInput(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The token comes from the view. A view not attached to a window has none, and nothing is
        // hidden.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** The address picked in AddressActivity; the profile screen also seeds it with the saved one. */
    public static String address = "";

    /** The position of the city picked in an address list. */
    public static int address_index = 0;

    /** The cities offered as a place for the profile and for a short video. */
    public static String[] XinjiangCityNames = {"ئۈرۈمچى", "قەشقەر", "خوتەن", "ئاقسۇ", "غۇلجا", "كورلا",
            "تۇرپان", "قۇمۇل", "ئاتۇش", "بۆرتالا", "سانجى", "قاراماي", "ئالتاي", "چۆچەك"};

    /**
     * False while a course screen hands over to another, so the closing one does not resume the
     * paused background music.
     */
    public static boolean IfPlayingMusicUnlock = true;

    /** Shows the images full screen, swiping between them, from the one at position; a tap closes. */
    public static void showImages(Context context, List<String> images, int position) {
        // Full-screen black theme with no title bar.
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key object is its ImageView itself.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int page) {
                ImageView image = new ImageView(context);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // fitCenter keeps the whole image in view. Glide's load follows the context's
                // lifecycle.
                Glide.with(context).load(images.get(page)).fitCenter().into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int page, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Must follow setAdapter: with no adapter the position is ignored. An out-of-range
        // position is clamped to the first or last page.
        pager.setCurrentItem(position);
        dialog.setContentView(pager);
        dialog.show();
    }

    /** A live's duration, given in milliseconds, as "HH:mm:ss". */
    public static String calculationTimeUil(int millis) {
        // 3,723,000 ms is 3,723 s, "01:02:03". Hours do not wrap at 24: 90,000 s is "25:00:00".
        int seconds = millis / 1000;
        return String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public static void showInput(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view should hold focus, or the keyboard may not appear.
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** The highlighted position in a lesson's category strip; -1 while none is chosen. */
    public static int teacher_categories_index = -1;

    /** A file size in bytes as whole megabytes (rounded down). */
    public static int FormatFileMBSize(int bytes) {
        // Binary megabytes: 5,242,880 gives 5, and anything under 1,048,576 gives 0.
        return bytes / (1024 * 1024);
    }

    /** The position of the category picked for a short video. */
    public static int send_video_kind_index = 0;

    /** What a user can be reported for. */
    public static String[] ShortVideoReportTitles = {"ئەخلاقسىز مەزمۇن", "ئالدامچىلىق", "ئېلان", "ھاقارەت", "باشقىلارنىڭ ئەسىرىنى ئوغرىلاش", "باشقا"};

    /** The position of the reason picked on the report screen; -1 while none is picked. */
    public static int report_radio_gorup_index = -1;

    /** Shows one image full screen; a tap closes it. */
    public static void showImage(Context context, String url) {
        // A one-page viewer at page 0.
        showImages(context, Collections.singletonList(url), 0);
    }

    /** Shows the soft keyboard if hidden, hides it if shown. */
    public static void showOrHide(Context context) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves a keyboard shown with SHOW_FORCED open.
        manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /** Asks for reading and writing external storage when not yet granted. */
    public static void verifyStoragePermissions(android.app.Activity activity) {
        String[] permissions = {android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Only the write permission is checked, but both are asked for together. The activity sees
        // request code 1 in its result.
        if (androidx.core.content.ContextCompat.checkSelfPermission(activity, permissions[1]) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            androidx.core.app.ActivityCompat.requestPermissions(activity, permissions, 1);
        }
    }

    /** The selected tab of the task screen's strip. */
    public static int task_index;

    /** Opens the screen when someone is signed in, LoginActivity otherwise. */
    public static void isLoginIntent(Context context, Class<?> screen) {
        // When signed out, LoginActivity opens in the screen's place. A context that is not an
        // activity needs FLAG_ACTIVITY_NEW_TASK to start either.
        context.startActivity(new Intent(context, getUserLoginStatus(context) ? screen : LoginActivity.class));
    }

    /** The screen's width in pixels. */
    public static int getScreenWidth(Context context) {
        // The width in the current orientation, so it changes on rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
