package cn.dallabex.nixan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.rtmp.TXLivePlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import cn.dallabex.nixan.activity.LiveBroadcastActivity;
import cn.dallabex.nixan.activity.shortVideoactivitys.LiveActivity;
import cn.dallabex.nixan.activity.shortVideoactivitys.ShortVideoHomeActivity;
import cn.dallabex.nixan.activity.shortVideoactivitys.ShortVideoPageActivity;

/** A viewer in a live room. Native graphics: the host's picked cover is decoded for its preview. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveViewerTest extends AppTest {
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /** Frames come only as a test moves the clock on (the hearts never stop while a room is open). */
    @Before
    public void framesFollowTheClock() {
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void leaveTheRooms() {
        for (ActivityController<? extends Activity> controller : opened) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type,
                intent.setClassName("cn.dallabex.nixan", type.getName())).setup();
        opened.add(controller);
        return controller;
    }

    /** Signs this seeded user in as LoginActivity leaves it; the chat service's caller is who is signed in. */
    private void actAs(int id) {
        signIn(id);
        JsonObject user = server.snapshot().getAsJsonArray("users").get(id - 1).getAsJsonObject();
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putString("name", user.get("name").getAsString())
                .putString("headimgurl", user.get("headimgurl").getAsString()).commit();
    }

    private JsonObject lastRoom() {
        JsonArray rooms = server.snapshot().getAsJsonArray("live_rooms");
        return rooms.get(rooms.size() - 1).getAsJsonObject();
    }

    /** User 1 sets up a room (cover, title, category) and starts it. */
    private LiveBroadcastActivity goLive() throws Exception {
        actAs(1);
        LiveBroadcastActivity host = open(LiveBroadcastActivity.class, new Intent()).get();
        click(host, R.id.live_broadcast_fengmianSelectedImg);
        Intent pick = nextStarted(host);
        File picked = new File(host.getCacheDir(), "cover.png");
        ImageIO.write(new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB), "png", picked);
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        String titleTip = host.getString(R.string.live_title_input_tips);
        waitFor(() -> host.findViewById(R.id.live_broadcast_startBtn).performClick() && titleTip.equals(latestToast()));
        type(host, R.id.live_broadcast_titleEdit, "Kechlik söhbet");
        click(host, R.id.live_broadcast_type_selectedText);
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.live_broadcast_type_alert_ListView);
        waitFor(() -> types.getAdapter() != null);
        types.performItemClick(null, 0, 0);
        click(host, R.id.live_broadcast_startBtn);
        waitFor(() -> shown(host, R.id.live_broadcast_startedRel));
        return host;
    }

    /** A chat row's name and text. */
    private static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.live_to_chat_nickName)).getText() + ": "
                + ((TextView) row.findViewById(R.id.live_to_chat_contentText)).getText();
    }

    private static TXLivePlayer player(LiveActivity viewer) throws Exception {
        Field field = LiveActivity.class.getDeclaredField("mLivePlayer");
        field.setAccessible(true);
        return (TXLivePlayer) field.get(viewer);
    }

    @Test
    public void aViewerWatchesChatsAndSeesTheEnd() throws Exception {
        LiveBroadcastActivity host = goLive();
        int roomId = lastRoom().get("id").getAsInt();

        // Bahar finds the room in the live tab.
        actAs(2);
        Activity home = launch(ShortVideoHomeActivity.class);
        click(home, R.id.short_video_liveBtn);
        GridView[] live = new GridView[1];
        waitFor(() -> (live[0] = home.findViewById(R.id.short_video_live_grid_pages_grid)) != null
                && live[0].getAdapter() != null && live[0].getAdapter().getCount() > 0);
        live[0].performItemClick(null, 0, 0);
        Intent enter = nextStarted(home);
        assertEquals(roomId, enter.getIntExtra("id", 0));

        ActivityController<LiveActivity> controller = open(LiveActivity.class, enter);
        LiveActivity viewer = controller.get();
        waitFor(() -> "aliye".equals(text(viewer, R.id.user_name)));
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
        assertEquals("Bahar: Salam", row(viewerChat, 1));
        ListView hostChat = host.findViewById(R.id.live_broadcast_msg_listView);
        waitFor(() -> hostChat.getAdapter().getCount() == 2);
        assertEquals("Bahar: Salam", row(hostChat, 1));

        actAs(1);
        click(host, R.id.live_broadcast_chat_showLinear);
        type(host, R.id.live_broadcast_bottom_chat_edit, "Xush keldingiz");
        click(host, R.id.live_broadcast_bottom_chat_send_btn);
        waitFor(() -> viewerChat.getAdapter().getCount() == 3);
        assertEquals("Aliye: Xush keldingiz", row(viewerChat, 2));

        // The host's sheet leads to the host's page.
        actAs(2);
        click(viewer, R.id.user_bt);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Aliye", ((TextView) sheet.findViewById(R.id.user_name)).getText().toString());
        sheet.findViewById(R.id.avatar).performClick();
        Intent profile = nextStarted(viewer);
        assertEquals(ShortVideoPageActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(1, profile.getIntExtra("id", 0));

        // The host ends; the viewer sees the end and leaves.
        actAs(1);
        click(host, R.id.live_broadcast_endBtn);
        waitFor(() -> shown(viewer, R.id.live_end_linear));
        assertFalse(shown(viewer, R.id.heart_layout));
        assertFalse(player(viewer).isPlaying());
        actAs(2);
        click(viewer, R.id.live_broadcast_end_exitBtn);
        assertTrue(viewer.isFinishing());
        controller.pause().stop().destroy();
        waitFor(() -> lastRoom().get("user_count").getAsInt() == 0);
    }

    @Test
    public void aRoomNoLongerLiveIsNotPlayed() throws Exception {
        actAs(2);
        LiveActivity viewer = open(LiveActivity.class, new Intent().putExtra("id", 1)).get();
        waitForToast(viewer.getText(R.string.internet_error));
        assertFalse(player(viewer).isPlaying());
    }
}
