/*
 * Drives a live room end to end under Robolectric, with one account hosting and another watching,
 * using helpers from LiveRoomTest to switch accounts, open activities and poll until a condition
 * holds. The main test covers entering a room from the live tab, leaving early, joining and
 * leaving again, chatting both ways, the host's profile sheet and the host ending the broadcast.
 * It also checks the viewer's counts against the room record and the host's screen at each step.
 * Two shorter tests cover a paid room, which offers a purchase instead of starting the room, and a
 * room that is no longer live, which plays nothing.
 */
package cn.dallabex.nixan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.rtmp.TXLivePlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import cn.dallabex.nixan.activity.LiveBroadcastActivity;
import cn.dallabex.nixan.activity.shortVideoactivitys.LiveActivity;
import cn.dallabex.nixan.activity.shortVideoactivitys.ShortVideoHomeActivity;
import cn.dallabex.nixan.activity.shortVideoactivitys.ShortVideoPageActivity;

/** A viewer in a live room. Native graphics: the host's picked cover is decoded for its preview. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveViewerTest extends LiveRoomTest {
    /**
     * Reads the activity's private mLivePlayer field by reflection, so the tests can ask the
     * player directly whether it is playing.
     */
    private static TXLivePlayer player(LiveActivity viewer) throws Exception {
        Field field = LiveActivity.class.getDeclaredField("mLivePlayer");
        field.setAccessible(true);
        return (TXLivePlayer) field.get(viewer);
    }

    @Test
    public void aViewerWatchesChatsAndSeesTheEnd() throws Exception {
        LiveBroadcastActivity host = goLive().get();
        int roomId = lastRoom().get("id").getAsInt();

        // Bahar finds the room in the live tab.
        actAs(2);
        Activity home = launch(ShortVideoHomeActivity.class);
        liveTab(home, 4).performItemClick(null, 0, 0);
        Intent enter = nextStarted(home);
        assertEquals(roomId, enter.getIntExtra("id", 0));

        // Left before the room answers: nothing plays and the host counts nobody.
        ActivityController<LiveActivity> hasty = Robolectric.buildActivity(LiveActivity.class, enter).create();
        // Busy-polls until the room record counts a viewer, so the destroy below happens only
        // after the join has been registered.
        while (lastRoom().get("user_count").getAsInt() == 0) {
            Thread.sleep(20);
        }
        hasty.destroy();
        long left = System.currentTimeMillis();
        // Allows over a second for any late reply or leave to arrive before checking that nothing
        // plays and that the host shows zero.
        waitFor(() -> System.currentTimeMillis() - left > 1000);
        assertFalse(player(hasty.get()).isPlaying());
        assertEquals("0", text(host, R.id.live_broadcast_users_cont));

        // In and out: the host counts the viewer and shows it in the strip, then no more.
        ActivityController<LiveActivity> visit = open(LiveActivity.class, enter);
        RecyclerView viewers = host.findViewById(R.id.see_live_users_RecyclerView);
        // Both the host's counter text and the viewer strip's item count must agree, first at one
        // viewer and, after the full lifecycle teardown, at zero.
        waitFor(() -> "1".equals(text(host, R.id.live_broadcast_users_cont)) && viewers.getAdapter().getItemCount() == 1);
        visit.pause().stop().destroy();
        waitFor(() -> "0".equals(text(host, R.id.live_broadcast_users_cont)) && viewers.getAdapter().getItemCount() == 0);

        ActivityController<LiveActivity> controller = open(LiveActivity.class, enter);
        LiveActivity viewer = controller.get();
        waitFor(() -> "aliye".equals(text(viewer, R.id.user_name)));
        // Playback is checked only after the host's name has loaded, which is the sign that the
        // room has answered.
        assertTrue(player(viewer).isPlaying());
        waitFor(() -> "1".equals(text(host, R.id.live_broadcast_users_cont)));
        waitFor(() -> lastRoom().get("user_count").getAsInt() == 1);
        ViewGroup hearts = viewer.findViewById(R.id.heart_layout);
        waitFor(() -> hearts.getChildCount() > 0);

        // The viewer says something; the host hears it.
        click(viewer, R.id.live_activity_msg_showLinear);
        type(viewer, R.id.live_activity_contentEdit, "Salam");
        click(viewer, R.id.live_activity_sendBtn);
        ListView viewerChat = viewer.findViewById(R.id.live_to_chat_with_list);
        // The sent line is at index 1, after one earlier row; the host's list is polled until it
        // also holds two rows.
        assertEquals("Bahar: Salam", row(viewerChat, 1));
        ListView hostChat = host.findViewById(R.id.live_broadcast_msg_listView);
        waitFor(() -> hostChat.getAdapter().getCount() == 2);
        assertEquals("Bahar: Salam", row(hostChat, 1));

        // Switches the acting account before the host sends, so the reply is attributed to the
        // host's name in the viewer's list.
        actAs(1);
        click(host, R.id.live_broadcast_chat_showLinear);
        type(host, R.id.live_broadcast_bottom_chat_edit, "Xush keldingiz");
        click(host, R.id.live_broadcast_bottom_chat_send_btn);
        waitFor(() -> viewerChat.getAdapter().getCount() == 3);
        assertEquals("Aliye: Xush keldingiz", row(viewerChat, 2));
        // The activity from the earlier visit was destroyed, and its list still holds only its
        // single earlier row, showing it received nothing after leaving.
        ListView leftChat = visit.get().findViewById(R.id.live_to_chat_with_list);
        assertEquals("the room left hears no more", 1, leftChat.getAdapter().getCount());

        // The host's sheet leads to the host's page.
        actAs(2);
        // Opens the host's sheet, which is read through the shadow's latest dialog; tapping its
        // avatar must start the host's page with the host's id.
        click(viewer, R.id.user_bt);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Aliye", ((TextView) sheet.findViewById(R.id.user_name)).getText().toString());
        assertEquals("ئەگەشكۈچىلىرى 1", ((TextView) sheet.findViewById(R.id.fensi_tv)).getText().toString());
        assertEquals("ئەگەشكەنلىرى 0", ((TextView) sheet.findViewById(R.id.guanzhu_tv)).getText().toString());
        sheet.findViewById(R.id.avatar).performClick();
        Intent profile = nextStarted(viewer);
        assertEquals(ShortVideoPageActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(1, profile.getIntExtra("id", 0));

        // The host ends; the viewer sees the end and leaves.
        actAs(1);
        // Ending from the host side must make the viewer show its end panel, hide the hearts and
        // stop the player.
        click(host, R.id.live_broadcast_endBtn);
        waitFor(() -> shown(viewer, R.id.live_end_linear));
        assertFalse(shown(viewer, R.id.heart_layout));
        assertFalse(player(viewer).isPlaying());
        actAs(2);
        click(viewer, R.id.live_broadcast_end_exitBtn);
        assertTrue(viewer.isFinishing());
        // The listener for group "2" is still registered while the activity is only finishing, and
        // is removed by destroy.
        assertTrue(groupListener("2"));
        controller.pause().stop().destroy();
        assertFalse(groupListener("2"));
        // Waits until the room record is back to zero viewers and no LiveActivity is still
        // running.
        waitFor(() -> lastRoom().get("user_count").getAsInt() == 0 && !runs(LiveActivity.class));

        // Bahar never chose a sex; her room 9's sheet still shows her counters.
        actAs(1);
        LiveActivity other = open(LiveActivity.class, new Intent().putExtra("id", 9)).get();
        waitFor(() -> "bahar".equals(text(other, R.id.user_name)));
        // The click is repeated inside the poll, because performClick returns true once a listener
        // runs and the sheet's counters may fill in later.
        waitFor(() -> other.findViewById(R.id.user_bt).performClick()
                && "ئەگەشكۈچىلىرى 0".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.fensi_tv)).getText().toString()));
        assertEquals("ئەگەشكەنلىرى 1", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.guanzhu_tv)).getText().toString());
    }

    /** The live tab's rooms, once all are shown: the newest first. */
    private static GridView liveTab(Activity home, int rooms) {
        click(home, R.id.short_video_liveBtn);
        // A one-element array lets the lambda store the grid it finds, since a lambda can capture
        // only effectively final locals.
        GridView[] live = new GridView[1];
        waitFor(() -> (live[0] = home.findViewById(R.id.short_video_live_grid_pages_grid)) != null
                && count(live[0]) == rooms);
        return live[0];
    }

    /** The live tab's rooms go through the home tab's checks: the seeded room 9 is paid. */
    @Test
    public void aPaidRoomInTheLiveTabOffersToBeBought() {
        actAs(1);
        Activity home = launch(ShortVideoHomeActivity.class);
        // Only three rooms exist here because this test does not go live; position 2 is the last
        // of the three in newest-first order.
        liveTab(home, 3).performItemClick(null, 2, 0);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.buy_live_alert_buy_btn).isShown());
        // The purchase dialog replaces navigation, so no activity may have been started.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aRoomNoLongerLiveIsNotPlayed() throws Exception {
        actAs(2);
        // Opens room 1 from the second account; the test expects the internet-error toast and a
        // player that never started.
        LiveActivity viewer = open(LiveActivity.class, new Intent().putExtra("id", 1)).get();
        waitForToast(viewer.getText(R.string.internet_error));
        assertFalse(player(viewer).isPlaying());
    }
}
