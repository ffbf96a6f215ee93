/*
 * Holds a group's ID, name and type; unlike the SDK, only the ID can be read back here.
 */
package com.tencent.imsdk.v2;

/** Stand-in for the IM SDK's group description (see V2TIMManager). */
public class V2TIMGroupInfo {
    private String groupID;
    private String groupName;
    private String groupType;

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }
}
