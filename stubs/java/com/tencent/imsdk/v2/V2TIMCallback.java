package com.tencent.imsdk.v2;

/** Stand-in for the IM SDK's callback (see V2TIMManager); called on the main thread. */
public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
