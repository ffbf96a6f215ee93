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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMValueCallback;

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
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import cn.dallabex.nixan.activity.LiveBroadcastActivity;
import cn.dallabex.nixan.activity.shortVideoactivitys.LiveHuifangPlayerActivity;
import cn.dallabex.nixan.fragment.shortVideofragments.ShortVideoHuifangGridFragment;
import cn.dallabex.nixan.view.tkrefreshlayout.TwinklingRefreshLayout;

/** Native graphics: the picked cover is decoded for its preview. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveTest extends AppTest {

    /**
     * Frames come only as a test moves the clock on: otherwise the floating hearts, which never
     * stop during a live, would have each idle run their animations, and the clock, on and on.
     */
    @Before
    public void framesFollowTheClock() {
        ShadowChoreographer.setPaused(true);
    }

    private final List<ActivityController<LiveBroadcastActivity>> opened = new ArrayList<>();

    /** Leaves the live screens still open, which ends their heart and timer threads. */
    @After
    public void leaveTheRooms() {
        for (ActivityController<LiveBroadcastActivity> controller : opened) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    private ActivityController<LiveBroadcastActivity> open() {
        ActivityController<LiveBroadcastActivity> controller = Robolectric.buildActivity(LiveBroadcastActivity.class,
                new Intent().setClassName("cn.dallabex.nixan", LiveBroadcastActivity.class.getName())).setup();
        opened.add(controller);
        return controller;
    }

    /**
     * Signs this seeded user in as LoginActivity leaves it. The chat service takes the user signed
     * in at each call as its caller, so a test switches users to play a viewer beside the host.
     */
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

    /** Picks a cover in the gallery and waits until it is uploaded: the start then asks for a title. */
    private static void pickCover(LiveBroadcastActivity host) throws Exception {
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
    private static void pickCategory(LiveBroadcastActivity host, int position) {
        click(host, R.id.live_broadcast_type_selectedText);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.live_broadcast_type_alert_ListView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, position, 0);
        assertFalse(dialog.isShowing());
    }

    /** The signed-in user 1 sets up a room and starts it. */
    private ActivityController<LiveBroadcastActivity> goLive() throws Exception {
        actAs(1);
        ActivityController<LiveBroadcastActivity> controller = open();
        LiveBroadcastActivity host = controller.get();
        pickCover(host);
        type(host, R.id.live_broadcast_titleEdit, "Kechlik söhbet");
        pickCategory(host, 0);
        click(host, R.id.live_broadcast_startBtn);
        waitFor(() -> shown(host, R.id.live_broadcast_startedRel));
        return controller;
    }

    /** A chat row's name and text. */
    private static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.live_to_chat_nickName)).getText() + ": "
                + ((TextView) row.findViewById(R.id.live_to_chat_contentText)).getText();
    }

    /** Records whether the call succeeded. */
    private static V2TIMCallback done(Boolean[] flag) {
        return new V2TIMCallback() {
            @Override
            public void onSuccess() {
                flag[0] = true;
            }

            @Override
            public void onError(int code, String desc) {
                flag[0] = false;
            }
        };
    }

    @Test
    public void goingLiveAsksForEachItemThenCreatesTheRoom() throws Exception {
        LiveBroadcastActivity host = open().get();
        // The video view holds its own surface; the camera preview comes beside it.
        assertEquals("the camera preview", 2, ((ViewGroup) host.findViewById(R.id.pusher_tx_cloud_view)).getChildCount());
        click(host, R.id.live_broadcast_startBtn);
        assertEquals(host.getString(R.string.live_fengmian_select_tips), latestToast());
        pickCover(host);
        type(host, R.id.live_broadcast_titleEdit, "Ana til derisi");
        click(host, R.id.live_broadcast_startBtn);
        assertEquals(host.getString(R.string.live_type_select_tips), latestToast());
        pickCategory(host, 1);
        assertEquals("Söhbet", text(host, R.id.live_broadcast_type_selectedText));
        host.findViewById(R.id.lesson_price_switchs).performClick();
        assertEquals(" ھەقلىق ", text(host, R.id.switch_title));
        assertTrue(shown(host, R.id.lesson_price_line));
        type(host, R.id.lesson_price_edit, "5");

        // Nobody signed in: the server refuses the room.
        click(host, R.id.live_broadcast_startBtn);
        waitForToast(host.getString(R.string.started_live_no));
        assertFalse(shown(host, R.id.live_broadcast_startedRel));

        actAs(1);
        click(host, R.id.live_broadcast_startBtn);
        waitFor(() -> shown(host, R.id.live_broadcast_startedRel));
        assertFalse(shown(host, R.id.live_broadcast_notStartRel));
        JsonObject room = lastRoom();
        assertEquals("Ana til derisi", room.get("title").getAsString());
        assertEquals(2, room.get("category_id").getAsInt());
        assertEquals(1, room.get("is_free").getAsInt());
        assertEquals("5", room.get("price").getAsString());
        assertEquals(-1, room.get("pepoles_count").getAsInt());
        assertTrue(room.get("img").getAsString().endsWith(".jpg"));
        ListView chat = host.findViewById(R.id.live_broadcast_msg_listView);
        assertEquals(1, chat.getAdapter().getCount());
        assertEquals(": " + server.snapshot().get("live_agree").getAsString(), row(chat, 0));
        ViewGroup hearts = host.findViewById(R.id.heart_layout);
        waitFor(() -> hearts.getChildCount() > 0);
    }

    @Test
    public void theHostsControlsAndTheChatWithAViewer() throws Exception {
        ActivityController<LiveBroadcastActivity> controller = goLive();
        LiveBroadcastActivity host = controller.get();
        click(host, R.id.live_broadcast_beautyBtn);
        assertTrue(shown(host, R.id.beauty_panel));
        assertFalse(shown(host, R.id.live_broadcast_startBtn));
        click(host, R.id.beauty_panel_close);
        assertFalse(shown(host, R.id.beauty_panel));
        assertTrue(shown(host, R.id.live_broadcast_startBtn));
        click(host, R.id.live_broadcast_switchCameraBtn);
        assertEquals(2, ((ViewGroup) host.findViewById(R.id.pusher_tx_cloud_view)).getChildCount());
        click(host, R.id.liveMicroPhoneImg);
        ImageView microphone = host.findViewById(R.id.liveMicroPhoneImg);
        assertEquals(R.mipmap.live_microphone_off, shadowOf(microphone.getDrawable()).getCreatedFromResId());
        click(host, R.id.liveMicroPhoneImg);
        assertEquals(R.mipmap.live_microphone_on, shadowOf(microphone.getDrawable()).getCreatedFromResId());

        // A viewer joins the room's group and listens.
        String group = lastRoom().get("groupid").getAsString();
        List<String> heard = new ArrayList<>();
        actAs(2);
        Boolean[] joined = {null};
        V2TIMManager.getInstance().joinGroup(group, "Bahar", done(joined));
        V2TIMManager.getInstance().addSimpleMsgListener(new V2TIMSimpleMsgListener() {
            @Override
            public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
                heard.add(sender.getNickName() + ": " + text);
            }
        });
        RecyclerView viewers = host.findViewById(R.id.see_live_users_RecyclerView);
        waitFor(() -> joined[0] == Boolean.TRUE && "1".equals(text(host, R.id.live_broadcast_users_cont)));
        assertEquals(1, viewers.getAdapter().getItemCount());

        actAs(1);
        click(host, R.id.live_broadcast_chat_showLinear);
        assertTrue(shown(host, R.id.live_broadcast_bottom_chatLinear));
        click(host, R.id.live_broadcast_bottom_chat_send_btn);
        assertEquals(host.getString(R.string.live_tall_input_msg_tips), latestToast());
        type(host, R.id.live_broadcast_bottom_chat_edit, "Salam");
        click(host, R.id.live_broadcast_bottom_chat_send_btn);
        assertFalse(shown(host, R.id.live_broadcast_bottom_chatLinear));
        ListView chat = host.findViewById(R.id.live_broadcast_msg_listView);
        assertEquals("Aliye: Salam", row(chat, 1));
        waitFor(() -> heard.contains("Aliye: Salam"));

        actAs(2);
        V2TIMManager.getInstance().sendGroupTextMessage("Yaxshimu", group, 0, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage message) {
            }

            @Override
            public void onError(int code, String desc) {
                throw new AssertionError(desc);
            }
        });
        waitFor(() -> chat.getAdapter().getCount() == 3);
        assertEquals("Bahar: Yaxshimu", row(chat, 2));
        V2TIMManager.getInstance().quitGroup(group, done(joined));
        waitFor(() -> "0".equals(text(host, R.id.live_broadcast_users_cont)));
        assertEquals(0, viewers.getAdapter().getItemCount());
        actAs(1);
    }

    @Test
    public void theEndStopsTheLiveAndShowsItsLength() throws Exception {
        ActivityController<LiveBroadcastActivity> controller = goLive();
        LiveBroadcastActivity host = controller.get();
        String group = lastRoom().get("groupid").getAsString();
        actAs(2);
        Boolean[] joined = {null};
        boolean[] dismissed = {false};
        V2TIMManager.getInstance().joinGroup(group, "Bahar", done(joined));
        V2TIMManager.getInstance().setGroupListener(new V2TIMGroupListener() {
            @Override
            public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
                dismissed[0] = true;
            }
        });
        long started = System.currentTimeMillis();
        waitFor(() -> joined[0] == Boolean.TRUE && System.currentTimeMillis() - started > 1300);

        actAs(1);
        click(host, R.id.live_broadcast_endBtn);
        assertTrue(shown(host, R.id.live_end_linear));
        assertFalse(shown(host, R.id.live_broadcast_startedRel));
        assertFalse(shown(host, R.id.heart_layout));
        assertTrue(text(host, R.id.live_broadcast_end_time), text(host, R.id.live_broadcast_end_time).matches("00:00:0[1-9]"));
        assertEquals("Aliye", text(host, R.id.live_broadcast_end_userName));
        waitFor(() -> dismissed[0]);
        waitFor(() -> lastRoom().get("status").getAsInt() == 0);
        Boolean[] again = {null};
        actAs(2);
        V2TIMManager.getInstance().joinGroup(group, "Bahar", done(again));
        waitFor(() -> again[0] != null);
        assertFalse("the group is gone", again[0]);

        actAs(1);
        click(host, R.id.live_broadcast_end_exitBtn);
        assertTrue(host.isFinishing());
        controller.pause().stop().destroy();
        assertEquals("the camera is off", 1, ((ViewGroup) host.findViewById(R.id.pusher_tx_cloud_view)).getChildCount());
    }


    @Test
    public void replaysPageAndATapPlaysOne() {
        signIn(1);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ShortVideoHuifangGridFragment()).commitNow();
        GridView grid = host.findViewById(R.id.all_live_gridView);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
        TwinklingRefreshLayout refresh = host.findViewById(R.id.all_live_refreshLayout);
        pullUp(refresh);
        waitFor(() -> grid.getAdapter().getCount() == 8);
        pullUp(refresh);
        waitForToast(host.getText(R.string.no_msg));
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("Resim sizish", ((TextView) cell.findViewById(R.id.title)).getText().toString());
        assertEquals(host.getString(R.string.liveFinish), ((TextView) cell.findViewById(R.id.all_live_status_text)).getText().toString());

        grid.performItemClick(null, 0, 0);
        Intent intent = nextStarted(host);
        assertEquals("https://api.example/uploads/replay.mp4", intent.getStringExtra("url"));
        LiveHuifangPlayerActivity player = launch(LiveHuifangPlayerActivity.class, intent);
        assertEquals("aliye", text(player, R.id.live_huifang_player_name));
        VideoView video = player.findViewById(R.id.live_huifang_player_video);
        assertEquals("https://api.example/uploads/replay.mp4", shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
    }
}
