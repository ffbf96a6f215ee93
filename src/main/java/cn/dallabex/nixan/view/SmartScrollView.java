package cn.dallabex.nixan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener when the user scrolls it to the bottom or the top, or
 * pulls on past an end (with content shorter than the view, that end is the bottom).
 */
public class SmartScrollView extends ScrollView {
    private ISmartScrollChangedListener listener;

    public interface ISmartScrollChangedListener {
        void onScrolledToBottom();

        void onScrolledToTop();
    }

    public SmartScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScrollChangedListener(ISmartScrollChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Every scroll step checks both ends, so the listener may be told again and again while it
        // stays at an end.
        report();
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // Pulling past an end changes no scroll position, so only this callback sees it.
        if (clampedY) {
            report();
        }
    }

    private void report() {
        // Without a child there is no content height to compare.
        if (listener == null || getChildCount() == 0) {
            return;
        }
        // ">=" also covers content shorter than the view. With a 1000 px child in an 800 px view,
        // scrollY 200 is the bottom.
        if (getScrollY() + getHeight() >= getChildAt(0).getHeight()) {
            listener.onScrolledToBottom();
        } else if (getScrollY() == 0) {
            listener.onScrolledToTop();
        }
    }
}
