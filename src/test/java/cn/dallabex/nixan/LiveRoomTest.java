package cn.dallabex.nixan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.live2.impl.V2TXLivePusherImpl;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import cn.dallabex.nixan.activity.LiveBroadcastActivity;

/** What the live-room tests share: the host going live, switching users, the screens left open. */
public abstract class LiveRoomTest extends AppTest {

    /**
     * Frames come only as a test moves the clock on: otherwise the floating hearts, which never
     * stop during a live, would have each idle run their animations, and the clock, on and on.
     */
    @Before
    public void framesFollowTheClock() {
        ShadowChoreographer.setPaused(true);
    }

    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /** Leaves the live screens still open, which ends their heart and timer threads. */
    @After
    public void leaveTheRooms() {
        for (ActivityController<? extends Activity> controller : opened) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        V2TXLivePusherImpl.setLicensed(false);
    }

    protected <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type,
                intent.setClassName("cn.dallabex.nixan", type.getName())).setup();
        opened.add(controller);
        return controller;
    }

    /**
     * Signs this seeded user in as LoginActivity leaves it. The chat service takes the user signed
     * in at each call as its caller, so a test switches users to play a viewer beside the host.
     */
    protected void actAs(int id) {
        signIn(id);
        JsonObject user = server.snapshot().getAsJsonArray("users").get(id - 1).getAsJsonObject();
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putString("name", user.get("name").getAsString())
                .putString("headimgurl", user.get("headimgurl").getAsString()).commit();
    }

    protected JsonObject lastRoom() {
        JsonArray rooms = server.snapshot().getAsJsonArray("live_rooms");
        return rooms.get(rooms.size() - 1).getAsJsonObject();
    }

    /** Picks a cover in the gallery and waits until it is uploaded: the start then asks for a title. */
    protected static void pickCover(LiveBroadcastActivity host) throws Exception {
        click(host, R.id.live_broadcast_fengmianSelectedImg);
        Intent pick = nextStarted(host);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(host.getCacheDir(), "cover.png");
        ImageIO.write(new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB), "png", picked);
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        String titleTip = host.getString(R.string.live_title_input_tips);
        waitFor(() -> host.findViewById(R.id.live_broadcast_startBtn).performClick() && titleTip.equals(latestToast()));
    }

    /** Opens the category dialog and picks the category at this position. */
    protected static void pickCategory(LiveBroadcastActivity host, int position) {
        click(host, R.id.live_broadcast_type_selectedText);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.live_broadcast_type_alert_ListView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, position, 0);
        assertFalse(dialog.isShowing());
    }

    /** The signed-in user 1 sets up a room, with a licence for the pusher, short of starting it. */
    protected ActivityController<LiveBroadcastActivity> setUpRoom() throws Exception {
        actAs(1);
        V2TXLivePusherImpl.setLicensed(true);
        ActivityController<LiveBroadcastActivity> controller = open(LiveBroadcastActivity.class, new Intent());
        LiveBroadcastActivity host = controller.get();
        pickCover(host);
        type(host, R.id.live_broadcast_titleEdit, "Kechlik söhbet");
        pickCategory(host, 0);
        return controller;
    }

    /** The signed-in user 1 sets up a room and starts it, with a licence for the pusher. */
    protected ActivityController<LiveBroadcastActivity> goLive() throws Exception {
        ActivityController<LiveBroadcastActivity> controller = setUpRoom();
        LiveBroadcastActivity host = controller.get();
        click(host, R.id.live_broadcast_startBtn);
        waitFor(() -> shown(host, R.id.live_broadcast_startedRel));
        waitFor(() -> lastRoom().get("status").getAsInt() == 1);
        return controller;
    }

    /** Whether a thread this screen started still runs. */
    protected static boolean runs(Class<? extends Activity> screen) {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(screen.getName() + "$")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** How many chat listeners the chat service holds for this user. */
    @SuppressWarnings("unchecked")
    protected static int chatListeners(String user) throws Exception {
        Field field = V2TIMManager.class.getDeclaredField("msgListeners");
        field.setAccessible(true);
        List<?> listeners = ((Map<String, List<?>>) field.get(null)).get(user);
        return listeners == null ? 0 : listeners.size();
    }

    /** Whether the chat service holds a group listener for this user. */
    @SuppressWarnings("unchecked")
    protected static boolean groupListener(String user) throws Exception {
        Field field = V2TIMManager.class.getDeclaredField("groupListeners");
        field.setAccessible(true);
        return ((Map<String, ?>) field.get(null)).get(user) != null;
    }

    /** A chat row's name and text. */
    protected static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.live_to_chat_nickName)).getText() + ": "
                + ((TextView) row.findViewById(R.id.live_to_chat_contentText)).getText();
    }
}
