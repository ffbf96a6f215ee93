/*
 * Draws a round-capped 270-degree arc centred in the view. While the view is shown it redraws
 * every 50 ms, turning the arc and stepping through the colour scheme.
 */
package cn.dallabex.nixan.view.tkrefreshlayout.header.progresslayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/** A refresh header: a turning arc whose colour steps through the scheme while it is shown. */
public class ProgressLayout extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int[] colors = {Color.GRAY};
    private int step;

    public ProgressLayout(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setColorSchemeResources(int... colorRes) {
        colors = new int[colorRes.length];
        for (int i = 0; i < colorRes.length; i++) {
            colors[i] = getContext().getColor(colorRes[i]);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A sixth of the shorter side, so a 120×60 view gets r = 10 and a 2.5 px stroke.
        float r = Math.min(getWidth(), getHeight()) / 6f;
        if (r <= 0) {
            return;
        }
        paint.setStrokeWidth(r / 4);
        // The colour changes every 20 frames, about once a second at 50 ms each.
        paint.setColor(colors[(step / 20) % colors.length]);
        oval.set(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
        // The arc turns 18 degrees per frame, so a full turn takes 20 frames.
        canvas.drawArc(oval, step * 18 % 360, 270, false, paint);
        if (isShown()) {
            step++;
            postInvalidateDelayed(50);
        }
    }
}
