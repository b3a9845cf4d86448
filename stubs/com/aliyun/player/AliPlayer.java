// Stand-in for the Aliyun player SDK's AliPlayer, written for this plug-in. Playback is handed to
// android.media.MediaPlayer: a UrlSource plays its uri (with PlayerConfig.mUserAgent, when set,
// as the User-Agent header); a VidAuth plays the stream named by its vid, since Aliyun's video
// service, which would turn vid and playAuth into an address, can't be reached here.
// Expired authorization: a VidAuth's playAuth counts as valid for PLAY_AUTH_VALID_MS (100 s of
// SystemClock.elapsedRealtime) from its setDataSource; a prepare() or reload() after that reports
// ErrorCode.ERROR_PLAYAUTH_EXPIRED and state ERROR instead of playing.
// Renderer and cloud settings (config buffers, cache, mirror, rotate, scale, hardware decoding,
// default bandwidth, trace id, native log) are kept as given only.
// All callbacks arrive on the main thread.
package com.aliyun.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;

import java.util.HashMap;
import java.util.Map;

public class AliPlayer implements IPlayer {

    public static final long PLAY_AUTH_VALID_MS = 100_000;
    private static final long TICK_MS = 500;
    private static boolean sNativeLog;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            if (mState != STARTED) {
                return;
            }
            if (mInfoListener != null) {
                mInfoListener.onInfo(new InfoBean(InfoCode.CurrentPosition, getCurrentPosition()));
            }
            mHandler.postDelayed(this, TICK_MS);
        }
    };

    private MediaPlayer mPlayer;
    private Surface mSurface;
    private UrlSource mUrlSource;
    private VidAuth mVidAuth;
    private long mAuthSetAt;
    private int mState = IDLE;
    private boolean mPrepared, mStartPending, mRenderingReported, mReleased;
    private long mDuration;
    private long mPendingSeek = -1;
    private boolean mLoop, mAutoPlay, mMute;
    private float mVolume = 1f;

    // kept as given
    private PlayerConfig mConfig = new PlayerConfig();
    private CacheConfig mCacheConfig;
    private MirrorMode mMirrorMode = MirrorMode.MIRROR_MODE_NONE;
    private RotateMode mRotateMode = RotateMode.ROTATE_0;
    private ScaleMode mScaleMode = ScaleMode.SCALE_ASPECT_FIT;
    private boolean mHardwareDecoder = true;
    private int mDefaultBandWidth;
    private String mTraceId;

    private OnPreparedListener mPreparedListener;
    private OnInfoListener mInfoListener;
    private OnErrorListener mErrorListener;
    private OnCompletionListener mCompletionListener;
    private OnStateChangedListener mStateChangedListener;
    private OnRenderingStartListener mRenderingStartListener;
    private OnSeekCompleteListener mSeekCompleteListener;

    /**
     * A public constructor here, which keeps the application context when the given context has
     * one; the SDK instead hands out players through AliPlayerFactory.createAliPlayer(context).
     */
    public AliPlayer(Context context) {
        Context app = context != null ? context.getApplicationContext() : null;
        mContext = app != null ? app : context;
    }

    public static String getSDKVersion() {
        return "stand-in 1.0 (android.media.MediaPlayer)";
    }

    public static void enableNativeLog(boolean enable) {
        sNativeLog = enable;
    }

    public void setSurface(Surface surface) {
        mSurface = surface;
        if (mPlayer != null) {
            mPlayer.setSurface(surface);
        }
    }

    public void setDataSource(UrlSource source) {
        mUrlSource = source;
        mVidAuth = null;
        setState(INITIALIZED);
    }

    public void setDataSource(VidAuth source) {
        mVidAuth = source;
        mUrlSource = null;
        mAuthSetAt = SystemClock.elapsedRealtime();
        setState(INITIALIZED);
    }

    public void prepare() {
        if (mReleased) {
            return;
        }
        releaseMediaPlayer();
        mDuration = 0;
        mRenderingReported = false;
        if (mVidAuth != null && SystemClock.elapsedRealtime() - mAuthSetAt > PLAY_AUTH_VALID_MS) {
            reportError(ErrorCode.ERROR_PLAYAUTH_EXPIRED, "play auth expired");
            return;
        }
        MediaPlayer mp = new MediaPlayer();
        try {
            Map<String, String> headers = new HashMap<>();
            String uri;
            if (mUrlSource != null) {
                uri = mUrlSource.getUri();
                if (!TextUtils.isEmpty(mConfig.mUserAgent)) {
                    headers.put("User-Agent", mConfig.mUserAgent);
                }
            } else if (mVidAuth != null) {
                uri = mVidAuth.getVid();
                VidPlayerConfigGen gen = mVidAuth.getPlayConfig();
                if (gen != null) {
                    // Encryption and preview time are only logged, so a vid plays here in full
                    // even with a preview time set; the SDK limits playback to the preview length.
                    Log.i("AliPlayer", "vid " + uri + ": encryption " + gen.getEncryptType()
                            + ", preview " + gen.getPreviewTime() + " s (kept as given)");
                }
            } else {
                throw new IllegalStateException("no data source");
            }
            if (TextUtils.isEmpty(uri)) {
                throw new IllegalArgumentException("empty source");
            }
            mp.setDataSource(mContext, Uri.parse(uri), headers);
        } catch (Exception e) {
            mp.release();
            reportError(ErrorCode.ERROR_DATASOURCE_INVALID, "data source can't be set: " + e.getMessage());
            return;
        }
        mPlayer = mp;
        mp.setOnPreparedListener(this::onFrameworkPrepared);
        mp.setOnCompletionListener(p -> {
            if (p == mPlayer) {
                stopTicker();
                setState(COMPLETION);
                if (mCompletionListener != null) {
                    mCompletionListener.onCompletion();
                }
            }
        });
        mp.setOnErrorListener((p, what, extra) -> {
            if (p == mPlayer) {
                reportError(ErrorCode.ERROR_PLAYBACK, "MediaPlayer error what=" + what + ", extra=" + extra);
            }
            return true;
        });
        mp.setOnInfoListener((p, what, extra) -> {
            if (p == mPlayer && what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                reportRenderingStart();
            }
            return false;
        });
        mp.setOnSeekCompleteListener(p -> {
            if (p == mPlayer && mSeekCompleteListener != null) {
                mSeekCompleteListener.onSeekComplete();
            }
        });
        if (mSurface != null) {
            mp.setSurface(mSurface);
        }
        mp.setLooping(mLoop);
        applyVolume();
        setState(INITIALIZED);
        mp.prepareAsync();
    }

    private void onFrameworkPrepared(MediaPlayer p) {
        if (p != mPlayer) {
            return;
        }
        mPrepared = true;
        mDuration = Math.max(0, p.getDuration());
        setState(PREPARED);
        if (mPreparedListener != null) {
            mPreparedListener.onPrepared();
        }
        if (p != mPlayer || !mPrepared) {
            return; // the listener released, stopped or re-prepared the player
        }
        if (mPendingSeek >= 0) {
            seekTo(mPendingSeek);
        }
        if (mAutoPlay || mStartPending) {
            start();
        }
    }

    /** Same source again, like prepare(); autoPlay is kept. */
    public void reload() {
        prepare();
    }

    public void start() {
        if (mReleased) {
            return;
        }
        if (mPlayer == null || !mPrepared) {
            mStartPending = true; // started once prepared
            return;
        }
        mStartPending = false;
        if (mState == STARTED) {
            return;
        }
        mPlayer.start();
        setState(STARTED);
        stopTicker();
        mHandler.post(mTicker);
        // This reports rendering start on the first start() after each prepare(), whether or not a
        // frame was drawn; the SDK reports it once the first frame is rendered.
        reportRenderingStart(); // the simulated device may never send VIDEO_RENDERING_START
    }

    public void pause() {
        mStartPending = false;
        if (mPlayer != null && mState == STARTED) {
            mPlayer.pause();
            stopTicker();
            setState(PAUSED);
        }
    }

    public void stop() {
        mStartPending = false;
        mPendingSeek = -1;
        if (mPlayer == null) {
            return;
        }
        stopTicker();
        if (mPrepared) {
            mPlayer.stop();
            mPrepared = false;
        } else {
            releaseMediaPlayer(); // still preparing or failed: drop it, prepare() makes a new one
        }
        setState(STOPPED);
    }

    public void seekTo(long ms) {
        if (mPlayer != null && mPrepared) {
            mPendingSeek = -1;
            mPlayer.seekTo((int) ms);
        } else {
            mPendingSeek = ms;
        }
    }

    public void release() {
        mReleased = true;
        mStartPending = false;
        releaseMediaPlayer();
        mHandler.removeCallbacksAndMessages(null);
    }

    public void setLoop(boolean loop) {
        mLoop = loop;
        if (mPlayer != null) {
            mPlayer.setLooping(loop);
        }
    }

    public boolean isLoop() {
        return mLoop;
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    public void setMute(boolean mute) {
        mMute = mute;
        applyVolume();
    }

    public void setVolume(float volume) {
        mVolume = Math.max(0f, Math.min(1f, volume));
        applyVolume();
    }

    public long getDuration() {
        return mDuration;
    }

    public int getPlayerState() {
        return mState;
    }

    public long getCurrentPosition() {
        return mPlayer != null && mPrepared ? Math.max(0, mPlayer.getCurrentPosition()) : 0;
    }

    public PlayerConfig getConfig() {
        return mConfig;
    }

    public void setConfig(PlayerConfig config) {
        mConfig = config != null ? config : new PlayerConfig();
    }

    public void setCacheConfig(CacheConfig cacheConfig) {
        mCacheConfig = cacheConfig;
    }

    public void setMirrorMode(MirrorMode mode) {
        mMirrorMode = mode;
    }

    public void setRotateMode(RotateMode mode) {
        mRotateMode = mode;
    }

    public void setScaleMode(ScaleMode mode) {
        mScaleMode = mode;
    }

    public void enableHardwareDecoder(boolean enable) {
        mHardwareDecoder = enable;
    }

    public boolean isHardwareDecoderEnabled() {
        return mHardwareDecoder;
    }

    public void setDefaultBandWidth(int bandWidth) {
        mDefaultBandWidth = bandWidth;
    }

    public void setTraceId(String traceId) {
        mTraceId = traceId;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        mPreparedListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        mInfoListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        mErrorListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        mCompletionListener = l;
    }

    public void setOnStateChangedListener(OnStateChangedListener l) {
        mStateChangedListener = l;
    }

    public void setOnRenderingStartListener(OnRenderingStartListener l) {
        mRenderingStartListener = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        mSeekCompleteListener = l;
    }

    /** The one way a state changes: recorded, and reported when it differs. */
    private void setState(int state) {
        if (state == mState) {
            return;
        }
        mState = state;
        if (mStateChangedListener != null) {
            mStateChangedListener.onStateChanged(state);
        }
    }

    private void reportError(ErrorCode code, String msg) {
        stopTicker();
        mPrepared = false;
        mStartPending = false;
        setState(ERROR);
        if (mErrorListener != null) {
            mErrorListener.onError(new ErrorInfo(code, msg));
        }
    }

    private void reportRenderingStart() {
        if (!mRenderingReported) {
            mRenderingReported = true;
            if (mRenderingStartListener != null) {
                mRenderingStartListener.onRenderingStart();
            }
        }
    }

    private void applyVolume() {
        if (mPlayer != null) {
            float v = mMute ? 0f : mVolume;
            mPlayer.setVolume(v, v);
        }
    }

    private void stopTicker() {
        mHandler.removeCallbacks(mTicker);
    }

    private void releaseMediaPlayer() {
        stopTicker();
        mPrepared = false;
        if (mPlayer != null) {
            MediaPlayer p = mPlayer;
            mPlayer = null;
            p.release();
        }
    }
}
