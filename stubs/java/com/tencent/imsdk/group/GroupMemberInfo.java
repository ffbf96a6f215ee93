package com.tencent.imsdk.group;

/** Stand-in for the IM SDK's group member record (com.tencent.imsdk, not served): the app keeps its viewers in these. */
public class GroupMemberInfo {
    private String userID;
    private String nickname;
    private String faceUrl;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }
}
