/*
 * Lays out one equal-width TextView per title and draws an underline along the last 3 dp of its
 * height. The pager's listener keeps a fractional page position for the line and recolours the
 * titles when a page is selected. Tapping a title asks the pager to move, which feeds those same
 * callbacks.
 */
package cn.dallabex.nixan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.dallabex.nixan.R;

/**
 * A row of tab titles over a ViewPager: the current one is coloured and underlined, the line
 * follows the pager as it is swiped, and a tap on a title turns to its page.
 */
public class ViewPagerIndicator extends LinearLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    /**
     * The page under the line plus the swipe fraction, e.g. 1.25 is a quarter of the way from page
     * 1 to page 2.
     */
    private float position;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        paint.setColor(context.getColor(R.color.myColor));
    }

    public void setTitles(String[] titles) {
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(page);
                    }
                }
            });
            // Width 0 with weight 1 gives each title an equal share of the row, which dispatchDraw
            // relies on.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // setViewPager colours the pager's current tab, so calling it after this keeps colour and
        // underline on the same tab.
        select(0);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int page, float offset, int offsetPixels) {
                position = page + offset;
                invalidate();
            }

            @Override
            public void onPageSelected(int page) {
                select(page);
            }
        });
        // Starts the line under the current page before any scroll callback arrives.
        position = pager.getCurrentItem();
        select(pager.getCurrentItem());
    }

    private void select(int page) {
        // Each child is cast to TextView, which holds as long as only setTitles adds children.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(getContext().getColor(i == page ? R.color.myColor : R.color.tab_text));
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildCount() > 0) {
            float width = getWidth() / (float) getChildCount();
            float line = 3 * getResources().getDisplayMetrics().density;
            // With 3 titles across 300 px and position 0.5, the line spans from 50 to 150 px.
            canvas.drawRect(position * width, getHeight() - line, (position + 1) * width, getHeight(), paint);
        }
    }
}
