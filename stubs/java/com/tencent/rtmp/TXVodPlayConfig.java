// Stand-in for com.tencent.rtmp.TXVodPlayConfig of Tencent's LiteAV player (not in the registry):
// the settings its callers make. This player streams and caches nothing, so they are only held.
package com.tencent.rtmp;

public class TXVodPlayConfig {
    String cacheFolderPath;
    int maxCacheItems;

    public void setCacheFolderPath(String path) {
        cacheFolderPath = path;
    }

    public void setMaxCacheItems(int count) {
        maxCacheItems = count;
    }
}
