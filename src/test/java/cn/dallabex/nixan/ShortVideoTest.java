/*
 * Tests the short-video part of the app against the test server. It covers the feed's playback,
 * likes, follows and comments, and leaving screens while requests are still pending. It also
 * covers the "my" tab and user pages with paging, publishing, the camera's permission and
 * real-name checks, reports, search and sharing. Most checks poll with waitFor and then confirm
 * the effect in the server's snapshot through holds or rows. The Choreographer is paused before
 * each test so frames advance only with the looper's clock, and one test unpauses it for a
 * recreate.
 */
package cn.dallabex.nixan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import cn.dallabex.nixan.activity.shortVideoactivitys.ShortVideoSearchActivity;
import cn.dallabex.nixan.util.Utils;
import android.Manifest;
import android.net.Uri;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import cn.dallabex.nixan.activity.LiveBroadcastActivity;
import cn.dallabex.nixan.activity.authenticationactivitys.IdentityInformationActivity;
import cn.dallabex.nixan.activity.shortVideoactivitys.CameraActivity;
import cn.dallabex.nixan.activity.shortVideoactivitys.SendShortVideo;
import cn.dallabex.nixan.activity.AddressActivity;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import cn.dallabex.nixan.activity.settingsactivitys.ChangeAvatarActivity;
import cn.dallabex.nixan.activity.shortVideoactivitys.FensiActivity;
import cn.dallabex.nixan.activity.shortVideoactivitys.QRCodeActivity;
import cn.dallabex.nixan.activity.shortVideoactivitys.ShortVideoActivity;
import cn.dallabex.nixan.activity.shortVideoactivitys.ShortVideoPageActivity;
import cn.dallabex.nixan.activity.shortVideoactivitys.ShortVideoReportActivity;
import cn.dallabex.nixan.view.ViewPagerIndicator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import cn.dallabex.nixan.activity.BindingPhoneActivity;
import cn.dallabex.nixan.activity.shortVideoactivitys.ShortVideoHomeActivity;
import cn.dallabex.nixan.adapter.holder.VideoViewHolder;
import cn.dallabex.nixan.fragment.shortVideofragments.ShortVideoMySendActivityFragment;
import cn.dallabex.nixan.fragment.shortVideofragments.ShortVideoVerticalViewPagerFragment;

public class ShortVideoTest extends AppTest {

    @Before
    public void framesFollowTheClock() {
        // With the shadow Choreographer paused, frame callbacks run only as the main looper's
        // clock is advanced. Animations and layout passes therefore move forward only as the tests
        // idle the looper.
        ShadowChoreographer.setPaused(true);
    }

    /** Whether the server holds a row of this table with these values. */
    private boolean holds(String table, String... keyValues) {
        // Scans every row of the table's current snapshot and returns true on the first row that
        // matches all the pairs.
        for (JsonElement row : server.snapshot().getAsJsonArray(table)) {
            boolean all = true;
            // keyValues is read as key, value pairs, so it must have an even length. With no pairs
            // given, any row matches and the result only says whether the table has a row.
            for (int i = 0; i < keyValues.length; i += 2) {
                JsonElement value = row.getAsJsonObject().get(keyValues[i]);
                // A missing or JSON-null field never matches. Values are compared as strings, so a
                // numeric 6 matches "6".
                all &= value != null && !value.isJsonNull() && value.getAsString().equals(keyValues[i + 1]);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    /** Opens the short-video screen and waits for the feed's first page and its first video's holder. */
    private static RecyclerView openFeed(Activity[] home) {
        // home is a one-element array so the launched activity reaches the caller and can be read
        // inside lambdas, which need effectively final locals.
        home[0] = launch(ShortVideoHomeActivity.class);
        RecyclerView[] feed = new RecyclerView[1];
        // The assignment inside the condition looks up the RecyclerView again on every poll. The
        // wait ends once the view exists, has an adapter and has bound position 0.
        waitFor(() -> (feed[0] = home[0].findViewById(R.id.activity_short_video_page_recyclerView)) != null
                && feed[0].getAdapter() != null && feed[0].findViewHolderForAdapterPosition(0) != null);
        return feed[0];
    }

    private static void touch(View view) {
        // Only ACTION_DOWN is sent, at (100, 300) with the current uptime. The tests treat one
        // call as a tap and two calls in a row as a double tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
    }

    @Test
    public void theFeedPlaysPausesLikesFollowsAndTakesComments() {
        signIn(1);
        Activity[] home = new Activity[1];
        RecyclerView feed = openFeed(home);
        // The first page holds four videos.
        assertEquals(4, feed.getAdapter().getItemCount());
        VideoViewHolder first = (VideoViewHolder) feed.findViewHolderForAdapterPosition(0);
        assertEquals("Méning dersim", first.content.getText().toString());
        waitFor(() -> ShortVideoVerticalViewPagerFragment.mLivePlayer.isPlaying());

        // A small drag binds the next page; the playing page's seek bar goes on moving.
        feed.scrollBy(0, 50);
        feed.scrollBy(0, -50);
        // progress is read once, and the wait demands a later, higher value, which shows that
        // playback still advances after the drag.
        int progress = first.seekBar.getProgress();
        waitFor(() -> first.seekBar.getProgress() > progress);

        // A tap pauses, another plays on.
        touch(first.love);
        waitFor(() -> first.playIcon.getVisibility() == View.VISIBLE);
        assertFalse(ShortVideoVerticalViewPagerFragment.mLivePlayer.isPlaying());
        touch(first.love);
        waitFor(() -> ShortVideoVerticalViewPagerFragment.mLivePlayer.isPlaying());

        // A double tap likes once, with a heart; the heart button takes the like back.
        touch(first.love);
        touch(first.love);
        // A double tap adds exactly one heart child to the love container, not one per touch.
        assertEquals(1, first.love.getChildCount());
        // The first feed item is video 6, so the like must appear as a favourites row for user 1
        // and video 6.
        waitFor(() -> holds("short_video_favs", "user_id", "1", "video_id", "6"));
        assertEquals("1", first.fav.getText().toString());
        first.heart.performClick();
        waitFor(() -> !holds("short_video_favs", "user_id", "1", "video_id", "6"));
        assertEquals("0", first.fav.getText().toString());

        // Following the author.
        assertEquals(View.VISIBLE, first.guanzhuImg.getVisibility());
        first.guanzhuImg.performClick();
        // The follow button hides at once, before the server row exists.
        assertEquals(View.GONE, first.guanzhuImg.getVisibility());
        waitFor(() -> holds("short_video_follows", "user_id", "1", "follow_id", "2"));

        // The comments, and a new one.
        first.info.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView comments = sheet.findViewById(R.id.listView);
        // The first video starts with two comments. The new comment raises the count shown on the
        // feed item to 3.
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 2);
        sheet.findViewById(R.id.short_video_inkas_edit).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input_text_msg_dialog_edit)).setText("Yaxshi ikken");
        input.findViewById(R.id.input_text_msg_dialog_send).performClick();
        waitForToast(home[0].getText(R.string.send_inkas_yes));
        assertTrue(holds("short_video_comments", "user_id", "1", "video_id", "6", "content", "Yaxshi ikken"));
        // The holder is fetched again on each poll because the item may be rebound after the
        // comment.
        waitFor(() -> "3".equals(((VideoViewHolder) feed.findViewHolderForAdapterPosition(0)).comment.getText().toString()));

        // Paging down plays the next video; the last one loads the next page.
        feed.smoothScrollToPosition(3);
        // Scrolling to the fourth item (index 3) loads the next page, growing the feed from 4 to 6
        // items.
        waitFor(() -> feed.getAdapter().getItemCount() == 6);
        home[0].finish();
    }

    @Test
    public void leavingTheFeedOrMyTabBeforeTheirAnswersComeCrashesNothing() throws Exception {
        signIn(1);
        Intent intent = new Intent().setClassName("cn.dallabex.nixan", ShortVideoHomeActivity.class.getName());
        // Built through a controller so the test can destroy the screen while its requests are
        // still in flight.
        ActivityController<ShortVideoHomeActivity> home = Robolectric.buildActivity(ShortVideoHomeActivity.class, intent).setup();
        RecyclerView[] feed = new RecyclerView[1];
        waitFor(() -> (feed[0] = home.get().findViewById(R.id.activity_short_video_page_recyclerView)) != null
                && feed[0].findViewHolderForAdapterPosition(0) != null);
        VideoViewHolder first = (VideoViewHolder) feed[0].findViewHolderForAdapterPosition(0);
        first.info.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView comments = sheet.findViewById(R.id.listView);
        waitFor(() -> comments.getAdapter() != null);
        sheet.findViewById(R.id.short_video_inkas_edit).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        // A comment, the comments, a like, a follow and my tab's profile are on their way as the
        // user leaves.
        synchronized (server) {
            ((EditText) input.findViewById(R.id.input_text_msg_dialog_edit)).setText("Ketti");
            input.findViewById(R.id.input_text_msg_dialog_send).performClick();
            first.info.performClick();
            first.heart.performClick();
            first.guanzhuImg.performClick();
            click(home.get(), R.id.short_video_myBtn);
            // The destroy runs inside the same synchronized block, while this thread still holds
            // the server object's monitor. The test passes only if no callback reaching the
            // destroyed screen throws.
            home.pause().stop().destroy();
        }
        // The comment must still reach the server even though its screen is gone.
        waitFor(() -> holds("short_video_comments", "content", "Ketti"));

        // My tab's favourites fail, and the user leaves before the failure shows.
        ActivityController<ShortVideoHomeActivity> again = Robolectric.buildActivity(ShortVideoHomeActivity.class, intent).setup();
        // Waits for both the pager and the feed's adapter so the my-tab click lands on a fully
        // set-up screen.
        waitFor(() -> again.get().findViewById(R.id.courseViewPager) != null && ((RecyclerView) again.get()
                .findViewById(R.id.activity_short_video_page_recyclerView)).getAdapter() != null);
        // From here on, requests fail, so the my tab's favourites load is the one that fails.
        networkDown();
        click(again.get(), R.id.short_video_myBtn);
        // Sleeping in real time, not looper time, lets work on other threads move forward before
        // the destroy.
        Thread.sleep(500);
        again.pause().stop().destroy();
        // Runs whatever was posted to the main looper after the destroy. Any exception from those
        // callbacks fails the test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mySentVideosComeBackWithoutDoublesAfterLeavingMyTab() {
        // User 2's sent videos span more than one page.
        signIn(2);
        Intent intent = new Intent().setClassName("cn.dallabex.nixan", ShortVideoHomeActivity.class.getName());
        ActivityController<ShortVideoHomeActivity> home = Robolectric.buildActivity(ShortVideoHomeActivity.class, intent).setup();
        waitFor(() -> home.get().findViewById(R.id.courseViewPager) != null);
        click(home.get(), R.id.short_video_myBtn);
        ViewPager pager = home.get().findViewById(R.id.courseViewPager);
        // The pager page at position 1 holds the grid checked below.
        pager.setCurrentItem(1);
        // The first load brings 4 videos, and pulling up loads the next page, making 5.
        waitFor(() -> count(grid(pager, 1)) == 4);
        pullUp(home.get().findViewById(R.id.my_shortVideo_refreshLayout));
        waitFor(() -> count(grid(pager, 1)) == 5);
        home.pause().stop().restart().resume();
        // Stopping and resuming reloads from the first page, so the count returns to 4 rather than
        // staying at 5 or doubling to 9.
        waitFor(() -> count(grid(pager, 1)) == 4);
    }

    @Test
    public void commentingWithoutABoundPhoneGoesToBindingIt() {
        signIn(2);
        Activity[] home = new Activity[1];
        RecyclerView feed = openFeed(home);
        ((VideoViewHolder) feed.findViewHolderForAdapterPosition(0)).info.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(home[0].getString(R.string.binding_phone), ((TextView) sheet.findViewById(R.id.short_video_inkas_edit)).getHint().toString());
        sheet.findViewById(R.id.short_video_inkas_edit).performClick();
        assertEquals(BindingPhoneActivity.class.getName(), nextStarted(home[0]).getComponent().getClassName());
    }

    /** The grid of the pager's page at this position. */
    private static GridView grid(ViewPager pager, int position) {
        // The adapter's getItem gives the fragment, whose view is null until it is created. In
        // that case null is returned instead of a grid.
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
        return page == null ? null : page.findViewById(R.id.Short_Video_Fragment_GridView);
    }

    private static int count(GridView grid) {
        // -1 means the grid or its adapter does not exist yet, which keeps that case apart from an
        // empty grid's 0.
        return grid == null || grid.getAdapter() == null ? -1 : grid.getAdapter().getCount();
    }

    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }


    @Test
    public void myPageShowsMyProfileLikesAndVideosAndLeadsToItsScreens() throws Exception {
        signIn(1);
        Activity home = launch(ShortVideoHomeActivity.class);
        waitFor(() -> home.findViewById(R.id.courseViewPager) != null);
        click(home, R.id.short_video_myBtn);
        View mine = home.findViewById(R.id.my_shortVideo_refreshLayout);
        waitFor(() -> "Aliye".equals(((TextView) mine.findViewById(R.id.user_name)).getText().toString()));
        // User 1 has one fan and follows no one.
        assertEquals("1", ((TextView) mine.findViewById(R.id.fensi_tv)).getText().toString());
        assertEquals("0", ((TextView) mine.findViewById(R.id.guanzhu_tv)).getText().toString());
        ViewPager pager = home.findViewById(R.id.courseViewPager);
        // Page 0 lists two videos. Tapping the first starts the player with user_id 2 in its
        // intent.
        waitFor(() -> count(grid(pager, 0)) == 2);
        grid(pager, 0).performItemClick(null, 0, 0);
        Intent play = nextStarted(home);
        assertEquals(2, play.getIntExtra("user_id", 0));
        ShortVideoActivity player = launch(ShortVideoActivity.class, play);
        assertEquals("Ussul", text(player, R.id.short_video_item_contentText));
        waitFor(() -> player.mPlayer.isPlaying());
        pager.setCurrentItem(1);
        waitFor(() -> count(grid(pager, 1)) == 1);

        mine.findViewById(R.id.avatar).performClick();
        Intent avatar = nextStarted(home);
        assertEquals(ChangeAvatarActivity.class.getName(), className(avatar));
        assertEquals("avatar", avatar.getStringExtra("page"));
        click(home, R.id.title_img);
        // The header image opens the same change screen, but with page "cover" instead of
        // "avatar".
        assertEquals("cover", nextStarted(home).getStringExtra("page"));
        click(home, R.id.fensi_linear);
        Intent fans = nextStarted(home);
        // page_id 1 opens the fans list; later in this class, page_id 0 opens the following list.
        assertEquals(1, fans.getIntExtra("page_id", 0));
        click(home, R.id.qr_code);
        assertEquals(QRCodeActivity.class.getName(), className(nextStarted(home)));

        // The fans: Bahar, who follows Aliye.
        FensiActivity fansScreen = launch(FensiActivity.class, fans);
        ListView list = fansScreen.findViewById(R.id.fensi_list);
        waitFor(() -> list.getAdapter() != null);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("bahar", ((TextView) row.findViewById(R.id.title)).getText().toString());

        // The QR code holds the address of Aliye's page.
        QRCodeActivity qr = launch(QRCodeActivity.class);
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qr_code_img)).getDrawable()).getBitmap();
        // Reads every ARGB pixel of the shown bitmap so the zxing reader can decode it through an
        // RGB luminance source and a hybrid binarizer.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // The decoded text must be the address of user 1's page, ending in uid=1.
        assertEquals("https://nixan.example/android/app?uid=1", new QRCodeReader().decode(new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText());
    }

    @Test
    public void anotherUsersPageListsTheirVideosPageByPageAndIsFollowedOnce() {
        signIn(1);
        // Aliye's own page: one fan, following none, each under its own label.
        ShortVideoPageActivity mine = launch(ShortVideoPageActivity.class, new Intent().putExtra("id", 1));
        // The wait ends once the page's counts have arrived.
        waitFor(() -> "1".equals(text(mine, R.id.guanzhu_tv)));
        assertEquals(mine.getString(R.string.fan), text(mine, R.id.guanzhu_bt));
        assertEquals(mine.getString(R.string.focus_on), text(mine, R.id.fensi_bt));
        assertEquals("0", text(mine, R.id.fensi_tv));
        Intent bahar = new Intent().setClassName("cn.dallabex.nixan", ShortVideoPageActivity.class.getName()).putExtra("id", 2);
        // A controller is kept for user 2's page so it can be stopped, restarted and recreated
        // later.
        ActivityController<ShortVideoPageActivity> other = Robolectric.buildActivity(ShortVideoPageActivity.class, bahar).setup();
        ShortVideoPageActivity page = other.get();
        waitFor(() -> "Bahar".equals(text(page, R.id.user_name)));
        // Bahar follows one user and has no fans; this page's ids and labels are crossed.
        assertEquals(page.getString(R.string.that_gaunzhu), text(page, R.id.fensi_bt));
        assertEquals("1", text(page, R.id.fensi_tv));
        assertEquals("0", text(page, R.id.guanzhu_tv));
        ViewPagerIndicator tabs = page.findViewById(R.id.courseIndicator);
        assertEquals(page.getString(R.string.other_send), ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals(page.getString(R.string.other_fav), ((TextView) tabs.getChildAt(1)).getText().toString());
        ViewPager pager = page.findViewById(R.id.courseViewPager);
        // The first page of user 2's sent videos holds 4, and pulling up adds a fifth.
        waitFor(() -> count(grid(pager, 0)) == 4);
        pullUp(page.findViewById(R.id.my_shortVideo_refreshLayout));
        waitFor(() -> count(grid(pager, 0)) == 5);
        // Left and come back to, the list starts again from its first page, without doubles.
        other.pause().stop().restart().resume();
        waitFor(() -> count(grid(pager, 0)) == 4);

        // A refused follow leaves the button as it was.
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("token", "gone").commit();
        click(page, R.id.edit_user_info);
        waitForToast(page.getText(R.string.follow_no));
        // After the refusal, the button keeps its text for a user who is not yet followed.
        assertEquals("ئەگىشش +", text(page, R.id.edit_user_info));
        // Signing in again restores a valid token before the second follow attempt.
        signIn(1);
        click(page, R.id.edit_user_info);
        waitFor(() -> "ئەگەشتىڭىز".equals(text(page, R.id.edit_user_info)));
        assertTrue(holds("short_video_follows", "user_id", "1", "follow_id", "2"));

        // In the following list, Bahar's button unfollows.
        FensiActivity following = launch(FensiActivity.class, new Intent().putExtra("page_id", 0));
        ListView list = following.findViewById(R.id.fensi_list);
        // After the follow, user 1's following list has exactly one row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // This button belongs to a detached row view built by getView. The check below compares
        // its text with the row the list itself shows.
        TextView button = list.getAdapter().getView(0, null, list).findViewById(R.id.guanzhu_bt);
        button.performClick();
        waitFor(() -> !holds("short_video_follows", "user_id", "1", "follow_id", "2"));
        // Scrolled away and back, the row shows what the tap showed.
        assertEquals(button.getText().toString(), rowText(list, 0, R.id.guanzhu_bt));

        click(page, R.id.menu_bt);
        ShadowDialog.getLatestDialog().findViewById(R.id.report_bt).performClick();
        Intent report = nextStarted(page);
        assertEquals(ShortVideoReportActivity.class.getName(), className(report));
        // The report intent carries the viewed user's id, 2.
        assertEquals(2, report.getIntExtra("id", 0));

        // Turned, the page comes back with Bahar's videos (frames run for the new window's focus).
        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // recreate destroys and rebuilds the activity. The fragments are searched in the new
        // instance because the old pager and grid views belong to the destroyed one.
        other.recreate();
        waitFor(() -> {
            for (Fragment sent : other.get().getSupportFragmentManager().getFragments()) {
                if (sent instanceof ShortVideoMySendActivityFragment && sent.getView() != null) {
                    // Answers for the first sent-videos fragment that has a view. It is true when
                    // that fragment's grid holds the first page of 4.
                    return count((GridView) sent.getView().findViewById(R.id.Short_Video_Fragment_GridView)) == 4;
                }
            }
            return false;
        });

        // Left before its videos come, the page goes without them.
        synchronized (server) {
            // Built, set up and destroyed inside the block holding the server's monitor, so the
            // page is gone before its videos can be handled.
            Robolectric.buildActivity(ShortVideoPageActivity.class, bahar).setup().pause().stop().destroy();
        }
    }

    private static void grantCameraPermissions() {
        // Grants storage, camera and microphone permissions directly through the application's
        // shadow, with no system prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** Taps the camera button and, in its sheet, going live or publishing. */
    private static void cameraSheet(Activity home, int choice) {
        click(home, R.id.tab_community_camera);
        // choice is the view id of a row in the sheet. Idling the main looper afterwards runs
        // whatever the click posted.
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks this file in the gallery the activity opened. */
    private static void pick(Activity activity, File file) {
        Intent pick = nextStarted(activity);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The file's URI is delivered as the result of the gallery intent, as if the user had
        // chosen it.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static File file(Activity activity, String name, byte[] bytes) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        // Written into the activity's cache directory, replacing any earlier file with the same
        // name.
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** Native graphics: the picked cover is decoded for its preview. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPublishedVideoGoesUpWithItsPartsAndShowsInMySentList() throws Exception {
        signIn(2);
        grantCameraPermissions();
        Activity home = launch(ShortVideoHomeActivity.class);
        // With permissions granted, the short-video row of the camera sheet leads to the camera
        // screen.
        cameraSheet(home, R.id.video_type_dialog_shortVideoText);
        Intent camera = nextStarted(home);
        assertEquals(CameraActivity.class.getName(), className(camera));

        CameraActivity recorder = launch(CameraActivity.class, camera);
        click(recorder, R.id.camera_pick);
        // The file holds only a dozen bytes. The test checks that its path travels on as
        // "videoUrl" and that the uploaded video name ends with clip.mp4.
        File clip = file(recorder, "clip.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        pick(recorder, clip);
        Intent send = nextStarted(recorder);
        assertEquals(clip.getAbsolutePath(), send.getStringExtra("videoUrl"));
        // The camera screen finishes once the send screen has been started.
        assertTrue(recorder.isFinishing());

        SendShortVideo publish = launch(SendShortVideo.class, send);
        RecyclerView kinds = publish.findViewById(R.id.KindRecyclerView);
        waitFor(() -> kinds.findViewHolderForAdapterPosition(1) != null);
        // The category at position 1 is sent as category_id 2.
        kinds.findViewHolderForAdapterPosition(1).itemView.performClick();
        click(publish, R.id.send_bt);
        // Sending is refused one step at a time: first for the missing title, then for the missing
        // cover image.
        assertEquals(publish.getString(R.string.send_video_input_title), latestToast());
        type(publish, R.id.short_video_send_title, "Yéngi sin");
        click(publish, R.id.send_bt);
        assertEquals(publish.getString(R.string.send_video_input_img), latestToast());
        click(publish, R.id.short_video_send_coverImg);
        // A seed PNG is copied into the cache so the cover can be decoded with native graphics.
        pick(publish, file(publish, "cover.png", Files.readAllBytes(new File("stubs/seed/uploads/cover.png").toPath())));
        // The dialog shown while the cover is handled must close before the send.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(publish, R.id.send_bt);
        waitForToast(publish.getText(R.string.send_video_yes));
        JsonArray videos = server.snapshot().getAsJsonArray("short_videos");
        // The new video is the last row of the table.
        JsonObject sent = videos.get(videos.size() - 1).getAsJsonObject();
        assertEquals("Yéngi sin", sent.get("title").getAsString());
        assertEquals(2, sent.get("user_id").getAsInt());
        assertEquals(2, sent.get("category_id").getAsInt());
        assertTrue(sent.get("img").getAsString().endsWith("cover.png"));
        assertTrue(sent.get("video").getAsString().endsWith("clip.mp4"));

        // Newest first in my sent videos.
        ShortVideoPageActivity mine = launch(ShortVideoPageActivity.class, new Intent().putExtra("id", 2));
        ViewPager pager = mine.findViewById(R.id.courseViewPager);
        // User 2's sent list now has 4 entries on page 0, and the new video comes first.
        waitFor(() -> count(grid(pager, 0)) == 4);
        grid(pager, 0).performItemClick(null, 0, 0);
        Intent play = nextStarted(mine);
        assertEquals("Yéngi sin", ((cn.dallabex.nixan.bean.ShortVideoBeans.ShortVideoFragmentItemBean)
                play.getSerializableExtra("msg")).getTitle());

        // A second publish highlights the first category, not the last visit's, and sends the place picked.
        ActivityController<SendShortVideo> second = Robolectric.buildActivity(SendShortVideo.class, send).setup();
        RecyclerView secondKinds = second.get().findViewById(R.id.KindRecyclerView);
        type(second.get(), R.id.short_video_send_title, "Ikkinchi");
        click(second.get(), R.id.short_video_send_coverImg);
        // Reuses the cover file written for the first publish.
        pick(second.get(), new File(publish.getCacheDir(), "cover.png"));
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return !ShadowDialog.getLatestDialog().isShowing() && secondKinds.findViewHolderForAdapterPosition(1) != null;
            }
        });
        // The second screen, started from the same intent, must show position 0 in black even
        // though the first screen chose position 1.
        assertEquals(publish.getColor(R.color.black), ((TextView) secondKinds.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.title)).getCurrentTextColor());
        click(second.get(), R.id.address_bt);
        assertEquals(AddressActivity.class.getName(), className(nextStarted(second.get())));
        // The screen is stopped while the address list covers it, and the tapped row 3 must end up
        // as the sent "addr".
        second.pause().stop();
        AddressActivity places = launch(AddressActivity.class);
        tapRow(places.findViewById(R.id.address_list), 3);
        second.restart().resume();
        click(second.get(), R.id.send_bt);
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // videos is the snapshot taken after the first publish, so one extra row means the
                // second publish arrived.
                return rows("short_videos").size() == videos.size() + 1;
            }
        });
        // Index videos.size() is the row just added.
        JsonObject again = rows("short_videos").get(videos.size()).getAsJsonObject();
        // No category was tapped this time, so the first category, id 1, is sent.
        assertEquals(1, again.get("category_id").getAsInt());
        assertEquals(Utils.XinjiangCityNames[3], again.get("addr").getAsString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCameraButtonAsksForPermissionsAndTheRealNameState() throws Exception {
        signIn(1);
        Activity home = launch(ShortVideoHomeActivity.class);
        cameraSheet(home, R.id.video_type_dialog_liveText);
        // Without permissions, the live row shows live_no_permission and starts the system
        // permission request.
        assertEquals(home.getString(R.string.live_no_permission), latestToast());
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted(home).getAction());

        grantCameraPermissions();
        cameraSheet(home, R.id.video_type_dialog_liveText);
        // With permissions granted, user 1 has no real-name record yet and is sent to the identity
        // form.
        Intent identity = nextStarted(home);
        assertEquals(IdentityInformationActivity.class.getName(), className(identity));

        // Applying puts the real name under review.
        IdentityInformationActivity apply = launch(IdentityInformationActivity.class, identity);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 200x100 bitmap compressed to PNG serves as the ID photo.
        Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        click(apply, R.id.identity_id_img);
        pick(apply, file(apply, "id.png", png.toByteArray()));
        type(apply, R.id.identity_phone_edit, "13900000001");
        // The private idImgUrl field is read by reflection. The checked IllegalAccessException is
        // rethrown as an AssertionError because the lambda cannot throw it.
        java.lang.reflect.Field uploaded = IdentityInformationActivity.class.getDeclaredField("idImgUrl");
        uploaded.setAccessible(true);
        waitFor(() -> {
            try {
                return !String.valueOf(uploaded.get(apply)).isEmpty();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        click(apply, R.id.go_page_bt);
        // The intent the form starts on submit is taken here but not checked.
        nextStarted(apply);
        cameraSheet(home, R.id.video_type_dialog_liveText);
        // The same user now gets the live_examineing toast, since the record is under review.
        waitForToast(home.getText(R.string.live_examineing));

        signIn(2);
        cameraSheet(home, R.id.video_type_dialog_liveText);
        // User 2 passes the check and goes straight to the live screen.
        assertEquals(LiveBroadcastActivity.class.getName(), className(nextStarted(home)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aReportNeedsAReasonAndGoesUpWithItsTextAndImage() throws Exception {
        signIn(1);
        // The report concerns user 2, whose name must load before anything else is checked.
        ShortVideoReportActivity report = launch(ShortVideoReportActivity.class, new Intent().putExtra("id", 2));
        waitFor(() -> "Bahar".equals(text(report, R.id.user_name)));
        click(report, R.id.short_video_report_send);
        // A send without a chosen reason is refused.
        assertEquals(report.getString(R.string.short_video_report_no_reason), latestToast());

        ListView reasons = report.findViewById(R.id.listView);
        // Choosing position 2 shows its check mark, and that reason's title,
        // Utils.ShortVideoReportTitles[2], is what the server stores.
        reasons.performItemClick(null, 2, 0);
        assertEquals(View.VISIBLE, reasons.getAdapter().getView(2, null, reasons).findViewById(R.id.short_video_report_item_check).getVisibility());
        type(report, R.id.edit_content, "Ézip qoydi");
        // "Ézip qoydi" has 10 characters, shown against the limit of 200 as "10/200".
        assertEquals("10/200", text(report, R.id.text_length_tv));
        RecyclerView images = report.findViewById(R.id.imgRecyclerView);
        waitFor(() -> images.findViewHolderForAdapterPosition(0) != null);
        // The first cell of the image list opens the picker.
        images.findViewHolderForAdapterPosition(0).itemView.performClick();
        pick(report, file(report, "proof.png", Files.readAllBytes(new File("stubs/seed/uploads/cover.png").toPath())));
        java.lang.reflect.Field uploaded = ShortVideoReportActivity.class.getDeclaredField("imgUrls");
        uploaded.setAccessible(true);
        waitFor(() -> {
            try {
                // Waits until the upload has added at least one URL to the private imgUrls list,
                // which is read by reflection.
                return !((java.util.List<?>) uploaded.get(report)).isEmpty();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        click(report, R.id.short_video_report_send);
        waitForToast(report.getText(R.string.short_video_report_yes));
        assertTrue(report.isFinishing());
        // The first reports row holds the reported user's id as uid, the reason title, the text
        // and the uploaded image name.
        JsonObject row = server.snapshot().getAsJsonArray("short_video_reports").get(0).getAsJsonObject();
        assertEquals(2, row.get("uid").getAsInt());
        assertEquals(Utils.ShortVideoReportTitles[2], row.get("reason").getAsString());
        assertEquals("Ézip qoydi", row.get("content").getAsString());
        assertTrue(row.get("imgs").getAsString().endsWith("proof.png"));
    }

    @Test
    public void searchFindsVideosByKeywordAndATapPlaysOne() {
        signIn(1);
        ShortVideoSearchActivity search = launch(ShortVideoSearchActivity.class);
        EditText box = search.findViewById(R.id.search_editText);
        // The search action on an empty box only shows the short_video_search_empty toast.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(search.getString(R.string.short_video_search_empty), latestToast());

        box.setText("ussul");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = search.findViewById(R.id.search_content_list);
        // "ussul" matches exactly one video. Tapping it starts the player, which is then launched
        // with that intent.
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() == 1);
        results.performItemClick(null, 0, 0);
        ShortVideoActivity player = launch(ShortVideoActivity.class, nextStarted(search));
        assertEquals("Ussul", text(player, R.id.short_video_item_contentText));
        waitFor(() -> player.mPlayer.isPlaying());
    }

    @Test
    public void sharingGoesToWeChatWhichIsNotHere() {
        signIn(1);
        Activity[] home = new Activity[1];
        ((VideoViewHolder) openFeed(home).findViewHolderForAdapterPosition(0)).share.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The first share target is not present, so the share_no toast shows and the sheet closes.
        sheet.findViewById(R.id.share_short_video_wechat_linear).performClick();
        assertEquals(home[0].getString(R.string.share_no), latestToast());
        assertFalse(sheet.isShowing());
        ((VideoViewHolder) openFeed(home).findViewHolderForAdapterPosition(0)).share.performClick();
        // Sharing again from a newly opened feed, the second target gives the same toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_short_video_pengyouquan_linear).performClick();
        assertEquals(home[0].getString(R.string.share_no), latestToast());
    }
}
