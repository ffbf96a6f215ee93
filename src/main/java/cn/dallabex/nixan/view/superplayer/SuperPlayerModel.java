package cn.dallabex.nixan.view.superplayer;

/** What SuperPlayerView plays. */
public class SuperPlayerModel {
    /**
     * Handed as it is to TXVodPlayer.startPlay; nothing else is read.
     */
    public String url;
}
