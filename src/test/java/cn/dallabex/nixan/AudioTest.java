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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import cn.dallabex.nixan.activity.AudioListActivity;
import cn.dallabex.nixan.activity.BindingPhoneActivity;
import cn.dallabex.nixan.activity.BookListeningActivity;
import cn.dallabex.nixan.activity.BookPlayer;
import cn.dallabex.nixan.activity.LoginActivity;
import cn.dallabex.nixan.activity.MainActivity;
import cn.dallabex.nixan.service.MusicService;
import cn.dallabex.nixan.util.Utils;
import cn.dallabex.nixan.view.tkrefreshlayout.TwinklingRefreshLayout;

public class AudioTest extends AppTest {
    private ServiceController<MusicService> service;

    /** The host's part: one MusicService, which binding screens reach through its binder. */
    @Before
    public void hostTheService() {
        MusicService.mediaPlayer = null;
        MusicService.audioID = 0;
        MusicService.mID = 0;
        service = Robolectric.buildService(MusicService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MusicService.class), service.get().onBind(null));
    }

    @After
    public void stopPlayback() {
        service.destroy();
    }

    /**
     * The host's part: delivers the commands the app sent. The app binds and starts with the same
     * intent, and Robolectric lists both, so the bound twin is skipped.
     */
    private void runService() {
        Intent intent;
        String last = null;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (!intent.toUri(0).equals(last)) {
                service.get().onStartCommand(intent, 0, 1);
            }
            last = intent.toUri(0);
        }
    }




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
        chapters.performItemClick(null, 0, 0);
        Intent intent = nextStarted(page);
        assertEquals(BookPlayer.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("play_type", 0));
        BookPlayer player = launch(BookPlayer.class, intent);
        runService();
        waitFor(() -> MusicService.mediaPlayer != null && MusicService.mediaPlayer.isPlaying());
        return player;
    }

    @Test
    public void theListPagesThroughBooksByCategory() {
        signIn(1);
        AudioListActivity list = launch(AudioListActivity.class);
        GridView grid = list.findViewById(R.id.audio_list_gridView);
        RecyclerView tabs = list.findViewById(R.id.audio_list_type_recyclerView);
        waitFor(() -> count(grid) == 6 && tabs.getAdapter() != null);
        assertEquals(3, tabs.getAdapter().getItemCount());

        TwinklingRefreshLayout refresh = list.findViewById(R.id.audioList_refreshLayout);
        pullUp(refresh);
        waitFor(() -> count(grid) == 8);
        pullUp(refresh);
        waitForToast(list.getText(R.string.no_msg));
        assertEquals(8, count(grid));

        tabs.measure(0, 0);
        tabs.layout(0, 0, 1000, 100);
        tabs.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(() -> count(grid) == 4);
        assertEquals(2, Utils.current_index);

        grid.performItemClick(null, 1, 0);
        Intent intent = nextStarted(list);
        assertEquals(BookListeningActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(4, intent.getIntExtra("id", 0));
    }

    @Test
    public void aSignedOutTapOpensTheSignIn() {
        AudioListActivity list = launch(AudioListActivity.class);
        GridView grid = list.findViewById(R.id.audio_list_gridView);
        waitFor(() -> count(grid) == 6);
        grid.performItemClick(null, 0, 0);
        assertEquals(LoginActivity.class.getName(), nextStarted(list).getComponent().getClassName());
        // With nothing playing, the bottom bar opens no empty player.
        click(list, R.id.audio_list_bottom_play);
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void theBookPagePlaysAFreeChapter() {
        signIn(1);
        BookPlayer player = playFirstChapter();
        assertEquals("Birinchi qisim", text(player, R.id.book_player_title));
        assertEquals(1, MusicService.mID);
        assertEquals(90000, ((SeekBar) player.findViewById(R.id.tagxak_seekbar)).getMax());
        assertEquals(11, server.snapshot().getAsJsonArray("audio_books").get(0).getAsJsonObject().get("playcount").getAsInt());
    }

    @Test
    public void aLockedChapterIsBoughtThroughAnUnpaidOrder() {
        signIn(1);
        BookListeningActivity page = bookPage(1);
        ListView chapters = page.findViewById(R.id.listMode);
        chapters.performItemClick(null, 1, 0);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.open_vip_dialog_buyOneBooks).performClick();
        waitFor(() -> !sheet.isShowing());
        JsonArray orders = server.snapshot().getAsJsonArray("audio_orders");
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0).getAsJsonObject();
        assertEquals(2, order.get("cid").getAsInt());
        assertFalse(order.get("paid").getAsBoolean());

        server.markPaid(order.get("prepayid").getAsString());
        BookListeningActivity again = bookPage(1);
        ((ListView) again.findViewById(R.id.listMode)).performItemClick(null, 1, 0);
        assertEquals(BookPlayer.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void thePlayerPausesSeeksAndStopsAtLockedChapters() {
        signIn(1);
        BookPlayer player = playFirstChapter();
        waitFor(() -> "3".equals(text(player, R.id.audio_bottom_bt_4_title)));

        click(player, R.id.audio_player_playBtn);
        runService();
        waitFor(() -> !MusicService.mediaPlayer.isPlaying());
        click(player, R.id.audio_player_playBtn);
        runService();
        waitFor(() -> MusicService.mediaPlayer.isPlaying());

        MusicService.seekbar(30000);
        waitFor(() -> true);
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
        assertEquals(3, count(sheet));
    }

    @Test
    public void aLikeCountsOnceAndCommentsNeedFiveCharacters() {
        signIn(1);
        BookPlayer player = playFirstChapter();
        waitFor(() -> "0".equals(text(player, R.id.book_player_likeText)));
        click(player, R.id.book_player_likeBtn);
        waitFor(() -> "1".equals(text(player, R.id.book_player_likeText)));
        click(player, R.id.book_player_likeBtn);
        waitForToast(player.getText(R.string.yi_save));

        waitFor(() -> player.findViewById(R.id.book_commont_bt).hasOnClickListeners());
        click(player, R.id.book_commont_bt);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.edit)).setText("good");
        sheet.findViewById(R.id.book_player_asar_inkas_send_btn).performClick();
        assertEquals(player.getText(R.string.azbolganda_baxhat_input).toString(), latestToast());
        ((EditText) sheet.findViewById(R.id.edit)).setText("A good reading");
        sheet.findViewById(R.id.book_player_asar_inkas_send_btn).performClick();
        waitForToast(player.getText(R.string.inkas_send_yes));
        assertEquals(2, server.snapshot().getAsJsonArray("audio_comments").size());
    }

    @Test
    public void aUserWithoutAPhoneIsSentToBindOne() {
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
        View swipe = decor.getChildAt(decor.getChildCount() - 1);
        int height = swipe.getHeight();
        long now = SystemClock.uptimeMillis();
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
        MainActivity main = launch(MainActivity.class);
        BookPlayer player = playFirstChapter();
        waitFor(() -> MainActivity.suspensionLinear.getVisibility() == View.VISIBLE);
        player.finish();
        assertTrue(MusicService.mediaPlayer.isPlaying());

        click(main, R.id.suspension_play_img);
        runService();
        waitFor(() -> MainActivity.suspensionLinear.getVisibility() == View.GONE);
        assertFalse(MusicService.mediaPlayer.isPlaying());

        MainActivity.suspensionLinear.performClick();
        Intent intent = nextStarted(main);
        assertEquals(BookPlayer.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("play_type", 0));
        assertNotNull(launch(BookPlayer.class, intent));
    }
}
