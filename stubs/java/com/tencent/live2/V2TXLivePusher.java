package com.tencent.live2;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Stand-in for the LiteAV SDK's stream pusher (com.tencent.live2, not served by the registry):
 * the camera, the microphone and the push, as the app calls them. Calls answer 0 when done;
 * startPush answers -2 for an address it cannot push to. See impl.V2TXLivePusherImpl.
 */
public interface V2TXLivePusher {
    int setRenderView(TXCloudVideoView view);

    int startCamera(boolean frontCamera);

    int stopCamera();

    int startMicrophone();

    int stopMicrophone();

    TXDeviceManager getDeviceManager();

    TXBeautyManager getBeautyManager();

    int startPush(String url);

    int stopPush();
}
