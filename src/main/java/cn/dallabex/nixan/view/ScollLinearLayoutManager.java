package cn.dallabex.nixan.view;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/** A vertical list whose smooth scrolling is slow, for a background that drifts by itself. */
public class ScollLinearLayoutManager extends LinearLayoutManager {

    public ScollLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Only smoothScrollToPosition is slowed; scrollToPosition still jumps. At 480 dpi a pixel
        // takes about 10.4 ms.
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel: about 30 dp a second.
                return 5000f / displayMetrics.densityDpi;
            }
        };
        // The target must be set before the scroller starts.
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
