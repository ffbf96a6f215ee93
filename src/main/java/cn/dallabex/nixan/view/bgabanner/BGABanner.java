/*
 * Stacks a ViewPager under a bottom strip holding the tip text and one dot per model. setData
 * swaps in a new page adapter, rebuilds the dots and restarts a main-thread timer that advances
 * the pager; each page selection updates the tip and dims every dot but the current one. Pages are
 * ImageViews that the Adapter fills as they are built and that report taps to the Delegate.
 */
package cn.dallabex.nixan.view.bgabanner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner of pages, one ImageView per model, that the adapter fills. It turns to the next page
 * every few seconds, round again after the last, with a dot per page and the page's tip (if there
 * is one: fewer tips than models leave the later pages without) along the bottom.
 */
public class BGABanner extends FrameLayout {
    /**
     * Milliseconds between automatic turns.
     */
    private static final long TURN_AFTER = 3000;

    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, M model, int position);
    }

    public interface Delegate<V extends View, M> {
        void onBannerItemClick(BGABanner banner, V itemView, M model, int position);
    }

    private final ViewPager pager;
    private final LinearLayout dots;
    private final TextView tip;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // Re-posts itself every time, so once started it runs until removed, even when there
            // is one model; the modulo wraps, e.g. with 3 models, page 2 gives (2+1) % 3 = 0.
            if (models.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % models.size());
            }
            handler.postDelayed(this, TURN_AFTER);
        }
    };
    private List<?> models = new ArrayList<>();
    private List<String> tips = new ArrayList<>();
    private Adapter adapter;
    private Delegate delegate;

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        // This padding and the dot sizes below are raw pixels, not dp.
        bottom.setPadding(16, 8, 16, 8);
        tip = new TextView(context);
        tip.setTextColor(Color.WHITE);
        bottom.addView(tip, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        dots = new LinearLayout(context);
        bottom.addView(dots);
        // Added after the pager, so the strip is drawn over the bottom of the pages.
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** Told of page changes, with the model's index. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Adds to the banner's own listener rather than replacing it, so the tips and dots still
        // follow.
        pager.addOnPageChangeListener(listener);
    }

    public void setData(List<? extends Object> models, List<String> tips) {
        this.models = models;
        // A null tip list becomes empty, so every page then shows no tip.
        this.tips = tips == null ? new ArrayList<>() : tips;
        dots.removeAllViews();
        for (int i = 0; i < models.size(); i++) {
            View dot = new View(getContext());
            GradientDrawable round = new GradientDrawable();
            round.setShape(GradientDrawable.OVAL);
            round.setColor(Color.WHITE);
            dot.setBackground(round);
            // Each dot is a 12 px white circle, 8 px from the one before it.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(12, 12);
            params.leftMargin = 8;
            dots.addView(dot, params);
        }
        // A fresh adapter on each call makes the pager rebuild its pages from the new models,
        // starting at page 0.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return BGABanner.this.models.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView item = new ImageView(getContext());
                Object model = BGABanner.this.models.get(position);
                // The adapter is read as each page is built, so one set later fills only the pages
                // built after that.
                if (adapter != null) {
                    adapter.fillBannerItem(BGABanner.this, item, model, position);
                }
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The delegate is read on each tap, so it may be set or changed after
                        // setData.
                        if (delegate != null) {
                            delegate.onBannerItemClick(BGABanner.this, item, model, position);
                        }
                    }
                });
                container.addView(item);
                return item;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Shows page 0's tip and dots to match the new pager.
        showPage(0);
        // Removing the pending turn first keeps repeated setData calls from running two timers.
        handler.removeCallbacks(turn);
        handler.postDelayed(turn, TURN_AFTER);
    }

    private void showPage(int position) {
        // With two tips, page 2 and any later page show an empty tip.
        tip.setText(position < tips.size() ? tips.get(position) : "");
        for (int i = 0; i < dots.getChildCount(); i++) {
            dots.getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer, which starts again only on the next setData.
        handler.removeCallbacks(turn);
    }
}
