// Stand-in for com.tencent.rtmp.ITXVodPlayListener of Tencent's LiteAV player (not in the
// registry); written from its callers. What a TXVodPlayer tells its listener, on the main thread.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXVodPlayListener {
    void onPlayEvent(TXVodPlayer player, int event, Bundle param);

    void onNetStatus(TXVodPlayer player, Bundle status);
}
