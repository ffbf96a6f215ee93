package com.tencent.imsdk.v2;

/** Stand-in for the IM SDK's callback with a value (see V2TIMManager); called on the main thread. */
public interface V2TIMValueCallback<T> {
    void onSuccess(T t);

    void onError(int code, String desc);
}
