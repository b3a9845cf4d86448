// Stand-in for the Aliyun player SDK's CacheConfig, written for this plug-in: the cache
// settings, kept as given (the stand-in player caches nothing).
package com.aliyun.player.nativeclass;

public class CacheConfig {
    public boolean mEnable;
    public String mDir;
    public long mMaxDurationS;
    public int mMaxSizeMB;
}
