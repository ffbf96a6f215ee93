package com.tencent.imsdk.v2;

import java.util.List;

/** Stand-in for the IM SDK's group-event listener (see V2TIMManager); called on the main thread. */
public abstract class V2TIMGroupListener {
    public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
    }

    public void onMemberLeave(String groupID, V2TIMGroupMemberInfo member) {
    }

    public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
    }

    /** Never sent here: joining an AVChatRoom needs no approval. */
    public void onApplicationProcessed(String groupID, V2TIMGroupMemberInfo opUser, boolean isAgreeJoin, String opReason) {
    }
}
