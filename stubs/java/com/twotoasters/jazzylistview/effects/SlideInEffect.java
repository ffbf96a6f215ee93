package com.twotoasters.jazzylistview.effects;

import android.view.View;

import com.twotoasters.jazzylistview.JazzyEffect;

/** Stand-in for JazzyListView's slide-in effect: a new row slides in from the side it came from. */
public class SlideInEffect implements JazzyEffect {
    @Override
    public void animate(View item, int direction) {
        item.setTranslationY(item.getHeight() / 2f * direction);
        item.animate().translationY(0).setDuration(600).start();
    }
}
