package cn.dallabex.nixan.view.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import cn.dallabex.nixan.view.tkrefreshlayout.header.progresslayout.ProgressLayout;

/**
 * Wraps one scrolling view (its first child in the layout). Pulled down while that view is at its
 * top, it shows the header and calls onRefresh; pulled up while it is at its end, it shows a
 * footer and calls onLoadMore. A pull shorter than the header (footer) height springs back.
 * Heights are in dp. The bounce after a fling is not drawn: every caller turns it off
 * (setOverScrollRefreshShow(false), setOverScrollHeight(0)).
 */
public class TwinklingRefreshLayout extends FrameLayout {
    /**
     * A pull up must reach this height to load more.
     */
    private static final int FOOTER_DP = 50;

    private View content;
    private View header;
    private final ProgressLayout footer;
    private RefreshListenerAdapter listener;
    private float density;
    /**
     * In pixels. At density 2 they are 160, 240 and 100 px.
     */
    private float headerHeight, maxHeadHeight, footerHeight;
    private boolean floatRefresh, enableRefresh = true, enableLoadmore = true, autoLoadMore;
    /**
     * startPending lets finishRefreshing cancel a startRefresh whose posted run has not happened
     * yet.
     */
    private boolean refreshing, loading, startPending;
    private final int touchSlop;
    private float downY, lastY;
    /** Distance pulled: positive down (refresh), negative up (load more). */
    private float pulled;

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        headerHeight = 80 * density;
        maxHeadHeight = 120 * density;
        footerHeight = FOOTER_DP * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        footer = new ProgressLayout(context);
        footer.setVisibility(GONE);
        // Fires for any scroll in the window, not only the content's. A height of 0 means not yet
        // laid out, which must not count as at the end. startLoadmore ignores repeats while
        // loading.
        getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (autoLoadMore && content != null && content.getHeight() > 0 && !content.canScrollVertically(1)) {
                    startLoadmore();
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The scrolling view must be the first child. The footer is added after it, so it draws
        // above it. When built in code rather than inflated, content stays null and every touch is
        // ignored.
        content = getChildAt(0);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, (int) footerHeight, Gravity.BOTTOM));
    }

    public void setHeaderView(View view) {
        // Only one header at a time: the old one leaves the layout and the new one starts hidden.
        if (header != null) {
            removeView(header);
        }
        header = view;
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, (int) headerHeight, Gravity.TOP));
    }

    public void setHeaderHeight(float dp) {
        headerHeight = dp * density;
        if (header != null) {
            // Non-null: addView in setHeaderView gave it params.
            header.getLayoutParams().height = (int) headerHeight;
            header.requestLayout();
        }
    }

    public void setMaxHeadHeight(float dp) {
        // It caps the pull both ways. Below headerHeight, a pull never refreshes; below
        // footerHeight, a pull never loads more.
        maxHeadHeight = dp * density;
    }

    /** With float refresh the list goes back in place while refreshing and the header floats over it. */
    public void setFloatRefresh(boolean floatRefresh) {
        this.floatRefresh = floatRefresh;
    }

    /**
     * Ignored.
     */
    public void setOverScrollRefreshShow(boolean show) {
    }

    /**
     * Ignored.
     */
    public void setOverScrollHeight(float dp) {
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    /** Loads more as soon as the list is scrolled to its end, without a pull. */
    public void setAutoLoadMore(boolean auto) {
        autoLoadMore = auto;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    /**
     * Shows the header and calls onRefresh, after the caller has finished setting up; not when
     * finishRefreshing came first (a load that answered before the first frame).
     */
    public void startRefresh() {
        // Set before posting, so a finishRefreshing between now and the run cancels it.
        startPending = true;
        post(new Runnable() {
            @Override
            public void run() {
                // A refresh already running from a pull gets no second onRefresh.
                if (startPending && !refreshing) {
                    refreshing = true;
                    showHeader();
                    if (listener != null) {
                        listener.onRefresh(TwinklingRefreshLayout.this);
                    }
                }
            }
        });
    }

    public void finishRefreshing() {
        startPending = false;
        // When nothing is refreshing, it only cancels a pending start.
        if (refreshing) {
            refreshing = false;
            if (header != null) {
                header.setVisibility(GONE);
            }
            moveContent(0);
        }
    }

    public void finishLoadmore() {
        if (loading) {
            loading = false;
            footer.setVisibility(GONE);
            moveContent(0);
        }
    }

    private void startLoadmore() {
        // One load at a time, never during a refresh. The flag also stops auto load.
        if (!loading && !refreshing && enableLoadmore) {
            loading = true;
            footer.setVisibility(VISIBLE);
            footer.bringToFront();
            // Lifts the list by the footer's height to uncover it.
            moveContent(-footerHeight);
            if (listener != null) {
                listener.onLoadMore(this);
            }
        }
    }

    private void showHeader() {
        if (header != null) {
            header.setVisibility(VISIBLE);
            header.bringToFront();
        }
        // With float refresh the list stays put and the header covers it.
        moveContent(floatRefresh ? 0 : headerHeight);
    }

    private void moveContent(float y) {
        if (content != null) {
            // A new animate() takes over any running translation, so the last target wins.
            content.animate().translationY(y).setDuration(200).start();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing or loading, all touches go to the list; no new pull starts until the
        // finish call.
        if (content == null || refreshing || loading) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                pulled = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                lastY = ev.getY();
                // dy is from the down point, not the last move. A pull is taken only past the
                // slop, in an enabled direction, with the list already at that edge.
                return (dy > touchSlop && enableRefresh && !content.canScrollVertically(-1))
                        || (dy < -touchSlop && enableLoadmore && !content.canScrollVertically(1));
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (content == null || refreshing || loading) {
            return false;
        }
        switch (ev.getActionMasked()) {
            // True so the rest of the gesture comes here.
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                pulled = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Half the finger's travel, up to the largest height allowed.
                pulled += (ev.getY() - lastY) / 2;
                lastY = ev.getY();
                // With refresh off the pull cannot go below 0 (downward); with load more off it
                // cannot go above 0 (upward).
                pulled = enableRefresh ? Math.min(pulled, maxHeadHeight) : Math.min(pulled, 0);
                pulled = enableLoadmore ? Math.max(pulled, -maxHeadHeight) : Math.max(pulled, 0);
                content.setTranslationY(pulled);
                if (header != null) {
                    header.setVisibility(pulled > 0 ? VISIBLE : GONE);
                }
                return true;
            case MotionEvent.ACTION_UP:
            // Cancel counts as a release, so a cancelled gesture past the mark still triggers.
            case MotionEvent.ACTION_CANCEL:
                // In pixels: at density 2 a refresh needs 160 px of pull, that is 320 px of finger
                // travel.
                if (pulled >= headerHeight) {
                    refreshing = true;
                    // The list animates from where the finger left it to the header height.
                    showHeader();
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                } else if (-pulled >= footerHeight) {
                    startLoadmore();
                } else {
                    if (header != null) {
                        header.setVisibility(GONE);
                    }
                    // Too short: the list springs back and nothing is called.
                    moveContent(0);
                }
                pulled = 0;
                return true;
        }
        return false;
    }
}
