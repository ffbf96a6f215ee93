package cn.dallabex.nixan.view.superplayer;

/**
 * getPlayerMode only ever returns WINDOW.
 */
public class SuperPlayerDef {

    /** Where the player shows: in its place on the screen, or floating over other screens. */
    public enum PlayerMode {
        WINDOW,
        FLOAT
    }
}
