/*
 * Mutable static settings shared across the whole process: the play source (its type, a URL or a
 * vid with playAuth and region), trial settings, render and decoding options, the default bit
 * rate, and buffer and cache values grouped in nested classes. Nothing here checks or applies
 * them. Code that sets up playback reads the fields directly. Every field starts with a default,
 * so reads made before any setup get those defaults rather than null.
 */
package com.android.superoid.playerview.constants;

import android.view.ViewGroup;

import com.aliyun.player.IPlayer;

/**
 * 播放器的全局配置。原生播放页与uni-app组件共用这些静态设置
 */
public class GlobalPlayerConfig {
    /**
     * 进入全屏前播放器的宽高，退出全屏时恢复
     */
    public static int mPlayViewWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    public static int mPlayViewHeight = ViewGroup.LayoutParams.MATCH_PARENT;

    /**
     * 播放方式：URL播放、vid与playAuth鉴权播放；DEFAULT表示还没有播放源
     */
    public enum PLAYTYPE {
        URL,
        AUTH,
        DEFAULT
    }

    /**
     * DEFAULT stays until a source is chosen, so a reader can tell that neither a URL nor an auth
     * source has been set.
     */
    public static PLAYTYPE mCurrentPlayType = PLAYTYPE.DEFAULT;

    public static String mUrlPath = "";
    public static String mVid = "";
    public static String mPlayAuth = "";
    /**
     * 点播服务的默认地域
     */
    public static String mRegion = "cn-shanghai";
    /**
     * 是否试看
     */
    public static boolean IS_TRAILER = false;
    /**
     * 试看时长(单位：s)
     */
    public static int mPreviewTime = 25;
    /**
     * 加密方式，与EncryptType的名称比较（忽略大小写）；AUTH播放会直接调用它的方法，所以不能为null
     */
    public static String encrypt = "";

    /**
     * Compared with encrypt by name, ignoring case, so a value such as "hls" selects HLS.
     */
    public enum EncryptType {
        HLS,
        PRIVATE
    }

    public static boolean mEnableHardDecodeType = true;
    public static IPlayer.MirrorMode mMirrorMode = IPlayer.MirrorMode.MIRROR_MODE_NONE;
    public static IPlayer.RotateMode mRotateMode = IPlayer.RotateMode.ROTATE_0;
    public static IPlayer.ScaleMode mScaleMode = IPlayer.ScaleMode.SCALE_ASPECT_FIT;
    public static MutiRate mCurrentMutiRate = MutiRate.RATE_AUTO;

    /**
     * 默认码率(单位：bps)，RATE_AUTO不限定
     */
    public enum MutiRate {
        /**
         * Each constant carries its rate in bits per second; for example, RATE_400.getValue()
         * returns 400000.
         */
        RATE_400(400000),
        RATE_1000(1000000),
        RATE_2000(2000000),
        RATE_AUTO(-1);

        private final int mValue;

        MutiRate(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * 缓存目录，拼接在应用的文件目录之后
     */
    public static final String CACHE_DIR_PATH = "/player_cache";

    /**
     * 播放器缓冲与网络配置(时长单位：ms)
     */
    public static class PlayConfig {
        public static int mStartBufferDuration = 500;
        public static int mHighBufferDuration = 3000;
        public static int mMaxBufferDuration = 50000;
        public static int mMaxDelayTime = 5000;
        public static int mNetworkTimeout = 15000;
        public static int mMaxProbeSize = -1;
        public static int mNetworkRetryCount = 2;
        public static boolean mEnableSei = false;
        public static boolean mEnableClearWhenStop = false;
    }

    /**
     * 边播边缓存配置
     */
    public static class PlayCacheConfig {
        /**
         * Caching stays off until mEnableCache is set. mDir starts empty and nothing here fills
         * it. FileUtils.getDir plus CACHE_DIR_PATH gives a folder under the app's files directory.
         */
        public static boolean mEnableCache = false;
        public static String mDir = "";
        public static long mMaxDurationS = 100;
        public static int mMaxSizeMB = 200;
    }
}
