/*
 * Exercises the host side of a live broadcast and the replay list. Room setup, user switching and
 * the reflective reads of the chat service's listener maps come from LiveRoomTest; this file adds
 * a reflective read of the pusher's microphone flag. The start button checks the cover, the title,
 * the category, then asks the server for a room and starts the pusher, and the tests walk through
 * those checks by their toasts. Leaving or ending a live is checked through the room's status on
 * the server, the microphone, the listener counts and any thread still running from the screen.
 */
package cn.dallabex.nixan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.tencent.live2.impl.V2TXLivePusherImpl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import cn.dallabex.nixan.activity.LiveBroadcastActivity;
import cn.dallabex.nixan.activity.shortVideoactivitys.LiveHuifangPlayerActivity;
import cn.dallabex.nixan.fragment.shortVideofragments.ShortVideoHuifangGridFragment;
import cn.dallabex.nixan.view.tkrefreshlayout.TwinklingRefreshLayout;

/** Native graphics: the picked cover is decoded for its preview. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveTest extends LiveRoomTest {
    /**
     * Reads the activity's private pusher field, then that pusher's private microphone flag; both
     * lookups go by field name, so renaming either field makes this throw NoSuchFieldException.
     */
    private static boolean microphoneOn(LiveBroadcastActivity host) throws Exception {
        Field pusher = LiveBroadcastActivity.class.getDeclaredField("mLivePusher");
        pusher.setAccessible(true);
        Field microphone = V2TXLivePusherImpl.class.getDeclaredField("microphone");
        microphone.setAccessible(true);
        return microphone.getBoolean(pusher.get(host));
    }

    @Test
    public void goingLiveAsksForEachItemThenCreatesTheRoom() throws Exception {
        // Counted before the screen opens, so the later check measures only what this screen adds.
        int listening = chatListeners("1");
        LiveBroadcastActivity host = open(LiveBroadcastActivity.class, new Intent()).get();
        // The video view holds its own surface; the camera preview comes beside it.
        assertEquals("the camera preview", 2, ((ViewGroup) host.findViewById(R.id.pusher_tx_cloud_view)).getChildCount());
        click(host, R.id.live_broadcast_startBtn);
        // With no cover picked, start stops at the first check and shows the cover tip.
        assertEquals(host.getString(R.string.live_fengmian_select_tips), latestToast());
        pickCover(host);
        type(host, R.id.live_broadcast_titleEdit, "Ana til derisi");
        click(host, R.id.live_broadcast_startBtn);
        // Cover and title are set but no category, so the category tip shows.
        assertEquals(host.getString(R.string.live_type_select_tips), latestToast());
        pickCategory(host, 1);
        // Category position 1 shows this label and is stored on the server as category_id 2.
        assertEquals("Söhbet", text(host, R.id.live_broadcast_type_selectedText));
        // The switch marks the lesson paid and shows the price line; the server later records
        // is_free 1 and price "5" for it.
        host.findViewById(R.id.lesson_price_switchs).performClick();
        assertEquals(" ھەقلىق ", text(host, R.id.switch_title));
        assertTrue(shown(host, R.id.lesson_price_line));
        type(host, R.id.lesson_price_edit, "5");

        // Nobody signed in: the server refuses the room.
        click(host, R.id.live_broadcast_startBtn);
        waitForToast(host.getString(R.string.started_live_no));
        assertFalse(shown(host, R.id.live_broadcast_startedRel));

        // Signed in, but the app sets no licence: the pusher refuses and the setup screen stays.
        actAs(1);
        // Clearing the toasts keeps the next wait from matching the toast left by the previous
        // refused attempt.
        ShadowToast.reset();
        click(host, R.id.live_broadcast_startBtn);
        waitForToast(host.getString(R.string.started_live_no));
        assertTrue(shown(host, R.id.live_broadcast_notStartRel));
        // The server made a room for this attempt, but it stays at status 0 because the pusher did
        // not start.
        assertEquals("no room live", 0, lastRoom().get("status").getAsInt());

        V2TXLivePusherImpl.setLicensed(true);
        click(host, R.id.live_broadcast_startBtn);
        waitFor(() -> shown(host, R.id.live_broadcast_startedRel));
        assertFalse(shown(host, R.id.live_broadcast_notStartRel));
        // Status 1 marks the room live; the update can arrive after the screen has switched, hence
        // the wait.
        waitFor(() -> lastRoom().get("status").getAsInt() == 1);
        JsonObject room = lastRoom();
        assertEquals("Ana til derisi", room.get("title").getAsString());
        assertEquals(2, room.get("category_id").getAsInt());
        assertEquals(1, room.get("is_free").getAsInt());
        assertEquals("5", room.get("price").getAsString());
        assertEquals(-1, room.get("pepoles_count").getAsInt());
        assertTrue(room.get("img").getAsString().endsWith(".jpg"));
        ListView chat = host.findViewById(R.id.live_broadcast_msg_listView);
        // Each start the server answered put its agreement in the chat.
        assertEquals(": " + server.snapshot().get("live_agree").getAsString(), row(chat, chat.getAdapter().getCount() - 1));
        // The start tried again listens to the chat once, not once more.
        assertEquals(listening + 1, chatListeners("1"));
        ViewGroup hearts = host.findViewById(R.id.heart_layout);
        // The live's heart animation has begun once the heart layout gains a child.
        waitFor(() -> hearts.getChildCount() > 0);
    }

    @Test
    public void leavingBeforeTheRoomIsAnsweredStartsNoPush() throws Exception {
        ActivityController<LiveBroadcastActivity> controller = setUpRoom();
        LiveBroadcastActivity host = controller.get();
        // The room count before the start lets the loop below tell when the server has created
        // this attempt's room.
        int rooms = server.snapshot().getAsJsonArray("live_rooms").size();
        click(host, R.id.live_broadcast_startBtn);
        // The server holds the room; its answer waits on the main thread until the screen is gone.
        while (server.snapshot().getAsJsonArray("live_rooms").size() == rooms) {
            Thread.sleep(20);
        }
        // The screen is destroyed while the room answer is still queued; the following second lets
        // that answer run against the gone screen.
        controller.pause().stop().destroy();
        long left = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() - left > 1000);
        // The room staying at status 0 shows that no push started after leaving.
        assertEquals("no room live", 0, lastRoom().get("status").getAsInt());
    }

    @Test
    public void theHostsControlsAndChat() throws Exception {
        ActivityController<LiveBroadcastActivity> controller = goLive();
        LiveBroadcastActivity host = controller.get();
        click(host, R.id.live_broadcast_beautyBtn);
        assertTrue(shown(host, R.id.beauty_panel));
        assertFalse(shown(host, R.id.live_broadcast_startBtn));
        click(host, R.id.beauty_panel_close);
        assertFalse(shown(host, R.id.beauty_panel));
        // The beauty panel hides the start button while open and brings it back on close.
        assertTrue(shown(host, R.id.live_broadcast_startBtn));
        click(host, R.id.live_broadcast_switchCameraBtn);
        // Switching the camera keeps the preview beside the video view, still two children.
        assertEquals(2, ((ViewGroup) host.findViewById(R.id.pusher_tx_cloud_view)).getChildCount());
        click(host, R.id.liveMicroPhoneImg);
        ImageView microphone = host.findViewById(R.id.liveMicroPhoneImg);
        assertEquals(R.mipmap.live_microphone_off, shadowOf(microphone.getDrawable()).getCreatedFromResId());
        click(host, R.id.liveMicroPhoneImg);
        // Each tap swaps the microphone icon between the off and on resources.
        assertEquals(R.mipmap.live_microphone_on, shadowOf(microphone.getDrawable()).getCreatedFromResId());

        click(host, R.id.live_broadcast_chat_showLinear);
        assertTrue(shown(host, R.id.live_broadcast_bottom_chatLinear));
        click(host, R.id.live_broadcast_bottom_chat_send_btn);
        // An empty message is refused with a tip; a typed one closes the input bar and appears as
        // row 1, after the agreement row 0.
        assertEquals(host.getString(R.string.live_tall_input_msg_tips), latestToast());
        type(host, R.id.live_broadcast_bottom_chat_edit, "Salam");
        click(host, R.id.live_broadcast_bottom_chat_send_btn);
        assertFalse(shown(host, R.id.live_broadcast_bottom_chatLinear));
        ListView chat = host.findViewById(R.id.live_broadcast_msg_listView);
        assertEquals("Aliye: Salam", row(chat, 1));

        // Back during the live: the push, the microphone, the listeners and the threads stop.
        int listening = chatListeners("1");
        assertTrue(groupListener("1"));
        controller.pause().stop().destroy();
        assertFalse("the microphone is off", microphoneOn(host));
        assertEquals(listening - 1, chatListeners("1"));
        assertFalse(groupListener("1"));
        // Destroying during the live turns the microphone off and drops one chat listener and the
        // group listener; the wait then expects status 0 and no thread from the screen's inner
        // classes.
        waitFor(() -> lastRoom().get("status").getAsInt() == 0 && !runs(LiveBroadcastActivity.class));
    }

    @Test
    public void theEndStopsTheLiveAndShowsItsLength() throws Exception {
        ActivityController<LiveBroadcastActivity> controller = goLive();
        LiveBroadcastActivity host = controller.get();
        long started = System.currentTimeMillis();
        // Waiting over 1.3 s of real time makes the shown length at least one second, as the
        // pattern 00:00:0[1-9] requires.
        waitFor(() -> System.currentTimeMillis() - started > 1300);

        click(host, R.id.live_broadcast_endBtn);
        assertTrue(shown(host, R.id.live_end_linear));
        assertFalse(shown(host, R.id.live_broadcast_startedRel));
        assertFalse(shown(host, R.id.heart_layout));
        assertTrue(text(host, R.id.live_broadcast_end_time), text(host, R.id.live_broadcast_end_time).matches("00:00:0[1-9]"));
        assertEquals("Aliye", text(host, R.id.live_broadcast_end_userName));
        waitFor(() -> lastRoom().get("status").getAsInt() == 0);

        click(host, R.id.live_broadcast_end_exitBtn);
        assertTrue(host.isFinishing());
        controller.pause().stop().destroy();
        // After exit and destroy only the video view's own surface is left; the camera preview is
        // gone.
        assertEquals("the camera is off", 1, ((ViewGroup) host.findViewById(R.id.pusher_tx_cloud_view)).getChildCount());
    }

    @Test
    public void replaysPageAndATapPlaysOne() {
        signIn(1);
        // A bare FragmentActivity hosts the replay fragment, so only the fragment's own layout and
        // requests are tested.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ShortVideoHuifangGridFragment()).commitNow();
        GridView grid = host.findViewById(R.id.all_live_gridView);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
        TwinklingRefreshLayout refresh = host.findViewById(R.id.all_live_refreshLayout);
        pullUp(refresh);
        // The first page gives 6 replays, one pull up gives 8, and a further pull finds no more
        // and shows the no_msg toast.
        waitFor(() -> grid.getAdapter().getCount() == 8);
        pullUp(refresh);
        waitForToast(host.getText(R.string.no_msg));
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("Resim sizish", ((TextView) cell.findViewById(R.id.title)).getText().toString());
        assertEquals(host.getString(R.string.liveFinish), ((TextView) cell.findViewById(R.id.all_live_status_text)).getText().toString());

        grid.performItemClick(null, 0, 0);
        // Tapping cell 0 passes the replay's address as the "url" extra to the player screen.
        Intent intent = nextStarted(host);
        assertEquals("https://api.example/uploads/replay.mp4", intent.getStringExtra("url"));
        LiveHuifangPlayerActivity player = launch(LiveHuifangPlayerActivity.class, intent);
        assertEquals("aliye", text(player, R.id.live_huifang_player_name));
        VideoView video = player.findViewById(R.id.live_huifang_player_video);
        // The player hands that address to its VideoView and starts playback at once.
        assertEquals("https://api.example/uploads/replay.mp4", shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
    }
}
