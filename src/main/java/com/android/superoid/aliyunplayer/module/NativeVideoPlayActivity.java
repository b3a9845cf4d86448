/*
 * Hosts an Aliyun video player in a window, sets it up from intent extras and the shared static
 * GlobalPlayerConfig, and reports playback progress by local broadcast. onCreate copies the intent
 * into GlobalPlayerConfig, builds an AliyunPlayerView sized to mPlayViewHeight, attaches
 * listeners, applies player and cache settings, and then picks a URL source or a vid/auth source.
 * Listener objects write the latest state and position into fields. Between onStart and onStop, a
 * one-thread scheduler posts a broadcast every 250 ms carrying those fields and the duration,
 * while an AliPlayVideoModule.EventBroadcastReceiver is registered for the same action.
 * Configuration and focus changes lay out the view again through updatePlayerViewMode.
 */
package com.android.superoid.aliyunplayer.module;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aliyun.player.IPlayer;
import com.aliyun.player.VidPlayerConfigGen;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;
import com.android.superoid.playerview.ComponentHelper;
import com.android.superoid.playerview.constants.AliyunScreenMode;
import com.android.superoid.playerview.constants.GlobalPlayerConfig;
import com.android.superoid.playerview.listener.OnOutScreenModeClickListener;
import com.android.superoid.playerview.listener.OnStoppedListener;
import com.android.superoid.playerview.notchlib.NotchScreenManager;
import com.android.superoid.playerview.theme.Theme;
import com.android.superoid.playerview.utils.FileUtils;
import com.android.superoid.playerview.utils.LogUtils;
import com.android.superoid.playerview.view.tipsview.TipsView;
import com.android.superoid.playerview.view.trailer.TrailersView;
import com.android.superoid.playerview.widget.AliyunPlayerView;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class NativeVideoPlayActivity extends Activity {
    private static final String TAG = NativeVideoPlayActivity.class.getSimpleName();
    /**
     * 播放器控件
     */
    private AliyunPlayerView mPlayView;
    /**
     * 刘海屏需要留出的距离，默认为：0
     */
    private int notchScreenBottom = 0;
    /**
     * 控制播放器的父View
     */
    private RelativeLayout mRootView;
    /**
     * 关闭按钮
     */
    private ImageView closeImage;
    /**
     * 播放器初始高度，可由 Intent 的 height 参数修改
     */
    private int mPlayViewHeight = 500;
    /**
     * 事件间隔
     */
    private static final int EVENT_PERIOD = 250;
    /**
     * 定时事件计划Runnable
     */
    private final EventTaskRunnable mEventTaskRunnable = new EventTaskRunnable(this);
    /**
     * 定时事件调度器
     */
    private ScheduledExecutorService timerExecutors = Executors.newScheduledThreadPool(1);

    /**
     * Static so finishVideoPlayAct can reach the activity without an instance. Each onCreate
     * overwrites it, so it points at the most recently created activity, and the weak reference
     * does not keep that activity alive.
     */
    private static WeakReference<NativeVideoPlayActivity> mVideoPlayActRef = null;
    /**
     * 播放状态
     */
    private int newState = -1;
    /**
     * 播放进度
     */
    private long currentPosition = 0;
    /**
     * A new receiver is created in each onStart and set to null in each onStop. It is the same
     * instance that unregisterBroadcast passes to LocalBroadcastManager.
     */
    private AliPlayVideoModule.EventBroadcastReceiver mEventBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before anything else, so finishVideoPlayAct can close this instance as soon as it
        // exists.
        mVideoPlayActRef = new WeakReference<>(this);

        // initDataFromIntent runs first because the player view's height below and the source
        // chosen in initDataSource both read what it stores.
        initDataFromIntent();
        //禁止截屏
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // Writing a system setting throws a SecurityException when the app may not change system
        // settings. The catch only prints it, so startup goes on with the brightness mode
        // unchanged.
        setManualBright();
        //设置全局主题样式
        setTheme(R.style.myTransparent);

        //异形屏设置
        setScreenPattern();

        // The layout is inflated only after the window flags, theme and notch display mode are
        // set, so it is drawn with them.
        setContentView(R.layout.activity_play_video);
        //初始化完成方法
        mRootView = findViewById(R.id.nativeRootView);
        closeImage = findViewById(R.id.close_video_page);
        // The player view is built in code rather than inflated. It is added centred in mRootView
        // with full width and the height read from the intent, 500 by default.
        mPlayView = new AliyunPlayerView(this);
        mPlayView.setScreenSwitchedDelegate(new NativeScreenSwitched());
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mPlayViewHeight);
        rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mRootView.addView(mPlayView, rlParams);
        // Closing only finishes the activity; the player is released by the onStop and onDestroy
        // calls that follow.
        closeImage.setOnClickListener(view -> finish());
        initPlayViewListener(mPlayView);
        initPlayViewConfig(mPlayView);
        // The source is set last, after the listeners, player config and cache config have been
        // applied to the view.
        initDataSource(mPlayView);
    }

    /**
     * 开启定时器调度任务
     */
    private void startTimerScheduler() {
        //调度器在onStop中已被关闭时重新创建
        if (timerExecutors.isShutdown()) {
            // A shut-down executor rejects new tasks, so without a fresh pool, scheduleAtFixedRate
            // would throw on the second onStart.
            timerExecutors = Executors.newScheduledThreadPool(1);
        }
        // The first tick runs 250 ms after start, then one tick every 250 ms at a fixed rate. This
        // is about four progress broadcasts per second.
        timerExecutors.scheduleAtFixedRate(mEventTaskRunnable, EVENT_PERIOD, EVENT_PERIOD, TimeUnit.MILLISECONDS);
    }

    /**
     * 关闭定时器调度任务
     */
    private void shutDownTimerScheduler() {
        // By default, shutdown cancels the periodic task, but a tick already handed to the UI
        // thread can still run afterwards.
        timerExecutors.shutdown();
    }

    /**
     * 注册全局事件广播
     */
    private void registerEventBroadcast() {
        LogUtils.d(TAG, "广播被注册");
        mEventBroadcastReceiver = new AliPlayVideoModule.EventBroadcastReceiver();
        IntentFilter ft = new IntentFilter();
        // The same action string the timer uses, so the registered receiver gets this activity's
        // own progress broadcasts.
        ft.addAction("com.superoid.module.event");
        LocalBroadcastManager.getInstance(this).registerReceiver(mEventBroadcastReceiver, ft);
    }

    /**
     * 解除广播的注册
     */
    private void unregisterBroadcast() {
        LogUtils.d(TAG, "广播被注销");
        // This must be the instance registered in onStart; each onStart makes a new one.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mEventBroadcastReceiver);
        mEventBroadcastReceiver = null;
    }

    /**
     * 设置系统亮度为手动调节
     */
    public void setManualBright() {
        try {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing when no activity was created yet or the last one has already been collected.
     */
    public static void finishVideoPlayAct() {
        if (mVideoPlayActRef != null && mVideoPlayActRef.get() != null) {
            mVideoPlayActRef.get().finish();
        }
    }

    private void initDataFromIntent() {
        Intent intent = getIntent();
        String urlSrc = intent.getStringExtra("src");
        // Each GlobalPlayerConfig field but IS_TRAILER is only overwritten when its extra is
        // present. Otherwise the static value from earlier stays in place.
        if (!TextUtils.isEmpty(urlSrc)) {
            // Example: with "src" plus both "vid" and "playAuth" present, the AUTH block runs
            // second, so the type ends as AUTH while mUrlPath still holds the URL.
            GlobalPlayerConfig.mCurrentPlayType = GlobalPlayerConfig.PLAYTYPE.URL;
            GlobalPlayerConfig.mUrlPath = urlSrc;
        }
        // Both "vid" and "playAuth" must be non-empty; one alone leaves the play type and
        // credentials as they were.
        if (!TextUtils.isEmpty(intent.getStringExtra("vid")) && !TextUtils.isEmpty(intent.getStringExtra("playAuth"))) {
            GlobalPlayerConfig.mCurrentPlayType = GlobalPlayerConfig.PLAYTYPE.AUTH;
            GlobalPlayerConfig.mVid = intent.getStringExtra("vid");
            GlobalPlayerConfig.mPlayAuth = intent.getStringExtra("playAuth");
        }
        // Unlike the other fields, this is reset to false on every launch without "vip", so a
        // trailer setting never carries over.
        GlobalPlayerConfig.IS_TRAILER = intent.getBooleanExtra("vip", false);
        if (GlobalPlayerConfig.IS_TRAILER) {
            // The preview length defaults to 25 when the extra is missing; it is only read when
            // IS_TRAILER is true.
            GlobalPlayerConfig.mPreviewTime = intent.getIntExtra("previewTime", 25);
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("encrypt"))) {
            String encrypt = intent.getStringExtra("encrypt");
            LogUtils.i(TAG, "encrypt: " + encrypt);
            GlobalPlayerConfig.encrypt = encrypt;
        }
        // A missing "height" extra keeps the current value, 500 on a fresh instance.
        mPlayViewHeight = intent.getIntExtra("height", mPlayViewHeight);
    }

    /**
     * 初始化视频的回调函数
     */
    private void initPlayViewListener(AliyunPlayerView playView) {
        if (null == playView) {
            return;
        }
        LogUtils.i(TAG, "initPlayViewListener");
        //播放完成回调
        playView.setOnCompletionListener(() -> {
        });

        playView.setOnTipsViewBackClickListener(() -> {
        });

        playView.setOnTrailerViewClickListener(new TrailersView.OnTrailerViewClickListener() {
            @Override
            public void onTrailerPlayAgainClick() {
                // Replays from the trailer view's play-again button; the open-membership callback
                // does nothing.
                playView.rePlay();
            }

            @Override
            public void onOpenVipClick() {
                //点击开通会员
            }
        });

        playView.setOnTipClickListener(new OnTipClickListenerImpl(this));

        playView.setOrientationChangeListener(new OrientationChangeListenerImpl(this));
        playView.setOnStateChangeListener(new OnPlayStateChangedListenerImpl(this));
        playView.setOutOnScreenModeClickListener(new OnScreenModeClickListenerImpl(this));
        playView.setOnStoppedListener(new OnPlayStopListenerImpl(this));
        // Only CurrentPosition events are kept. Their extra value becomes currentPosition, which
        // each timer tick sends as "currentTime".
        playView.setOnInfoListener(infoBean -> {
            InfoCode infoCode = infoBean.getCode();
            if (infoCode == InfoCode.CurrentPosition) {
                currentPosition = infoBean.getExtraValue();
            }
        });
    }

    /**
     * 初始化播放视频配置
     */
    private void initPlayViewConfig(AliyunPlayerView playView) {
        if (null == playView) {
            return;
        }
        LogUtils.i(TAG, "initPlayViewConfig");
        playView.setEnableHardwareDecoder(GlobalPlayerConfig.mEnableHardDecodeType);
        playView.setRenderMirrorMode(GlobalPlayerConfig.mMirrorMode);
        playView.setRenderRotate(GlobalPlayerConfig.mRotateMode);
        playView.setScaleMode(GlobalPlayerConfig.mScaleMode);
        playView.setDefaultBandWidth(GlobalPlayerConfig.mCurrentMutiRate.getValue());
        playView.setKeepScreenOn(true);//保持屏幕唤醒
        playView.setTheme(Theme.Blue);
        playView.needOnlyFullScreenPlay(false);
        playView.setOperatorPlay(false);
        playView.enableNativeLog();
        playView.startNetWatch();
        playView.setTraceId("hyVideo");
        playView.setAutoPlay(true);

        playView.setLoop(false);
        // The config is read, changed in place, and written back by setPlayerConfig further down;
        // the player config fields are not applied until that call.
        PlayerConfig playConfig = playView.getPlayerConfig();
        // A temporary WebView supplies the device's browser user agent for player network
        // requests. It is built here on the UI thread and destroyed once read.
        WebView webView = new WebView(this);
        playConfig.mUserAgent = webView.getSettings().getUserAgentString();
        webView.destroy();
        // Buffer, delay, timeout, probe and retry values come from the static PlayConfig, so any
        // earlier change to it affects every later player.
        playConfig.mStartBufferDuration = GlobalPlayerConfig.PlayConfig.mStartBufferDuration;
        playConfig.mHighBufferDuration = GlobalPlayerConfig.PlayConfig.mHighBufferDuration;
        playConfig.mMaxBufferDuration = GlobalPlayerConfig.PlayConfig.mMaxBufferDuration;
        playConfig.mMaxDelayTime = GlobalPlayerConfig.PlayConfig.mMaxDelayTime;
        playConfig.mNetworkTimeout = GlobalPlayerConfig.PlayConfig.mNetworkTimeout;
        playConfig.mMaxProbeSize = GlobalPlayerConfig.PlayConfig.mMaxProbeSize;
        playConfig.mNetworkRetryCount = GlobalPlayerConfig.PlayConfig.mNetworkRetryCount;
        playConfig.mEnableSEI = GlobalPlayerConfig.PlayConfig.mEnableSei;
        playConfig.mClearFrameWhenStop = GlobalPlayerConfig.PlayConfig.mEnableClearWhenStop;
        playView.setPlayerConfig(playConfig);
        // Cache setup runs after setPlayerConfig and also fills PlayCacheConfig.mDir, which the
        // log line below prints.
        initCacheConfig(playView);
        LogUtils.e(TAG, "player config: \n" +
                " loopPlay = " + playView.isLoop() + "\n" +
                " hardwareDecoder = " + playView.isEnableHardwareDecoder() + "\n" +
                " cache dir = " + GlobalPlayerConfig.PlayCacheConfig.mDir + "\n" +
                " startBufferDuration = " + GlobalPlayerConfig.PlayConfig.mStartBufferDuration + "\n" +
                " highBufferDuration = " + GlobalPlayerConfig.PlayConfig.mHighBufferDuration + "\n" +
                " maxBufferDuration = " + GlobalPlayerConfig.PlayConfig.mMaxBufferDuration + "\n" +
                " maxDelayTime = " + GlobalPlayerConfig.PlayConfig.mMaxDelayTime + "\n" +
                " enableCache = " + GlobalPlayerConfig.PlayCacheConfig.mEnableCache + "\n" +
                " mMaxDurationS = " + GlobalPlayerConfig.PlayCacheConfig.mMaxDurationS + "\n" +
                " mMaxSizeMB = " + GlobalPlayerConfig.PlayCacheConfig.mMaxSizeMB);
    }

    /**
     * 初始化缓存配置
     */
    private void initCacheConfig(AliyunPlayerView playerView) {
        CacheConfig cacheConfig = new CacheConfig();
        // The cache path is rebuilt on each launch from the app directory plus CACHE_DIR_PATH and
        // stored back into the static config.
        GlobalPlayerConfig.PlayCacheConfig.mDir = FileUtils.getDir(this) + GlobalPlayerConfig.CACHE_DIR_PATH;
        //开启缓存功能
        cacheConfig.mEnable = GlobalPlayerConfig.PlayCacheConfig.mEnableCache;
        //缓存目录的位置
        cacheConfig.mDir = GlobalPlayerConfig.PlayCacheConfig.mDir;
        //能够缓存的单个文件最大时长及缓存目录的最大容量
        cacheConfig.mMaxDurationS = GlobalPlayerConfig.PlayCacheConfig.mMaxDurationS;
        cacheConfig.mMaxSizeMB = GlobalPlayerConfig.PlayCacheConfig.mMaxSizeMB;
        playerView.setCacheConfig(cacheConfig);
    }

    /**
     * 初始化播放源
     */
    private void initDataSource(AliyunPlayerView playView) {
        if (null == playView) {
            return;
        }
        LogUtils.i(TAG, "initDataSource");
        // Only URL and AUTH types get a source; any other type only logs a warning and the view
        // gets no source.
        if (GlobalPlayerConfig.mCurrentPlayType == GlobalPlayerConfig.PLAYTYPE.URL) {
            UrlSource urlSource = new UrlSource();
            urlSource.setUri(GlobalPlayerConfig.mUrlPath);
            playView.setLocalSource(urlSource);
        } else if (GlobalPlayerConfig.mCurrentPlayType == GlobalPlayerConfig.PLAYTYPE.AUTH) {
            String encryptType = GlobalPlayerConfig.encrypt;
            VidAuth vidAuth = new VidAuth();
            VidPlayerConfigGen vidPlayerConfigGen = new VidPlayerConfigGen();
            LogUtils.i(TAG, "initDataSource, encryptType：" + encryptType);
            // The match ignores case, so "hls" or "HLS" selects HLSEncryption and "private"
            // selects AliyunVodEncryption. Any other value leaves the encryption type unset and
            // only logs.
            if (encryptType.equalsIgnoreCase(GlobalPlayerConfig.EncryptType.HLS.name())) {
                LogUtils.i(TAG, "initDataSource, hls加密");
                vidPlayerConfigGen.setEncryptType(VidPlayerConfigGen.EncryptType.HLSEncryption);
            } else if (encryptType.equalsIgnoreCase(GlobalPlayerConfig.EncryptType.PRIVATE.name())) {
                LogUtils.i(TAG, "initDataSource, 私有加密");
                vidPlayerConfigGen.setEncryptType(VidPlayerConfigGen.EncryptType.AliyunVodEncryption);
            } else {
                LogUtils.w(TAG, "initDataSource, 其他加密方式.");
            }
            // Trailer mode passes the preview length both to the vid config, for the player, and
            // to the view, for its trailer display.
            if (GlobalPlayerConfig.IS_TRAILER) {
                vidPlayerConfigGen.setPreviewTime(GlobalPlayerConfig.mPreviewTime);
                playView.setTrailerTime(GlobalPlayerConfig.mPreviewTime);
                playView.enablePreviewFunc();
            }
            vidAuth.setPlayConfig(vidPlayerConfigGen);
            vidAuth.setVid(GlobalPlayerConfig.mVid);
            vidAuth.setPlayAuth(GlobalPlayerConfig.mPlayAuth);
            // The region comes only from the static config; no intent extra sets it.
            vidAuth.setRegion(GlobalPlayerConfig.mRegion);
            playView.setAuthInfo(vidAuth);
        } else {
            LogUtils.w(TAG, "initDataSource, 其他播放类型，暂不支持.");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.i(TAG, "onStart");
        // Registration and the timer are paired with unregisterBroadcast and
        // shutDownTimerScheduler in onStop, so a pause without a stop registers nothing twice.
        registerEventBroadcast();
        startTimerScheduler();
        // The layout is updated before the player resumes, so it starts in the size that fits the
        // current orientation.
        updatePlayerViewMode();
        mPlayView.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.i(TAG, "onStop");
        unregisterBroadcast();
        shutDownTimerScheduler();
        // The player is stopped after the broadcast and timer are released, so no further progress
        // is sent for a stopped view.
        mPlayView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.i(TAG, "onDestroy");
        mPlayView.onDestroy();
        // Clearing the field is what the null checks in updatePlayerViewMode, onKeyDown and the
        // timer tick rely on after destruction.
        mPlayView = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.i(TAG, "onConfigurationChanged");
        updatePlayerViewMode();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LogUtils.i(TAG, "onWindowFocusChanged");
        updatePlayerViewMode();
    }

    /**
     * 更新播放器样式
     */
    private void updatePlayerViewMode() {
        if (mPlayView != null) {
            // The orientation is read from the current resources, so the same method works from
            // onStart, focus changes and configuration changes alike.
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
                this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mRootView.setBackgroundColor(Color.TRANSPARENT);
                mPlayView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                closeImage.setVisibility(View.VISIBLE);
                // The existing layout params are changed in place; the portrait branch restores
                // the intent height and clears the landscape side margins.
                RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) mPlayView.getLayoutParams();
                rlParams.height = mPlayViewHeight;
                rlParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                rlParams.setMarginStart(0);
                rlParams.setMarginEnd(0);
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
                mRootView.setBackgroundColor(Color.BLACK);
                closeImage.setVisibility(View.GONE);
                // On devices where isStrangePhone returns true, the fullscreen flag and hidden
                // system UI are skipped, and only the background, button and size change.
                if (!ComponentHelper.isStrangePhone()) {
                    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    ComponentHelper.hideSystemUI(mPlayView);
                }
                RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) mPlayView.getLayoutParams();
                // Example: a notch rect with bottom 80 gives side margins of 56. With no notch,
                // notchScreenBottom stays 0 and both margins become -24.
                rlParams.setMarginStart(notchScreenBottom - 24);
                rlParams.setMarginEnd(notchScreenBottom - 24);
                rlParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                rlParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //播放器返回false时，不再交给系统处理
        if (null != mPlayView && !mPlayView.onKeyDown(keyCode, event)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置刘海屏幕
     */
    private void setScreenPattern() {
        NotchScreenManager.getInstance().setDisplayInNotch(this);
        // The callback keeps the bottom of the last notch rect it gets. Without a notch,
        // notchScreenBottom stays 0.
        NotchScreenManager.getInstance().getNotchInfo(this, notchInfo -> {
            LogUtils.i(TAG, "has notch : " + notchInfo.hasNotch);
            if (notchInfo.hasNotch) {
                for (Rect rect : notchInfo.notchRects) {
                    LogUtils.i(TAG, "notch screen rect : " + rect.toShortString());
                    notchScreenBottom = rect.bottom;
                }
            }
        });
    }

    /**
     * 定时器任务
     */
    private static class EventTaskRunnable implements Runnable {
        private final WeakReference<NativeVideoPlayActivity> mActivityRef;

        public EventTaskRunnable(NativeVideoPlayActivity activity) {
            mActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            try {
                // If the activity has been collected, get() returns null here, and the resulting
                // exception is caught and logged below, so the scheduler thread keeps running.
                mActivityRef.get().runOnUiThread(() -> {
                    // A tick queued just before onDestroy finds the view already released.
                    if (mActivityRef.get() == null || mActivityRef.get().mPlayView == null) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setAction("com.superoid.module.event");
                    intent.putExtra("currentTime", mActivityRef.get().currentPosition);
                    // Duration is read from the view at each tick, while position and state come
                    // from the fields the listeners update.
                    intent.putExtra("duration", mActivityRef.get().mPlayView.getDuration());
                    // The state sent is -1 until the player reports its first state change.
                    intent.putExtra("state", mActivityRef.get().newState);
                    LocalBroadcastManager.getInstance(mActivityRef.get()).sendBroadcast(intent);
                });
            } catch (Exception e) {
                LogUtils.e(TAG, "ERROR INFO: " + e.getMessage(), e);
            }
        }
    }

    /**
     * 全屏、窗口切换回调监听
     */
    private static class OrientationChangeListenerImpl implements AliyunPlayerView.OnOrientationChangeListener {
        private final WeakReference<NativeVideoPlayActivity> mActivityRef;

        public OrientationChangeListenerImpl(NativeVideoPlayActivity activity) {
            mActivityRef = new WeakReference<>(activity);
        }


        @Override
        public void orientationChange(boolean from, AliyunScreenMode currentMode) {
            LogUtils.i(TAG, "orientationChange, from: " + from + ", currentMode:" + currentMode.name());
        }

    }

    /**
     * 视屏播放状态改变的回调接口
     */
    private static class OnPlayStateChangedListenerImpl implements IPlayer.OnStateChangedListener {
        private final WeakReference<NativeVideoPlayActivity> mActivityRef;

        public OnPlayStateChangedListenerImpl(NativeVideoPlayActivity activity) {
            mActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void onStateChanged(int newState) {
            // Only stores the state; it reaches listeners through the next timer tick, not right
            // away.
            mActivityRef.get().newState = newState;
        }
    }

    /**
     * 提示框点击回调监听
     */
    private static class OnTipClickListenerImpl implements TipsView.OnTipClickListener {

        private final WeakReference<NativeVideoPlayActivity> mActivityRef;

        public OnTipClickListenerImpl(NativeVideoPlayActivity activity) {
            mActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void onContinuePlay() {

        }

        @Override
        public void onStopPlay() {

        }

        @Override
        public void onRefreshSts() {

        }

        @Override
        public void onWait() {

        }

        @Override
        public void onReplay() {

        }

        @Override
        public void onRetryPlay(int retryCount) {
            // Only the retry callback does anything; the other tip actions are left empty.
            mActivityRef.get().mPlayView.reTry();
        }

        @Override
        public void onExit() {

        }
    }

    /**
     * 全屏窗口模式变更回调
     */
    private static class OnScreenModeClickListenerImpl implements OnOutScreenModeClickListener {
        private final WeakReference<NativeVideoPlayActivity> mActivityRef;

        public OnScreenModeClickListenerImpl(NativeVideoPlayActivity activity) {
            mActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void toLandscape() {

        }

        @Override
        public void toPortrait() {

        }
    }

    /**
     * 停止播放事件监听
     */
    private static class OnPlayStopListenerImpl implements OnStoppedListener {

        private final WeakReference<NativeVideoPlayActivity> mActivityRef;

        public OnPlayStopListenerImpl(NativeVideoPlayActivity activity) {
            mActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void onStop() {

        }
    }

}
