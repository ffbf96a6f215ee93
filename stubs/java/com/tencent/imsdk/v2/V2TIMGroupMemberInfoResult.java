package com.tencent.imsdk.v2;

import java.util.List;

/** Stand-in for the IM SDK's page of group members (see V2TIMManager). */
public class V2TIMGroupMemberInfoResult {
    private final List<V2TIMGroupMemberInfo> memberInfoList;

    V2TIMGroupMemberInfoResult(List<V2TIMGroupMemberInfo> memberInfoList) {
        this.memberInfoList = memberInfoList;
    }

    public List<V2TIMGroupMemberInfo> getMemberInfoList() {
        return memberInfoList;
    }
}
