/*
 * Once attachToActivity has wrapped the content, a ViewDragHelper moves it along one axis.
 * DragCallback clamps the offset between 0 and the full width or height in the set direction, and
 * turns it into a fraction. That fraction goes to the listener and dims the mask drawn beneath to
 * maskAlpha times (1 - fraction). On release with width 1000 and factor 0.5, a page at 600 settles
 * out to 1000 and one at 400 back to 0, with computeScroll driving the slide. At rest at fraction
 * 0 or 1, the listener hears the swipe finished.
 */
package com.gw.swipeback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.customview.widget.ViewDragHelper;

/**
 * Stand-in for the swipe-back library's SwipeBackLayout (not served by the registry): a layout
 * around an activity's content that lets the user drag the page away in the set direction. Past
 * the set factor of the page's size the page is let go off-screen; short of it, it springs back.
 * Only the members the app calls.
 */
public class SwipeBackLayout extends FrameLayout {

    public static final int FROM_LEFT = 1;
    public static final int FROM_RIGHT = 2;
    public static final int FROM_TOP = 4;
    public static final int FROM_BOTTOM = 8;

    public interface OnSwipeBackListener {
        void onViewPositionChanged(View mView, float swipeBackFraction, float swipeBackFactor);

        void onViewSwipeFinished(View mView, boolean isEnd);
    }

    private final ViewDragHelper dragHelper;
    private int directionMode = FROM_LEFT;
    private int maskAlpha = 125;
    private float swipeBackFactor = 0.5f;
    private float fraction;
    private View content;
    private OnSwipeBackListener listener;

    public SwipeBackLayout(Context context) {
        super(context);
        setWillNotDraw(false);
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
    }

    public void setDirectionMode(int directionMode) {
        this.directionMode = directionMode;
    }

    public void setMaskAlpha(int maskAlpha) {
        this.maskAlpha = Math.max(0, Math.min(255, maskAlpha));
    }

    public void setSwipeBackFactor(float swipeBackFactor) {
        this.swipeBackFactor = Math.max(0f, Math.min(1f, swipeBackFactor));
    }

    public void setSwipeBackListener(OnSwipeBackListener listener) {
        this.listener = listener;
    }

    /** Moves the activity's content into this layout, which takes its place in the window. */
    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View child = decor.getChildAt(0);
        decor.removeView(child);
        child.setBackground(new ColorDrawable(Color.TRANSPARENT));
        content = child;
        addView(child);
        decor.addView(this);
    }

    private boolean horizontal() {
        return directionMode == FROM_LEFT || directionMode == FROM_RIGHT;
    }

    private int range() {
        return horizontal() ? getWidth() : getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.drawColor(Color.argb((int) (maskAlpha * (1 - fraction)), 0, 0, 0));
        super.dispatchDraw(canvas);
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return child == content;
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            return horizontal() ? range() : 0;
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            return horizontal() ? 0 : range();
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            if (directionMode == FROM_LEFT) return Math.max(0, Math.min(left, range()));
            if (directionMode == FROM_RIGHT) return Math.min(0, Math.max(left, -range()));
            return 0;
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            if (directionMode == FROM_TOP) return Math.max(0, Math.min(top, range()));
            if (directionMode == FROM_BOTTOM) return Math.min(0, Math.max(top, -range()));
            return 0;
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            fraction = range() == 0 ? 0 : Math.abs(horizontal() ? left : top) / (float) range();
            invalidate();
            if (listener != null) {
                listener.onViewPositionChanged(changedView, fraction, swipeBackFactor);
            }
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            int sign = directionMode == FROM_LEFT || directionMode == FROM_TOP ? 1 : -1;
            int end = fraction >= swipeBackFactor ? sign * range() : 0;
            if (horizontal()) {
                dragHelper.settleCapturedViewAt(end, 0);
            } else {
                dragHelper.settleCapturedViewAt(0, end);
            }
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE && listener != null && (fraction == 0 || fraction == 1)) {
                listener.onViewSwipeFinished(content, fraction == 1);
            }
        }
    }
}
