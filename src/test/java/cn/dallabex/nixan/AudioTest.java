/*
 * Robolectric tests drive the audiobook screens against the test server `server` and helpers
 * inherited from AppTest, with MusicService hosted by the test. Before each test, MusicService's
 * static player and ids are reset, a fresh service is created, and its binder is registered, so
 * that activities binding to it reach this instance. The app's start commands stay queued until
 * runService hands them to onStartCommand. That is why most tests call runService after a tap and
 * then wait on the static MusicService.mediaPlayer. Screens are chained by reading the intent an
 * activity started with nextStarted and launching it.
 */
package cn.dallabex.nixan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

import cn.dallabex.nixan.activity.AudioListActivity;
import cn.dallabex.nixan.activity.BindingPhoneActivity;
import cn.dallabex.nixan.activity.BookListeningActivity;
import cn.dallabex.nixan.activity.BookPlayer;
import cn.dallabex.nixan.activity.LoginActivity;
import cn.dallabex.nixan.activity.MainActivity;
import cn.dallabex.nixan.service.MusicService;
import cn.dallabex.nixan.util.Utils;
import cn.dallabex.nixan.view.tkrefreshlayout.TwinklingRefreshLayout;

import standin.AudioRoutes;

public class AudioTest extends AppTest {
    /**
     * Created in hostTheService and destroyed in stopPlayback. The tests mostly read
     * MusicService's static fields rather than this instance.
     */
    private ServiceController<MusicService> service;

    /** The host's part: one MusicService, which binding screens reach through its binder. */
    @Before
    public void hostTheService() {
        // These statics outlive a test in the same JVM, so without the reset a player or chapter
        // id from an earlier test would already satisfy the waits and asserts here.
        MusicService.mediaPlayer = null;
        MusicService.audioID = 0;
        MusicService.mID = 0;
        // create() runs only onCreate. Nothing is started until runService delivers a command.
        service = Robolectric.buildService(MusicService.class).create();
        // Maps MusicService's component name to this instance's binder, so bindService calls made
        // by BookPlayer or MainActivity connect to the hosted service rather than finding none.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MusicService.class), service.get().onBind(null));
    }

    @After
    public void stopPlayback() {
        // Runs onDestroy on the hosted service, so the next test's @Before builds a new one.
        service.destroy();
    }

    /**
     * The host's part: delivers the commands the app sent. The app binds and starts with the same
     * intent, and Robolectric lists both, so the bound twin is skipped.
     */
    private void runService() {
        // Drains the shadow application's queue of started-service intents until it returns null.
        Intent intent;
        String last = null;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Only an intent identical, by toUri(0), to the one just before it is skipped. For
            // example, the queue [play (bind), play (start), pause] gives two onStartCommand
            // calls: play and pause.
            if (!intent.toUri(0).equals(last)) {
                // The same flags 0 and startId 1 are passed for each command.
                service.get().onStartCommand(intent, 0, 1);
            }
            last = intent.toUri(0);
        }
    }




    /**
     * Launches the book page with the given book id and waits until both the chapter list has rows
     * and the top title is filled, so the page's loads have landed before anything is tapped.
     */
    private BookListeningActivity bookPage(int id) {
        BookListeningActivity page = launch(BookListeningActivity.class, new Intent().putExtra("id", id));
        ListView chapters = page.findViewById(R.id.listMode);
        waitFor(() -> count(chapters) > 0 && !text(page, R.id.audio_title_top).isEmpty());
        return page;
    }

    /** Taps a free chapter of book 1 and lets the player start it. */
    private BookPlayer playFirstChapter() {
        BookListeningActivity page = bookPage(1);
        ListView chapters = page.findViewById(R.id.listMode);
        // Row 0 is the free chapter of book 1; row 1 is locked, as
        // aLockedChapterIsBoughtThroughAnUnpaidOrder shows.
        chapters.performItemClick(null, 0, 0);
        Intent intent = nextStarted(page);
        assertEquals(BookPlayer.class.getName(), intent.getComponent().getClassName());
        // play_type 1 marks a start from the book page; reopening from the main screen's bar gives
        // 2, as the last test checks.
        assertEquals(1, intent.getIntExtra("play_type", 0));
        BookPlayer player = launch(BookPlayer.class, intent);
        // The player asks the service to play through a start command, so without this the queue
        // is never delivered and mediaPlayer never starts.
        runService();
        waitFor(() -> MusicService.mediaPlayer != null && MusicService.mediaPlayer.isPlaying());
        return player;
    }

    @Test
    public void theListPagesThroughBooksByCategory() {
        signIn(1);
        // Adds a fourth category with no books, which is why the tab list counts 4 and tapping tab
        // 3 below empties the grid.
        AudioRoutes.addCategory(server, "Yengi");
        AudioListActivity list = launch(AudioListActivity.class);
        GridView grid = list.findViewById(R.id.audio_list_gridView);
        RecyclerView tabs = list.findViewById(R.id.audio_list_type_recyclerView);
        // The first page holds 6 books.
        waitFor(() -> count(grid) == 6 && tabs.getAdapter() != null);
        assertEquals(4, tabs.getAdapter().getItemCount());

        // A pull-up that fails is asked for again by the next one.
        TwinklingRefreshLayout refresh = list.findViewById(R.id.audioList_refreshLayout);
        // A pull-up with the network down shows the error toast and adds nothing. The next
        // pull-up, with the network back, loads the page that brings the grid to 8. The third
        // finds no more and shows no_msg.
        networkDown();
        pullUp(refresh);
        waitForToast(list.getText(R.string.internet_error));
        networkUp();
        pullUp(refresh);
        waitFor(() -> count(grid) == 8);
        pullUp(refresh);
        waitForToast(list.getText(R.string.no_msg));
        assertEquals(8, count(grid));

        // Without a measure and layout, the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        tabs.measure(0, 0);
        tabs.layout(0, 0, 1000, 100);
        tabs.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(() -> count(grid) == 4);
        // Choosing a tab stores its index in the static Utils.current_index.
        assertEquals(2, Utils.current_index);

        grid.performItemClick(null, 1, 0);
        Intent intent = nextStarted(list);
        assertEquals(BookListeningActivity.class.getName(), intent.getComponent().getClassName());
        // In category 2, grid position 1 is book id 4.
        assertEquals(4, intent.getIntExtra("id", 0));

        // A category with no book yet empties the grid.
        tapRow(tabs, 3);
        // The grid goes from 4 rows to 0.
        waitFor(() -> count(grid) == 0);
    }

    @Test
    public void aLateAnswerDoesNotTakeTheGrid() throws InterruptedException {
        // A pull-up before the first page is in: the server answers nothing until page 2 is asked.
        AudioListActivity list;
        // While the test holds the server's monitor, the server answers nothing. The first page
        // and the early pull-up are therefore both outstanding when the block ends.
        synchronized (server) {
            list = launch(AudioListActivity.class);
            pullUp(list.findViewById(R.id.audioList_refreshLayout));
            // Lets the pull-up's work run on the main looper while the answers are still held.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        GridView grid = list.findViewById(R.id.audio_list_gridView);
        // At least 6, since the page-2 answer may land as well.
        waitFor(() -> count(grid) >= 6);

        // Page 2 is asked and answered, and before the answer lands a category is chosen (whose own
        // page, with no connection, does not come).
        AudioListActivity again = launch(AudioListActivity.class);
        GridView againGrid = again.findViewById(R.id.audio_list_gridView);
        RecyclerView tabs = again.findViewById(R.id.audio_list_type_recyclerView);
        waitFor(() -> count(againGrid) == 6 && tabs.getAdapter() != null);
        pullUp(again.findViewById(R.id.audioList_refreshLayout));
        // Idling the looper and then sleeping on the real clock gives the server thread time to
        // answer page 2 before the category tap. That answer then reaches the screen after the
        // category was chosen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Thread.sleep(300);
        // With the network down, the chosen category's own request fails and shows internet_error.
        networkDown();
        tapRow(tabs, 2);
        waitForToast(again.getText(R.string.internet_error));
        // Still the first page's 6. The late page-2 answer, which brought the grid to 8 in the
        // first test, was not applied after the category change.
        assertEquals(6, count(againGrid));
    }

    @Test
    public void aSignedOutTapOpensTheSignIn() {
        // No signIn here, so the grid tap is treated as signed out.
        AudioListActivity list = launch(AudioListActivity.class);
        GridView grid = list.findViewById(R.id.audio_list_gridView);
        waitFor(() -> count(grid) == 6);
        grid.performItemClick(null, 0, 0);
        assertEquals(LoginActivity.class.getName(), nextStarted(list).getComponent().getClassName());
        // With nothing playing, the bottom bar opens no empty player.
        click(list, R.id.audio_list_bottom_play);
        // A null here means the bottom play button started no activity at all.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void theBookPagePlaysAFreeChapter() {
        signIn(1);
        BookPlayer player = playFirstChapter();
        assertEquals("Birinchi qisim", text(player, R.id.book_player_title));
        assertEquals(1, MusicService.mID);
        // The seek bar's maximum is 90000, in the same millisecond units as the positions compared
        // in thePlayerPausesSeeksAndStopsAtLockedChapters.
        assertEquals(90000, ((SeekBar) player.findViewById(R.id.tagxak_seekbar)).getMax());
        // The server's play count for the first book reads 11 after this play.
        assertEquals(11, server.snapshot().getAsJsonArray("audio_books").get(0).getAsJsonObject().get("playcount").getAsInt());
    }

    @Test
    public void aChapterThatCannotLoadLeavesNoPlayerToStart() {
        signIn(1);
        // The host's part: as on a device, starting a player that is not ready is an error. Chapter
        // 1 cannot be read; chapter 4 is still loading when the connection fails.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // Setting chapter 1's URL as the data source throws this IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource("https://audiobook.example/uploads/chapter1.wav"), new IOException("no connection"));
        DataSource chapter4 = DataSource.toDataSource("https://audiobook.example/uploads/chapter4.wav");
        // A preparation delay of -1 means Robolectric never finishes preparing chapter 4 on its
        // own, so the player stays in loading.
        ShadowMediaPlayer.addMediaInfo(chapter4, new ShadowMediaPlayer.MediaInfo(90000, -1));

        BookListeningActivity book1 = bookPage(1);
        ((ListView) book1.findViewById(R.id.listMode)).performItemClick(null, 0, 0);
        launch(BookPlayer.class, nextStarted(book1));
        runService();
        shadowOf(Looper.getMainLooper()).idle();
        // After the failed load, the service keeps no player.
        assertNull(MusicService.mediaPlayer);

        BookListeningActivity book2 = bookPage(2);
        ((ListView) book2.findViewById(R.id.listMode)).performItemClick(null, 0, 0);
        launch(BookPlayer.class, nextStarted(book2));
        runService();
        shadowOf(Looper.getMainLooper()).idle();
        // Reports an I/O error while chapter 4 is still preparing, as if the connection dropped
        // mid-load.
        shadowOf(MusicService.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        // Once the connection is back, the book page's play button plays the chapter.
        ShadowMediaPlayer.addMediaInfo(chapter4, new ShadowMediaPlayer.MediaInfo(90000, 0));
        click(book2, R.id.book_listening_playBtn);
        runService();
        waitFor(() -> MusicService.mediaPlayer != null && MusicService.mediaPlayer.isPlaying());
        // A stream that fails while playing also takes the main screen's bar away, whose play
        // icon has no chapter of its own to play.
        MainActivity main = launch(MainActivity.class);
        // The main screen's floating bar appears once a chapter is playing.
        waitFor(() -> shown(main, R.id.suspension_linear));
        shadowOf(MusicService.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown(main, R.id.suspension_linear));
    }

    @Test
    public void aLockedChapterIsBoughtThroughAnUnpaidOrder() {
        signIn(1);
        BookListeningActivity page = bookPage(1);
        ListView chapters = page.findViewById(R.id.listMode);
        // Row 1 is a locked chapter, so a purchase sheet opens instead of the player.
        chapters.performItemClick(null, 1, 0);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.open_vip_dialog_buyOneBooks).performClick();
        waitFor(() -> !sheet.isShowing());
        JsonArray orders = server.snapshot().getAsJsonArray("audio_orders");
        // Buying one chapter creates one order, for chapter id 2, still unpaid.
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0).getAsJsonObject();
        assertEquals(2, order.get("cid").getAsInt());
        assertFalse(order.get("paid").getAsBoolean());

        // The order is marked paid by its prepay id. A freshly loaded book page then lets row 1
        // open the player.
        server.markPaid(order.get("prepayid").getAsString());
        BookListeningActivity again = bookPage(1);
        ((ListView) again.findViewById(R.id.listMode)).performItemClick(null, 1, 0);
        assertEquals(BookPlayer.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void thePlayerPausesSeeksAndStopsAtLockedChapters() {
        signIn(1);
        BookPlayer player = playFirstChapter();
        // Waits until the chapter-list button's title reads 3, matching the three rows its sheet
        // lists at the end.
        waitFor(() -> "3".equals(text(player, R.id.audio_bottom_bt_4_title)));

        // The play button toggles. Each tap sends a command that only takes effect after
        // runService.
        click(player, R.id.audio_player_playBtn);
        runService();
        waitFor(() -> !MusicService.mediaPlayer.isPlaying());
        click(player, R.id.audio_player_playBtn);
        runService();
        waitFor(() -> MusicService.mediaPlayer.isPlaying());

        // Seeks through the service's static method, to 30000 ms.
        MusicService.seekbar(30000);
        waitFor(() -> true);
        // At least 30000, because playback carries on after the seek.
        assertTrue(MusicService.mediaPlayer.getCurrentPosition() >= 30000);

        // Chapter 2 is paid and chapter 3 is for VIPs: both ways round, the sheet opens.
        click(player, R.id.book_player_nextBtn);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        click(player, R.id.book_player_preBtn);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        click(player, R.id.book_player_nextBtn);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, MusicService.mID);

        click(player, R.id.audio_bottom_bt_4);
        ListView sheet = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // The chapter sheet lists all three chapters.
        assertEquals(3, count(sheet));
    }

    @Test
    public void aLikeCountsOnceAndCommentsNeedFiveCharacters() {
        signIn(1);
        BookPlayer player = playFirstChapter();
        // The like count starts at 0 and rises to 1 on the first press. A second press shows
        // yi_save.
        waitFor(() -> "0".equals(text(player, R.id.book_player_likeText)));
        click(player, R.id.book_player_likeBtn);
        waitFor(() -> "1".equals(text(player, R.id.book_player_likeText)));
        click(player, R.id.book_player_likeBtn);
        waitForToast(player.getText(R.string.yi_save));

        // The comment button gets its listener only after the player's data has loaded.
        waitFor(() -> player.findViewById(R.id.book_commont_bt).hasOnClickListeners());
        click(player, R.id.book_commont_bt);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.edit)).setText("good");
        sheet.findViewById(R.id.book_player_asar_inkas_send_btn).performClick();
        assertEquals(player.getText(R.string.azbolganda_baxhat_input).toString(), latestToast());
        ((EditText) sheet.findViewById(R.id.edit)).setText("A good reading");
        sheet.findViewById(R.id.book_player_asar_inkas_send_btn).performClick();
        waitForToast(player.getText(R.string.inkas_send_yes));
        // After the accepted comment, the server's comments table holds two rows.
        assertEquals(2, server.snapshot().getAsJsonArray("audio_comments").size());
    }

    @Test
    public void aUserWithoutAPhoneIsSentToBindOne() {
        // User 2 has no bound phone, so the comment button sends them to BindingPhoneActivity.
        signIn(2);
        BookPlayer player = playFirstChapter();
        waitFor(() -> player.findViewById(R.id.book_commont_bt).hasOnClickListeners());
        click(player, R.id.book_commont_bt);
        assertEquals(BindingPhoneActivity.class.getName(), nextStarted(player).getComponent().getClassName());
    }

    @Test
    public void swipingThePlayerDownClosesItWhilePlaybackGoesOn() {
        signIn(1);
        BookPlayer player = playFirstChapter();
        ViewGroup decor = (ViewGroup) player.getWindow().getDecorView();
        // The last child of the decor view is the view that takes the swipe gesture.
        View swipe = decor.getChildAt(decor.getChildCount() - 1);
        int height = swipe.getHeight();
        long now = SystemClock.uptimeMillis();
        // Down at y 50, then moves every 40 px from 80 to height + 80, so the finger travels past
        // the view's full height. For a height of 400, that is 11 moves, y = 80, 120, ..., 480,
        // each timed y ms after the down.
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 80; y <= height + 80; y += 40) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        assertTrue(player.isFinishing());
        assertTrue(MusicService.mediaPlayer.isPlaying());
    }

    @Test
    public void theMainScreensBarShowsAndTogglesThePlayingBook() {
        signIn(1);
        // The main screen is launched before playback starts, so its bar reacts when the chapter
        // plays.
        MainActivity main = launch(MainActivity.class);
        BookPlayer player = playFirstChapter();
        // suspensionLinear is a static field of MainActivity, read directly instead of through
        // main.
        waitFor(() -> MainActivity.suspensionLinear.getVisibility() == View.VISIBLE);
        player.finish();
        assertTrue(MusicService.mediaPlayer.isPlaying());

        // The bar's play icon pauses playback, and the bar then hides.
        click(main, R.id.suspension_play_img);
        runService();
        waitFor(() -> MainActivity.suspensionLinear.getVisibility() == View.GONE);
        assertFalse(MusicService.mediaPlayer.isPlaying());

        MainActivity.suspensionLinear.performClick();
        Intent intent = nextStarted(main);
        assertEquals(BookPlayer.class.getName(), intent.getComponent().getClassName());
        // Reopened from the bar, the player gets play_type 2, not the 1 a book-page start gives.
        assertEquals(2, intent.getIntExtra("play_type", 0));
        ActivityController<BookPlayer> reopened = Robolectric.buildActivity(BookPlayer.class, intent).setup();
        assertNotNull(reopened.get());
        // The system stops the service; turned, the screen has no player to reattach to and closes.
        service.destroy();
        reopened.recreate();
        assertTrue(reopened.get().isFinishing());
    }
}
