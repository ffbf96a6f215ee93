/*
 * Draws itself from one checked flag that only its own click listener flips: a grey ring when off,
 * a blue disc with a white tick when on.
 */
package cn.dallabex.nixan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round check box that draws a tick when checked; a tap toggles it and tells the listener.
 */
public class HookCheckBox extends View {

    public interface OnCheckChangeListener {
        void onCheckChange(boolean isCheck);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path hook = new Path();
    private boolean checked;
    private OnCheckChangeListener listener;

    public HookCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is flipped before the listener runs, so the listener receives the new
                // value.
                checked = !checked;
                invalidate();
                if (listener != null) {
                    listener.onCheckChange(checked);
                }
            }
        });
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius fits the shorter side, inset by 2 px; a 48×48 view gives r = 22 and a stroke
        // of max(2, 22/6 ≈ 3.7).
        float w = getWidth(), h = getHeight(), r = Math.min(w, h) / 2f - 2;
        paint.setStrokeWidth(Math.max(2, r / 6));
        paint.setStyle(checked ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setColor(checked ? Color.rgb(30, 136, 229) : Color.GRAY);
        canvas.drawCircle(w / 2, h / 2, r, paint);
        if (checked) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            hook.reset();
            // The tick runs from left of centre, down to just below it, then up to the right; with
            // centre 24 and r 22 its points are (13, 24), (21.25, 31.3) and (35, 16.7).
            hook.moveTo(w / 2 - r / 2, h / 2);
            hook.lineTo(w / 2 - r / 8, h / 2 + r / 3);
            hook.lineTo(w / 2 + r / 2, h / 2 - r / 3);
            canvas.drawPath(hook, paint);
        }
    }
}
