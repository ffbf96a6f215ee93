package com.twotoasters.jazzylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Stand-in for the JazzyListView library (not in the registry): a ListView that animates each row
 * as it comes into view with the set effect.
 */
public class JazzyListView extends ListView {
    private JazzyEffect effect;
    private int shownFirst = -1, shownLast = -1;

    public JazzyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(JazzyEffect effect) {
        this.effect = effect;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        shownFirst = shownLast = -1;
        super.setAdapter(adapter);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        animateNewRows();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        animateNewRows();
    }

    private void animateNewRows() {
        int first = getFirstVisiblePosition();
        if (effect != null) {
            for (int i = 0; i < getChildCount(); i++) {
                int position = first + i;
                // Before rows are recorded, every visible row animates, unlike the library, which
                // just records that first view and animates only while scrolling.
                if (shownFirst < 0 || position < shownFirst || position > shownLast) {
                    effect.animate(getChildAt(i), position < shownFirst ? -1 : 1);
                }
            }
        }
        shownFirst = first;
        shownLast = first + getChildCount() - 1;
    }
}
