/*
 * A RelativeLayout that, while ShortVideoListAdapter.loveClickStatus equals 2, adds a heart image
 * at the touch point and animates it with an AnimatorSet. The set is built from the static
 * ObjectAnimator factories below. Each heart is a new child view, and it is removed from the
 * layout when its set ends.
 */
package cn.dallabex.nixan.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.adapter.ShortVideoListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Love extends RelativeLayout {
    private Context mContext;
    /**
     * Tilt angles in degrees, one picked at random per heart, so a heart leans up to 30 degrees
     * either way or stands upright.
     */
    float[] angles = {-30,-20,0,20,30};
    private List<Long> times = new ArrayList<>();
    private static int DOUBLE_CLICK_TIME = 400;//两次单击的间隔
    private android.os.Handler mHandler = new Handler();//点击消息处理
    public Love(Context context) {
        super(context);
        initView(context);
    }

    public Love(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public Love(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        mContext=context;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }
    private Runnable r;
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // The check runs for every MotionEvent this view receives, so a down, each move and an up
        // can each add a heart.
        if(ShortVideoListAdapter.loveClickStatus==2){
            final ImageView imageView=new ImageView(mContext);
            // The heart box is 300 by 300 pixels. Subtracting 150 from x centres it horizontally,
            // and subtracting 300 from y puts its bottom edge at the touch. For a tap at (400,
            // 500), the box spans x 250 to 550 and y 200 to 500.
            LayoutParams layoutParams=new LayoutParams(300,300);
            layoutParams.leftMargin=(int) event.getX()-150;
            layoutParams.topMargin=(int) event.getY()-300;
            imageView.setImageDrawable(getResources().getDrawable(R.mipmap.heart_red));
            imageView.setLayoutParams(layoutParams);
            addView(imageView);
            final AnimatorSet animatorSet = new AnimatorSet();
            // All animators are joined with with(), so they start together and their delays set
            // the order. From 0 to 100 ms the heart shrinks from 2x to 0.9x while fading in. The
            // zero-duration rotation snaps it to the angle at once. From 150 to 200 ms it grows
            // back to 1x.
            animatorSet.play(Love.scale(imageView, "scaleX", 2,0.9f,100,0))
                    .with(Love.scale(imageView, "scaleY", 2,0.9f,100,0))
                    .with(Love.rotation(imageView, 0, 0, angles[new Random().nextInt(angles.length)]))
                    .with(Love.alpha(imageView, 0, 1, 100, 0))
                    .with(Love.scale(imageView, "scaleX", 0.9f,1, 50,150))
                    .with(Love.scale(imageView, "scaleY", 0.9f,1, 50,150));
            animatorSet.start();
            // Removing the view on end means each heart exists only while its animation runs.
            // Without this, the hearts would pile up as children.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    removeViewInLayout(imageView);
                }
            });
        }
        return super.onTouchEvent(event);
    }

    /**
     * Animates the named float property, such as scaleX or scaleY, linearly from start to end. The
     * delay counts from when the animator or its set starts.
     */
    public static ObjectAnimator scale(View view, String attr, float start, float end, long duration, long delay) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, attr, new float[]{start, end});
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setStartDelay(delay);
        objectAnimator.setDuration(duration);
        return objectAnimator;
    }

    /**
     * Shifts the view horizontally from its laid-out position, in pixels; translationY does the
     * same vertically.
     */
    public static ObjectAnimator translationX(View view, float start, float end, long duration, long delay) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX", new float[]{start, end});
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setStartDelay(delay);
        objectAnimator.setDuration(duration);
        return objectAnimator;
    }

    public static ObjectAnimator translationY(View view, float start, float end, long duration, long delay) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationY", new float[]{start, end});
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setStartDelay(delay);
        objectAnimator.setDuration(duration);
        return objectAnimator;
    }


    public static ObjectAnimator alpha(View view, float start, float end, long duration, long delay) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", new float[]{start, end});
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setStartDelay(delay);
        objectAnimator.setDuration(duration);
        return objectAnimator;
    }

    /**
     * With a single value, as in onTouchEvent, ObjectAnimator animates from the view's current
     * rotation to that value. The interpolator returns its input unchanged, which keeps the timing
     * linear.
     */
    public static ObjectAnimator rotation(View view, final long duration, final long delay,  float... values) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "rotation", values);
        objectAnimator.setDuration(duration);
        objectAnimator.setStartDelay(delay);
        objectAnimator.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                return input;
            }
        });
        return objectAnimator;
    }
}
