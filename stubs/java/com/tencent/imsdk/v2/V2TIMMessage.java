package com.tencent.imsdk.v2;

/** Stand-in for the IM SDK's message (see V2TIMManager); the app only receives it as a sent message's result. */
public class V2TIMMessage {
}
