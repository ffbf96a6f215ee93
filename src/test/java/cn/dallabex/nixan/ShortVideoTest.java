package cn.dallabex.nixan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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
import cn.dallabex.nixan.fragment.shortVideofragments.ShortVideoVerticalViewPagerFragment;

public class ShortVideoTest extends AppTest {

    @Before
    public void framesFollowTheClock() {
        ShadowChoreographer.setPaused(true);
    }

    /** Whether the server holds a row of this table with these values. */
    private boolean holds(String table, String... keyValues) {
        JsonArray rows = server.snapshot().getAsJsonArray(table);
        for (JsonElement row : rows) {
            boolean all = true;
            for (int i = 0; i < keyValues.length; i += 2) {
                JsonElement value = row.getAsJsonObject().get(keyValues[i]);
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
        home[0] = launch(ShortVideoHomeActivity.class);
        RecyclerView[] feed = new RecyclerView[1];
        waitFor(() -> (feed[0] = home[0].findViewById(R.id.activity_short_video_page_recyclerView)) != null
                && feed[0].getAdapter() != null && feed[0].findViewHolderForAdapterPosition(0) != null);
        return feed[0];
    }

    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
    }

    @Test
    public void theFeedPlaysPausesLikesFollowsAndTakesComments() {
        signIn(1);
        Activity[] home = new Activity[1];
        RecyclerView feed = openFeed(home);
        assertEquals(4, feed.getAdapter().getItemCount());
        VideoViewHolder first = (VideoViewHolder) feed.findViewHolderForAdapterPosition(0);
        assertEquals("Méning dersim", first.content.getText().toString());
        waitFor(() -> ShortVideoVerticalViewPagerFragment.mLivePlayer.isPlaying());

        // A tap pauses, another plays on.
        touch(first.love);
        waitFor(() -> first.playIcon.getVisibility() == View.VISIBLE);
        assertFalse(ShortVideoVerticalViewPagerFragment.mLivePlayer.isPlaying());
        touch(first.love);
        waitFor(() -> ShortVideoVerticalViewPagerFragment.mLivePlayer.isPlaying());

        // A double tap likes once, with a heart; the heart button takes the like back.
        touch(first.love);
        touch(first.love);
        assertEquals(1, first.love.getChildCount());
        waitFor(() -> holds("short_video_favs", "user_id", "1", "video_id", "6"));
        assertEquals("1", first.fav.getText().toString());
        first.heart.performClick();
        waitFor(() -> !holds("short_video_favs", "user_id", "1", "video_id", "6"));
        assertEquals("0", first.fav.getText().toString());

        // Following the author.
        assertEquals(View.VISIBLE, first.guanzhuImg.getVisibility());
        first.guanzhuImg.performClick();
        assertEquals(View.GONE, first.guanzhuImg.getVisibility());
        waitFor(() -> holds("short_video_follows", "user_id", "1", "follow_id", "2"));

        // The comments, and a new one.
        first.info.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView comments = sheet.findViewById(R.id.listView);
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 2);
        sheet.findViewById(R.id.short_video_inkas_edit).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input_text_msg_dialog_edit)).setText("Yaxshi ikken");
        input.findViewById(R.id.input_text_msg_dialog_send).performClick();
        waitForToast(home[0].getText(R.string.send_inkas_yes));
        assertTrue(holds("short_video_comments", "user_id", "1", "video_id", "6", "content", "Yaxshi ikken"));
        waitFor(() -> "3".equals(((VideoViewHolder) feed.findViewHolderForAdapterPosition(0)).comment.getText().toString()));

        // Paging down plays the next video; the last one loads the next page.
        feed.smoothScrollToPosition(3);
        waitFor(() -> feed.getAdapter().getItemCount() == 6);
        home[0].finish();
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
}
