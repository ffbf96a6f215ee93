package com.twotoasters.jazzylistview;

import android.view.View;

/**
 * Stand-in for the JazzyListView library's row effect (not in the registry): how a row that comes
 * into view is animated. direction is 1 when the list scrolls down (rows come from below), -1 up.
 */
public interface JazzyEffect {
    void animate(View item, int direction);
}
