package cn.dallabex.nixan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.dallabex.nixan.activity.SearchRecordShortVideoActivity;

public class SearchRecordShortVideoTest extends AppTest {

    @Test
    public void aFoundShortVideoPlaysSeeksAndShares() {
        SearchRecordShortVideoActivity player = launch(SearchRecordShortVideoActivity.class, new Intent()
                .putExtra("url", "https://api.example/uploads/short1.mp4").putExtra("content", "Tagh bagrida"));
        assertEquals("Tagh bagrida", text(player, R.id.short_video_item_contentText));
        waitFor(() -> player.mPlayer.isPlaying());

        SeekBar seekBar = player.findViewById(R.id.tagxak_seekbar);
        seekBar.setMax(90);
        org.robolectric.Shadows.shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 40, true);
        waitFor(() -> player.mPlayer.getCurrentPlaybackTime() >= 40);

        click(player, R.id.share_ln_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_short_video_wechat_linear).performClick();
        assertEquals(player.getString(R.string.share_no), latestToast());
        assertTrue(player.mPlayer.isPlaying());
    }
}
