package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the IM SDK's group manager (see V2TIMManager): creating groups, listing members. */
public class V2TIMGroupManager {
    /** Member filters: everyone, the owner, ordinary members (not the owner). */
    private static final int FILTER_ALL = 0, FILTER_OWNER = 1, FILTER_COMMON = 4;

    V2TIMGroupManager() {
    }

    /** Creates the group with the ID asked for, owned by the caller, who is its first member. */
    public void createGroup(V2TIMGroupInfo info, List<V2TIMCreateGroupMemberInfo> memberList, V2TIMValueCallback<String> callback) {
        V2TIMGroupMemberInfo self = V2TIMManager.self();
        String groupID = info.getGroupID();
        if (self == null) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_SIGNED_IN, "not signed in");
        } else if (groupID == null || groupID.isEmpty() || V2TIMManager.groups.containsKey(groupID)) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_GROUP_ID_USED, "group ID missing or used: " + groupID);
        } else {
            V2TIMManager.Group group = new V2TIMManager.Group();
            group.owner = self.getUserID();
            group.members.put(self.getUserID(), self);
            V2TIMManager.groups.put(groupID, group);
            V2TIMManager.post(() -> callback.onSuccess(groupID));
        }
    }

    /** The members passing the filter, all on one page (nextSeq is not needed here). */
    public void getGroupMemberList(String groupID, int filter, long nextSeq, V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
        V2TIMManager.Group group = V2TIMManager.groups.get(groupID);
        if (group == null) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_NO_SUCH_GROUP, "no such group: " + groupID);
            return;
        }
        List<V2TIMGroupMemberInfo> members = new ArrayList<>();
        for (V2TIMGroupMemberInfo member : group.members.values()) {
            boolean owner = member.getUserID().equals(group.owner);
            if (filter == FILTER_ALL || (filter == FILTER_OWNER && owner) || (filter == FILTER_COMMON && !owner)) {
                members.add(member);
            }
        }
        V2TIMManager.post(() -> callback.onSuccess(new V2TIMGroupMemberInfoResult(members)));
    }
}
