package cn.dallabex.nixan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager for a scroll view: it is as tall as the page given to resetHeight (at first page 0),
 * and follows that page's height as its content changes. Its pages are the fragments its
 * FragmentPagerAdapter holds.
 */
public class MyViewPager extends ViewPager {
    private int current;

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Call when the shown page changes or its content changes height.
     */
    public void resetHeight(int position) {
        current = position;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View page = null;
        // A missing adapter, a different adapter type or an out-of-range position leaves the
        // normal measuring.
        if (getAdapter() instanceof FragmentPagerAdapter && current < getAdapter().getCount()) {
            page = ((FragmentPagerAdapter) getAdapter()).getItem(current).getView();
        }
        // Only a page view already added to this pager is measured; before that the pager measures
        // as usual.
        if (page != null && page.getParent() == this) {
            // UNSPECIFIED height lets the page report its full content height.
            page.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // EXACTLY fixes the pager at that page's height.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(page.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
