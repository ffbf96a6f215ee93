package cn.dallabex.nixan.view.liveheart;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.dallabex.nixan.R;

import java.util.Random;

/**
 * Floating hearts over a live room: each addFavor sends one heart of a random colour up from the
 * bottom centre along a random curve, fading as it rises, and removes it at the top.
 */
public class HeartLayout extends RelativeLayout {
    /**
     * One is picked at random for each heart, so every colour is equally likely.
     */
    private static final int[] HEARTS = {R.mipmap.live_heart_red, R.mipmap.live_heart_pink, R.mipmap.live_heart_yellow};
    private static final long DURATION = 3000;
    private final Random random = new Random();

    public HeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call adds a new view that stays until its animation ends, so quick taps keep several
     * hearts on screen at once. Width and height are read now: before the first layout both are 0,
     * and the heart fades in place at the bottom centre.
     */
    public void addFavor() {
        ImageView heart = new ImageView(getContext());
        heart.setImageResource(HEARTS[random.nextInt(HEARTS.length)]);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        addView(heart, params);

        // A cubic Bezier from the bottom centre to a random point at the top, through two random
        // control points; x is an offset from the centre, y grows upwards.
        float half = getWidth() / 2f, height = getHeight();
        // x1 and x2 lie within half the width either side of the centre, and x3 within a quarter.
        // With a width of 400, x1 falls in [-200, 200) and x3 in [-100, 100).
        float x1 = (random.nextFloat() * 2 - 1) * half, x2 = (random.nextFloat() * 2 - 1) * half;
        float x3 = (random.nextFloat() * 2 - 1) * half / 2;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = animation.getAnimatedFraction(), u = 1 - t;
                // The start point is 0, so its term drops out: x is 0 at t = 0 and x3 at t = 1. At
                // t = 0.5, x = 0.375·x1 + 0.375·x2 + 0.125·x3.
                float x = 3 * u * u * t * x1 + 3 * u * t * t * x2 + t * t * t * x3;
                heart.setTranslationX(x);
                heart.setTranslationY(-t * height);
                // Opacity falls in step with the rise: fully opaque at the bottom, gone at the
                // top.
                heart.setAlpha(u);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs after a cancel, so a cancelled heart is removed too.
                removeView(heart);
            }
        });
        animator.start();
    }
}
