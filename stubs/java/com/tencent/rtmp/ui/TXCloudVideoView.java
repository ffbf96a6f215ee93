// Stand-in for com.tencent.rtmp.ui.TXCloudVideoView of Tencent's LiteAV player (not in the
// registry): the view a TXVodPlayer draws its picture into, or a camera preview is shown in.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.tencent.rtmp.TXLiveConstants;

/** A black frame holding the surface the picture goes to, sized to the video's shape. */
public class TXCloudVideoView extends FrameLayout {
    private final SurfaceView surface;

    public TXCloudVideoView(Context context) {
        this(context, null);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        surface = new SurfaceView(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public SurfaceHolder getHolder() {
        return surface.getHolder();
    }

    /** Fits (RENDER_MODE_ADJUST_RESOLUTION) or fills the frame with a picture of this size. */
    public void setVideoSize(int width, int height, int renderMode) {
        if (width <= 0 || height <= 0 || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        float fit = Math.min(getWidth() / (float) width, getHeight() / (float) height);
        float scale = renderMode == TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION ? fit : Math.max(getWidth() / (float) width, getHeight() / (float) height);
        surface.setLayoutParams(new LayoutParams((int) (width * scale), (int) (height * scale), Gravity.CENTER));
    }
}
