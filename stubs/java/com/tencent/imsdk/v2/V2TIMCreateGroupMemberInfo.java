package com.tencent.imsdk.v2;

/** Stand-in for the IM SDK's initial-member entry of a new group (see V2TIMManager); the app passes none. */
public class V2TIMCreateGroupMemberInfo {
}
