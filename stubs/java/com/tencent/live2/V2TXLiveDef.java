package com.tencent.live2;

/** Stand-in for the LiteAV SDK's live definitions (com.tencent.live2, not served): the push protocol. */
public class V2TXLiveDef {
    public enum V2TXLiveMode {
        TXLiveMode_RTMP,
        TXLiveMode_RTC
    }
}
