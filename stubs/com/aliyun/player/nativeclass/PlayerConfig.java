// Stand-in for the Aliyun player SDK's PlayerConfig, written for this plug-in. The stand-in
// player sends mUserAgent as the User-Agent header of a URL source; the buffer, network and
// render settings only a real renderer would use are kept as given.
package com.aliyun.player.nativeclass;

public class PlayerConfig {
    public String mUserAgent;
    public int mStartBufferDuration;
    public int mHighBufferDuration;
    public int mMaxBufferDuration;
    public int mMaxDelayTime;
    public int mNetworkTimeout;
    public int mMaxProbeSize;
    public int mNetworkRetryCount;
    public boolean mEnableSEI;
    public boolean mClearFrameWhenStop;
}
