package com.tencent.imsdk.v2;

/** Stand-in for the IM SDK's text-message listener (see V2TIMManager); called on the main thread. */
public abstract class V2TIMSimpleMsgListener {
    public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
    }
}
