package com.tencent.live2.impl;

import android.content.Context;
import android.net.Uri;
import android.view.TextureView;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the LiteAV SDK's pusher (not served by the registry): a device that keeps its
 * state. The camera's preview is a surface put into the render view while the camera is on; a
 * push needs an rtmp:// address and lasts until stopPush; its start and end are reported to the
 * app's server. No stream leaves this machine. As the SDK does with no licence set (the app
 * sets none), startPush answers -5; only a test's own call to setLicensed lets pushes through.
 */
public class V2TXLivePusherImpl implements V2TXLivePusher {
    private static final int OK = 0, INVALID_PARAMETER = -2, NO_LICENCE = -5;
    private static boolean licensed;

    private final Context context;
    private final TXDeviceManager deviceManager = new TXDeviceManager();
    private final TXBeautyManager beautyManager = new TXBeautyManager();
    private TXCloudVideoView renderView;
    private TextureView preview;
    private boolean microphone;
    private String pushing;

    /** A test's own call: whether the licence check passes. */
    public static void setLicensed(boolean licensed) {
        V2TXLivePusherImpl.licensed = licensed;
    }

    public V2TXLivePusherImpl(Context context, V2TXLiveDef.V2TXLiveMode mode) {
        this.context = context;
    }

    @Override
    public int setRenderView(TXCloudVideoView view) {
        if (preview != null) {
            renderView.removeView(preview);
            view.addView(preview);
        }
        renderView = view;
        return OK;
    }

    @Override
    public int startCamera(boolean frontCamera) {
        deviceManager.switchCamera(frontCamera);
        if (preview == null) {
            preview = new TextureView(context);
            if (renderView != null) {
                renderView.addView(preview);
            }
        }
        return OK;
    }

    @Override
    public int stopCamera() {
        if (preview != null && renderView != null) {
            renderView.removeView(preview);
        }
        preview = null;
        return OK;
    }

    @Override
    public int startMicrophone() {
        microphone = true;
        return OK;
    }

    @Override
    public int stopMicrophone() {
        microphone = false;
        return OK;
    }

    @Override
    public TXDeviceManager getDeviceManager() {
        return deviceManager;
    }

    @Override
    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    @Override
    public int startPush(String url) {
        if (!licensed) {
            return NO_LICENCE;
        }
        if (url == null || !url.startsWith("rtmp://")) {
            return INVALID_PARAMETER;
        }
        pushing = url;
        tellServer("streambegin");
        return OK;
    }

    @Override
    public int stopPush() {
        if (pushing != null) {
            tellServer("streamend");
        }
        pushing = null;
        return OK;
    }

    /**
     * The streaming cloud behind the push address tells the app's server that the stream began
     * or ended, as a live service's stream callback does.
     */
    private void tellServer(String event) {
        Uri push = Uri.parse(pushing);
        HttpUrl callback = new HttpUrl.Builder().scheme("https").host(push.getHost())
                .addPathSegments("android/v1.wxlive/" + event)
                .addQueryParameter("stream", push.getLastPathSegment()).build();
        new OkHttpClient().newCall(new Request.Builder().url(callback).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }
}
