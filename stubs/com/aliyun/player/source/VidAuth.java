// Stand-in for the Aliyun player SDK's VidAuth, written for this plug-in: a video id with its
// play authorization, region and play config. Aliyun's video service, which would turn these
// into an address, can't be reached here: the stand-in player plays the stream named by the vid.
package com.aliyun.player.source;

import com.aliyun.player.VidPlayerConfigGen;

public class VidAuth {

    private String mVid;
    private String mPlayAuth;
    private String mRegion;
    private VidPlayerConfigGen mPlayConfig;

    public void setVid(String vid) {
        mVid = vid;
    }

    public String getVid() {
        return mVid;
    }

    public void setPlayAuth(String playAuth) {
        mPlayAuth = playAuth;
    }

    public void setRegion(String region) {
        mRegion = region;
    }

    public void setPlayConfig(VidPlayerConfigGen playConfig) {
        mPlayConfig = playConfig;
    }

    public VidPlayerConfigGen getPlayConfig() {
        return mPlayConfig;
    }
}
