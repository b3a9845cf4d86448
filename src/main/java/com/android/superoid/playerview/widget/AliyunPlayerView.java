/*
 * Wraps an AliPlayer in a frame layout with a surface, a cover image, a control bar and two
 * overlays, and drives them from player events. Each player callback first updates the views
 * (progress, duration, play button, cover, error prompt, trial end) and then forwards to the
 * matching outside listener, if one is set. Screen-mode changes go through a single mode field, an
 * optional IScreenModeSwitched delegate and the orientation listener. Mobile-network checks run
 * only after startNetWatch. onStop and onResume pair up to pause and resume playback, and
 * onDestroy releases the player and unregisters the receiver.
 */
package com.android.superoid.playerview.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;
import com.android.superoid.playerview.IScreenModeSwitched;
import com.android.superoid.playerview.R;
import com.android.superoid.playerview.constants.AliyunScreenMode;
import com.android.superoid.playerview.listener.OnOutScreenModeClickListener;
import com.android.superoid.playerview.listener.OnStoppedListener;
import com.android.superoid.playerview.listener.OnTipsViewBackClickListener;
import com.android.superoid.playerview.theme.ITheme;
import com.android.superoid.playerview.theme.Theme;
import com.android.superoid.playerview.utils.LogUtils;
import com.android.superoid.playerview.view.tipsview.TipsView;
import com.android.superoid.playerview.view.trailer.TrailersView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.Locale;

/**
 * 播放器控件：视频画面、封面、控制栏、提示框、试看结束界面，以及播放器本身。
 * 播放器的每个事件先由本控件处理，再交给外部设置的监听。
 */
public class AliyunPlayerView extends FrameLayout implements ITheme {
    private static final String TAG = "AliyunPlayerView";
    /**
     * 主题色，按Theme的顺序：蓝、绿、橙、红
     */
    private static final int[] THEME_COLORS = {0xFF1E88E5, 0xFF43A047, 0xFFFB8C00, 0xFFE53935};

    private final AliPlayer mAliPlayer;
    private final ImageView mCoverView;
    private final View mControlBar;
    private final Button mPlayPauseBtn;
    private final Button mScreenModeBtn;
    private final Button mBackBtn;
    private final TextView mPositionView;
    private final TextView mDurationView;
    private final SeekBar mSeekBar;
    private final TipsView mTipsView;
    private final TrailersView mTrailersView;

    /**
     * The switch methods return early when the view is already in the requested mode. This field
     * alone therefore decides whether a switch and its callbacks happen.
     */
    private AliyunScreenMode mCurrentScreenMode = AliyunScreenMode.Small;
    /**
     * True once the user accepts mobile data or the owner sets it. While true, checkMobileNetwork
     * never pauses, and nothing in this view sets it back to false.
     */
    private boolean mOperatorPlay = false;
    /**
     * When true, start first switches to full screen and reports that switch as not forced.
     */
    private boolean mOnlyFullScreenPlay = false;
    /**
     * 试看时长(单位：s)与是否开启试看
     */
    private int mTrailerTime = 0;
    /**
     * A trial needs both this flag and a trial time. With the flag on and a time of 0, the first
     * position update already ends the trial.
     */
    private boolean mPreviewEnabled = false;
    /**
     * 当前播放进度(单位：ms)，出错后重试时回到这里
     */
    private long mCurrentPosition = 0;
    /**
     * onStop时是否正在播放，onResume据此恢复
     */
    private boolean mPlayingBeforeStop = false;
    /**
     * Held weakly so the view does not keep a full-screen activity alive after that activity
     * finishes.
     */
    private WeakReference<Activity> mFullscreenActivityRef;
    /**
     * Non-null exactly while the receiver is registered. It also serves as the switch that enables
     * checkMobileNetwork.
     */
    private BroadcastReceiver mNetWatchReceiver;

    private IScreenModeSwitched mScreenSwitchedDelegate;
    private IPlayer.OnPreparedListener mOutPreparedListener;
    private IPlayer.OnInfoListener mOutInfoListener;
    private IPlayer.OnErrorListener mOutErrorListener;
    private IPlayer.OnCompletionListener mOutCompletionListener;
    private IPlayer.OnStateChangedListener mOutStateChangedListener;
    private IPlayer.OnRenderingStartListener mOutFirstFrameStartListener;
    private IPlayer.OnSeekCompleteListener mOutSeekCompleteListener;
    private OnStoppedListener mOnStoppedListener;
    private OnTipsViewBackClickListener mOnTipsViewBackClickListener;
    private TipsView.OnTipClickListener mOutTipClickListener;
    private OnTimeExpiredErrorListener mOnTimeExpiredErrorListener;
    private OnOrientationChangeListener mOrientationChangeListener;
    private OnOutScreenModeClickListener mOutScreenModeClickListener;

    public AliyunPlayerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.alivc_player_view, this, true);
        mCoverView = findViewById(R.id.alivc_cover);
        mControlBar = findViewById(R.id.alivc_control_bar);
        mPlayPauseBtn = findViewById(R.id.alivc_play_pause);
        mScreenModeBtn = findViewById(R.id.alivc_screen_mode);
        mBackBtn = findViewById(R.id.alivc_back);
        mPositionView = findViewById(R.id.alivc_position);
        mDurationView = findViewById(R.id.alivc_duration);
        mSeekBar = findViewById(R.id.alivc_seek_bar);
        // The overlays are added after the inflated layout, so they draw above the video and
        // controls. The trial overlay is added last, so it sits above the tips overlay.
        mTipsView = new TipsView(context);
        addView(mTipsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTrailersView = new TrailersView(context);
        addView(mTrailersView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The player has to exist before initPlayerListener runs. The surface is attached only
        // when the holder reports it was created.
        mAliPlayer = new AliPlayer(context);
        initPlayerListener();
        initViewListener();
        SurfaceView surfaceView = findViewById(R.id.alivc_surface);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mAliPlayer.setSurface(holder.getSurface());
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Detaching the surface when it is destroyed stops the player from rendering into
                // a released surface. It is attached again on the next surfaceCreated.
                mAliPlayer.setSurface(null);
            }
        });
    }

    private void initPlayerListener() {
        mAliPlayer.setOnPreparedListener(() -> {
            // The seek bar works in milliseconds: its max is the duration in ms, position updates
            // set progress in ms, and a drag seeks to that value directly.
            mSeekBar.setMax((int) mAliPlayer.getDuration());
            mDurationView.setText(formatTime(mAliPlayer.getDuration()));
            if (mOutPreparedListener != null) {
                mOutPreparedListener.onPrepared();
            }
        });
        mAliPlayer.setOnInfoListener(infoBean -> {
            // Only CurrentPosition events move the progress and run the trial check. Every event,
            // this one included, is still forwarded.
            if (infoBean.getCode() == InfoCode.CurrentPosition) {
                onPositionChanged(infoBean.getExtraValue());
            }
            if (mOutInfoListener != null) {
                mOutInfoListener.onInfo(infoBean);
            }
        });
        mAliPlayer.setOnErrorListener(errorInfo -> {
            LogUtils.e(TAG, "onError: %s, %s", errorInfo.getCode(), errorInfo.getMsg());
            // The trial overlay draws above the tips overlay, so it is hidden first to keep the
            // error prompt visible.
            mTrailersView.hide();
            mTipsView.showErrorTipView(errorInfo.getCode().getValue(), errorInfo.getMsg());
            // For an expired playAuth, the expiry listener fires before the general error
            // listener, and both fire.
            if (errorInfo.getCode() == ErrorCode.ERROR_PLAYAUTH_EXPIRED && mOnTimeExpiredErrorListener != null) {
                mOnTimeExpiredErrorListener.onTimeExpiredError();
            }
            if (mOutErrorListener != null) {
                mOutErrorListener.onError(errorInfo);
            }
        });
        mAliPlayer.setOnCompletionListener(() -> {
            if (mOutCompletionListener != null) {
                mOutCompletionListener.onCompletion();
            }
        });
        mAliPlayer.setOnStateChangedListener(newState -> {
            // Any state other than STARTED shows the play label.
            mPlayPauseBtn.setText(newState == IPlayer.STARTED ? R.string.alivc_pause : R.string.alivc_play);
            if (mOutStateChangedListener != null) {
                mOutStateChangedListener.onStateChanged(newState);
            }
            // 外部先收到开始播放，再由网络检查暂停
            if (newState == IPlayer.STARTED) {
                checkMobileNetwork();
            }
        });
        mAliPlayer.setOnRenderingStartListener(() -> {
            // The cover set by setCoverUri stays visible until the first frame renders.
            mCoverView.setVisibility(GONE);
            if (mOutFirstFrameStartListener != null) {
                mOutFirstFrameStartListener.onRenderingStart();
            }
        });
        mAliPlayer.setOnSeekCompleteListener(() -> {
            if (mOutSeekCompleteListener != null) {
                mOutSeekCompleteListener.onSeekComplete();
            }
        });
    }

    private void initViewListener() {
        mPlayPauseBtn.setOnClickListener(v -> {
            // The toggle reads the live player state rather than a cached flag. It stays correct
            // after pauses caused by the network check or the trial end.
            if (getPlayerState() == IPlayer.STARTED) {
                pause();
            } else {
                start();
            }
        });
        mScreenModeBtn.setOnClickListener(v -> onScreenModeClick());
        // The back button shares the toggle. It is only visible in full screen, so tapping it
        // returns to small screen.
        mBackBtn.setOnClickListener(v -> onScreenModeClick());
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking happens once, when the finger lifts, not on every progress change.
                mAliPlayer.seekTo(seekBar.getProgress());
            }
        });
        // Back on the tips overlay dismisses it and leaves full screen (nothing happens if already
        // small) before the outside listener runs.
        mTipsView.setOnTipsViewBackClickListener(() -> {
            mTipsView.hideAll();
            changedToPortrait(true);
            if (mOnTipsViewBackClickListener != null) {
                mOnTipsViewBackClickListener.onBackClick();
            }
        });
        mTipsView.setOnTipClickListener(new TipsView.OnTipClickListener() {
            @Override
            public void onContinuePlay() {
                // 用户同意使用移动网络播放
                mOperatorPlay = true;
                // start comes after the flag because it leads to a STARTED event. That event's
                // network check would otherwise pause playback again and show the prompt again.
                start();
                if (mOutTipClickListener != null) {
                    mOutTipClickListener.onContinuePlay();
                }
            }

            @Override
            public void onStopPlay() {
                // stop also fires the stopped listener before the outside tip listener hears
                // onStopPlay.
                stop();
                if (mOutTipClickListener != null) {
                    mOutTipClickListener.onStopPlay();
                }
            }

            // Unlike continue and stop, the remaining actions, retry and exit included, only
            // forward; the view itself neither reloads nor leaves.
            @Override
            public void onRefreshSts() {
                if (mOutTipClickListener != null) {
                    mOutTipClickListener.onRefreshSts();
                }
            }

            @Override
            public void onWait() {
                if (mOutTipClickListener != null) {
                    mOutTipClickListener.onWait();
                }
            }

            @Override
            public void onReplay() {
                if (mOutTipClickListener != null) {
                    mOutTipClickListener.onReplay();
                }
            }

            @Override
            public void onRetryPlay(int retryCount) {
                if (mOutTipClickListener != null) {
                    mOutTipClickListener.onRetryPlay(retryCount);
                }
            }

            @Override
            public void onExit() {
                if (mOutTipClickListener != null) {
                    mOutTipClickListener.onExit();
                }
            }
        });
    }

    /**
     * 更新进度；试看时到达试看时长就暂停并显示试看结束界面
     */
    private void onPositionChanged(long position) {
        // Saved so reTry can resume from the last reported position.
        mCurrentPosition = position;
        mSeekBar.setProgress((int) position);
        mPositionView.setText(formatTime(position));
        // Trial time is in seconds: 25 becomes 25000 ms, so a position of 25010 pauses and shows
        // the trial overlay. Multiplying by a long keeps large times from overflowing int.
        if (mPreviewEnabled && position >= mTrailerTime * 1000L) {
            LogUtils.i(TAG, "preview ended at " + position);
            mAliPlayer.pause();
            mTrailersView.show();
        }
    }

    private static String formatTime(long ms) {
        // Shows whole seconds only, and minutes never roll over into hours: 125000 ms gives 02:05,
        // and 3725000 ms gives 62:05.
        long seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private void onScreenModeClick() {
        // The button toggles on the current mode, applies the switch, and then tells the outside
        // listener which way it went.
        if (mCurrentScreenMode == AliyunScreenMode.Small) {
            changedToLandForwardScape(true);
            if (mOutScreenModeClickListener != null) {
                mOutScreenModeClickListener.toLandscape();
            }
        } else {
            changedToPortrait(true);
            if (mOutScreenModeClickListener != null) {
                mOutScreenModeClickListener.toPortrait();
            }
        }
    }

    /**
     * 控件所在的Activity
     */
    private Activity getActivity() {
        Context context = getContext();
        // Unwraps ContextWrapper layers until an Activity appears. Returns null for a context with
        // no Activity, and the delegate then receives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 切换到全屏（横屏）
     */
    public void changedToLandForwardScape(boolean fromForced) {
        // Repeated calls return here, so the delegate and listeners fire once per actual change.
        if (mCurrentScreenMode == AliyunScreenMode.Full) {
            return;
        }
        // The mode is set before the delegate runs, so anything that calls back in already sees
        // Full and returns early.
        mCurrentScreenMode = AliyunScreenMode.Full;
        if (mScreenSwitchedDelegate != null) {
            mScreenSwitchedDelegate.switchToLandscape(getActivity(), this, false);
        }
        onScreenModeChanged(fromForced);
    }

    /**
     * 切换到小屏（竖屏）
     */
    public void changedToPortrait(boolean fromForced) {
        if (mCurrentScreenMode == AliyunScreenMode.Small) {
            return;
        }
        mCurrentScreenMode = AliyunScreenMode.Small;
        if (mScreenSwitchedDelegate != null) {
            mScreenSwitchedDelegate.switchToPortrait(getActivity(), this);
        }
        onScreenModeChanged(fromForced);
    }

    /**
     * Updates only the back button and the mode-button label. The listener receives the mode that
     * has just been set.
     */
    private void onScreenModeChanged(boolean fromForced) {
        boolean full = mCurrentScreenMode == AliyunScreenMode.Full;
        mBackBtn.setVisibility(full ? VISIBLE : GONE);
        mScreenModeBtn.setText(full ? R.string.alivc_small_screen : R.string.alivc_full_screen);
        if (mOrientationChangeListener != null) {
            mOrientationChangeListener.orientationChange(fromForced, mCurrentScreenMode);
        }
    }

    /**
     * 返回键：全屏时回到小屏并返回false（已处理），其他情况返回true
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key in full screen is handled. Every other key, including back in small
        // screen, returns true without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && mCurrentScreenMode == AliyunScreenMode.Full) {
            changedToPortrait(true);
            return false;
        }
        return true;
    }

    /**
     * 监听网络变化：移动网络下（未允许运营商网络播放时）暂停并提示
     */
    public void startNetWatch() {
        // A second call keeps the first receiver instead of registering twice.
        if (mNetWatchReceiver != null) {
            return;
        }
        mNetWatchReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                checkMobileNetwork();
            }
        };
        // Registered on the view's context. stopNetWatch unregisters through the same getContext.
        getContext().registerReceiver(mNetWatchReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void stopNetWatch() {
        if (mNetWatchReceiver != null) {
            getContext().unregisterReceiver(mNetWatchReceiver);
            mNetWatchReceiver = null;
        }
    }

    private void checkMobileNetwork() {
        // Returns early when watching is off, the user has allowed mobile data, or playback is not
        // running, so a paused or prepared player is never interrupted.
        if (mNetWatchReceiver == null || mOperatorPlay || getPlayerState() != IPlayer.STARTED) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Only a connected mobile network triggers the prompt. Wi-Fi, no network, or a missing
        // ConnectivityManager leave playback alone.
        if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE) {
            LogUtils.i(TAG, "mobile network, pause and ask");
            mAliPlayer.pause();
            mTipsView.showNetChangeTipView();
        }
    }

    private void hideOverlays() {
        mTipsView.hideAll();
        mTrailersView.hide();
    }

    /**
     * Clears any prompt or trial overlay left from the previous source before preparing the new
     * one. It does not call start itself.
     */
    public void setLocalSource(UrlSource urlSource) {
        hideOverlays();
        mAliPlayer.setDataSource(urlSource);
        mAliPlayer.prepare();
    }

    public void setAuthInfo(VidAuth vidAuth) {
        hideOverlays();
        mAliPlayer.setDataSource(vidAuth);
        mAliPlayer.prepare();
    }

    public void start() {
        // In full-screen-only mode, playback always begins in full screen; the switch does nothing
        // if the view is already there.
        if (mOnlyFullScreenPlay) {
            changedToLandForwardScape(false);
        }
        mAliPlayer.start();
    }

    public void pause() {
        mAliPlayer.pause();
    }

    public void stop() {
        mAliPlayer.stop();
        // The stopped listener fires after every stop, whether the owner or the network prompt
        // triggered it.
        if (mOnStoppedListener != null) {
            mOnStoppedListener.onStop();
        }
    }

    public void reload() {
        mAliPlayer.reload();
    }

    /**
     * 重新从头播放
     */
    public void rePlay() {
        // Runs prepare, then a seek to 0, then start, so playback restarts from the beginning.
        // With preview on, the trial ends again at the same time.
        hideOverlays();
        mAliPlayer.prepare();
        mAliPlayer.seekTo(0);
        mAliPlayer.start();
    }

    /**
     * 出错后重试：重新准备播放源并回到出错的位置
     */
    public void reTry() {
        mTipsView.hideAll();
        // Resumes at the last reported position, which is 0 before any position event.
        mAliPlayer.prepare();
        mAliPlayer.seekTo(mCurrentPosition);
        mAliPlayer.start();
    }

    public void setTrailerTime(int trailerTime) {
        mTrailerTime = trailerTime;
    }

    public void enablePreviewFunc() {
        mPreviewEnabled = true;
    }

    /**
     * 封面：本地路径、file或content uri直接显示，http(s)地址在后台线程加载；显示到首帧出现
     */
    public void setCoverUri(String uri) {
        // An empty or null string leaves the current cover and its visibility unchanged.
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        mCoverView.setVisibility(VISIBLE);
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            // Network loads run off the UI thread and post the bitmap back. If decoding fails,
            // decodeStream returns null and the cover is cleared. Failures are only logged.
            new Thread(() -> {
                try (InputStream in = new URL(uri).openStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    mCoverView.post(() -> mCoverView.setImageBitmap(bitmap));
                } catch (Exception e) {
                    LogUtils.e(TAG, "load cover failed: %s", e, uri);
                }
            }).start();
        } else {
            // Any other string is parsed as a Uri, and the ImageView loads it synchronously.
            mCoverView.setImageURI(Uri.parse(uri));
        }
    }

    public void setControlViewVisibility(boolean visible) {
        mControlBar.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setTheme(Theme theme) {
        // Looks up the colour table by the theme's ordinal, so the table order must follow the
        // Theme declaration.
        mSeekBar.setProgressTintList(ColorStateList.valueOf(THEME_COLORS[theme.ordinal()]));
    }

    public void needOnlyFullScreenPlay(boolean onlyFullScreen) {
        mOnlyFullScreenPlay = onlyFullScreen;
    }

    public void setOperatorPlay(boolean operatorPlay) {
        mOperatorPlay = operatorPlay;
    }

    public void onResume() {
        // The flag is cleared before starting, so a second onResume does not start playback again.
        if (mPlayingBeforeStop) {
            mPlayingBeforeStop = false;
            mAliPlayer.start();
        }
    }

    /**
     * 暂停播放并记住是否在播放；页面的pause和stop都会调用，第二次不改变记录
     */
    public void onStop() {
        // Only a running player is recorded and paused. A later call while paused leaves the
        // earlier true in place.
        if (getPlayerState() == IPlayer.STARTED) {
            mPlayingBeforeStop = true;
            mAliPlayer.pause();
        }
    }

    public void onDestroy() {
        // Stop comes before release, and the receiver is unregistered afterwards. The player is
        // not usable after this call.
        mAliPlayer.stop();
        mAliPlayer.release();
        stopNetWatch();
    }

    public void setEnableHardwareDecoder(boolean enable) {
        mAliPlayer.enableHardwareDecoder(enable);
    }

    public boolean isEnableHardwareDecoder() {
        return mAliPlayer.isHardwareDecoderEnabled();
    }

    public void setRenderMirrorMode(IPlayer.MirrorMode mirrorMode) {
        mAliPlayer.setMirrorMode(mirrorMode);
    }

    public void setRenderRotate(IPlayer.RotateMode rotateMode) {
        mAliPlayer.setRotateMode(rotateMode);
    }

    public void setScaleMode(IPlayer.ScaleMode scaleMode) {
        mAliPlayer.setScaleMode(scaleMode);
    }

    public void setDefaultBandWidth(int bandWidth) {
        mAliPlayer.setDefaultBandWidth(bandWidth);
    }

    public void setTraceId(String traceId) {
        mAliPlayer.setTraceId(traceId);
    }

    public void enableNativeLog() {
        AliPlayer.enableNativeLog(true);
    }

    public PlayerConfig getPlayerConfig() {
        return mAliPlayer.getConfig();
    }

    public void setPlayerConfig(PlayerConfig playerConfig) {
        mAliPlayer.setConfig(playerConfig);
    }

    public void setCacheConfig(CacheConfig cacheConfig) {
        mAliPlayer.setCacheConfig(cacheConfig);
    }

    public void setLoop(boolean loop) {
        mAliPlayer.setLoop(loop);
    }

    public boolean isLoop() {
        return mAliPlayer.isLoop();
    }

    public void setAutoPlay(boolean autoPlay) {
        mAliPlayer.setAutoPlay(autoPlay);
    }

    public void setMute(boolean mute) {
        mAliPlayer.setMute(mute);
    }

    public void setCurrentVolume(float volume) {
        mAliPlayer.setVolume(volume);
    }

    public String getSDKVersion() {
        return AliPlayer.getSDKVersion();
    }

    public long getDuration() {
        return mAliPlayer.getDuration();
    }

    public int getPlayerState() {
        return mAliPlayer.getPlayerState();
    }

    public Activity getFullscreenActivity() {
        // Null when never set, when set to null, or once the activity has been garbage-collected.
        return mFullscreenActivityRef == null ? null : mFullscreenActivityRef.get();
    }

    public void setFullscreenActivity(Activity activity) {
        mFullscreenActivityRef = activity == null ? null : new WeakReference<>(activity);
    }

    public void setScreenSwitchedDelegate(IScreenModeSwitched delegate) {
        mScreenSwitchedDelegate = delegate;
    }

    public void setOnPreparedListener(IPlayer.OnPreparedListener listener) {
        mOutPreparedListener = listener;
    }

    public void setOnInfoListener(IPlayer.OnInfoListener listener) {
        mOutInfoListener = listener;
    }

    public void setOnErrorListener(IPlayer.OnErrorListener listener) {
        mOutErrorListener = listener;
    }

    public void setOnCompletionListener(IPlayer.OnCompletionListener listener) {
        mOutCompletionListener = listener;
    }

    public void setOnStateChangeListener(IPlayer.OnStateChangedListener listener) {
        mOutStateChangedListener = listener;
    }

    public void setOnFirstFrameStartListener(IPlayer.OnRenderingStartListener listener) {
        mOutFirstFrameStartListener = listener;
    }

    public void setOnSeekCompleteListener(IPlayer.OnSeekCompleteListener listener) {
        mOutSeekCompleteListener = listener;
    }

    public void setOnStoppedListener(OnStoppedListener listener) {
        mOnStoppedListener = listener;
    }

    public void setOnTipsViewBackClickListener(OnTipsViewBackClickListener listener) {
        mOnTipsViewBackClickListener = listener;
    }

    public void setOnTipClickListener(TipsView.OnTipClickListener listener) {
        mOutTipClickListener = listener;
    }

    public void setOnTrailerViewClickListener(TrailersView.OnTrailerViewClickListener listener) {
        // Passed straight to the trial overlay, which owns its buttons; this view keeps no copy.
        mTrailersView.setOnTrailerViewClickListener(listener);
    }

    public void setOnTimeExpiredErrorListener(OnTimeExpiredErrorListener listener) {
        mOnTimeExpiredErrorListener = listener;
    }

    public void setOrientationChangeListener(OnOrientationChangeListener listener) {
        mOrientationChangeListener = listener;
    }

    public void setOutOnScreenModeClickListener(OnOutScreenModeClickListener listener) {
        mOutScreenModeClickListener = listener;
    }

    /**
     * 播放鉴权过期
     */
    public interface OnTimeExpiredErrorListener {
        void onTimeExpiredError();
    }

    /**
     * 全屏与小屏切换
     */
    public interface OnOrientationChangeListener {
        /**
         * fromForced is true for switches from the buttons, the back key and tips-overlay back,
         * and false for switches made by start.
         */
        void orientationChange(boolean fromForced, AliyunScreenMode currentMode);
    }
}
