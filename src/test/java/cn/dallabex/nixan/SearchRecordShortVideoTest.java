/*
 * Opens the search-result video player with a URL extra and a caption extra. It checks that the
 * video plays, stops while the screen is stopped, and resumes afterwards. It also checks that
 * playback follows the seek bar and keeps going after a share attempt that only shows the share_no
 * toast.
 */
package cn.dallabex.nixan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.dallabex.nixan.activity.SearchRecordShortVideoActivity;

public class SearchRecordShortVideoTest extends AppTest {

    @Test
    public void aFoundShortVideoPlaysSeeksAndShares() {
        ActivityController<SearchRecordShortVideoActivity> screen = Robolectric.buildActivity(SearchRecordShortVideoActivity.class,
                new Intent().setClassName("cn.dallabex.nixan", SearchRecordShortVideoActivity.class.getName())
                        .putExtra("url", "https://api.example/uploads/short1.mp4").putExtra("content", "Tagh bagrida")).setup();
        SearchRecordShortVideoActivity player = screen.get();
        assertEquals("Tagh bagrida", text(player, R.id.short_video_item_contentText));
        waitFor(() -> player.mPlayer.isPlaying());
        // Left for a while and come back to, the video plays on.
        screen.pause().stop();
        assertFalse(player.mPlayer.isPlaying());
        screen.restart().resume();
        waitFor(() -> player.mPlayer.isPlaying());

        SeekBar seekBar = player.findViewById(R.id.tagxak_seekbar);
        // The maximum is set first so that a progress of 40 lies inside the bar's range.
        seekBar.setMax(90);
        // The registered listener is called directly with fromUser set to true, standing for a
        // user drag; calling setProgress alone would report fromUser as false.
        org.robolectric.Shadows.shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 40, true);
        // This waits rather than asserting at once, because the seek reaches the player
        // asynchronously.
        waitFor(() -> player.mPlayer.getCurrentPlaybackTime() >= 40);

        click(player, R.id.share_ln_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_short_video_wechat_linear).performClick();
        assertEquals(player.getString(R.string.share_no), latestToast());
        assertTrue(player.mPlayer.isPlaying());
    }
}
