/*
 * Connects a uni-app page to a native Aliyun player view. The host view is created once with a
 * progress timer attached. A single `config` property call then copies the page's settings into
 * the static GlobalPlayerConfig and, in order, attaches listeners, applies player and cache
 * settings, and sets the data source. JS methods forward control calls to the view. Player
 * callbacks reach static listener classes that hold weak references and turn them into named
 * uni-app events through fireEvent. Every 250 ms a timer task posts the last reported position to
 * the main thread as a "timeupdate" event.
 */
package com.android.superoid.aliyunplayer.component;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.player.IPlayer;
import com.aliyun.player.VidPlayerConfigGen;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;
import com.android.superoid.playerview.FullscreenActivity;
import com.android.superoid.playerview.constants.AliyunScreenMode;
import com.android.superoid.playerview.constants.GlobalPlayerConfig;
import com.android.superoid.playerview.listener.OnOutScreenModeClickListener;
import com.android.superoid.playerview.listener.OnStoppedListener;
import com.android.superoid.playerview.listener.OnTipsViewBackClickListener;
import com.android.superoid.playerview.theme.Theme;
import com.android.superoid.playerview.utils.FileUtils;
import com.android.superoid.playerview.utils.LogUtils;
import com.android.superoid.playerview.view.tipsview.TipsView;
import com.android.superoid.playerview.view.trailer.TrailersView;
import com.android.superoid.playerview.widget.AliyunPlayerView;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;
import io.dcloud.feature.uniapp.ui.component.UniVContainer;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A uni-app container whose host view is an AliyunPlayerView. Activity lifecycle hooks are
 * forwarded to that view, and all player state lives either in the view or in the shared static
 * GlobalPlayerConfig.
 */
public class AliPlayVideoComponent extends UniVContainer<AliyunPlayerView> {

    /**
     * This tag is also used by the static nested listener classes, which log under the component's
     * name.
     */
    public final static String TAG = AliPlayVideoComponent.class.getSimpleName();
    /**
     * Guards the one-time config. It is set to true before the host view is checked, so if the
     * first non-null config call finds no host view, every later config call is still ignored.
     */
    private final AtomicBoolean mViewInit = new AtomicBoolean(false);
    /**
     * One thread is enough because the only task is EventTaskRunnable. It is shut down in
     * onActivityDestroy, or in destroy when the component leaves its page.
     */
    private final ScheduledExecutorService timerExecutors = Executors.newScheduledThreadPool(1);
    /**
     * This one instance is shared by the scheduler, which runs it, and by playerInfo and
     * playCompleteEvent, which write the position it reports.
     */
    private final EventTaskRunnable mEventTaskRunnable = new EventTaskRunnable(this);
    /**
     * Period in milliseconds. While the stored position is nonzero, the page gets about four
     * timeupdate events per second.
     */
    private static final int EVENT_PERIOD = 250;

    public AliPlayVideoComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        LogUtils.i(TAG, "AliPlayVideoComponent 构造方法");
    }


    /**
     * Creates the view and registers it with FullscreenActivity through a static setter. The
     * progress timer starts here with no initial delay, before any config has run, so its runs
     * return early until the first position arrives.
     */
    @Override
    protected AliyunPlayerView initComponentHostView(Context context) {
        LogUtils.i(TAG, "initComponentHostView, start.");
        AliyunPlayerView playView = new AliyunPlayerView(context);
        FullscreenActivity.setPlayerView(playView);
        playView.setScreenSwitchedDelegate(new ScreenSwitchedImpl());
        timerExecutors.scheduleAtFixedRate(mEventTaskRunnable, 0, EVENT_PERIOD, TimeUnit.MILLISECONDS);
        LogUtils.i(TAG, "initComponentHostView, end. hashCode：" + playView.hashCode());
        return playView;
    }

    /**
     * Runs only once per component. When both a non-empty src and a non-empty vid with playAuth
     * are given, AUTH wins because it is checked second. For example, {src:"a", vid:"v",
     * playAuth:"p"} yields play type AUTH, although mUrlPath is still set to "a". After the fields
     * are copied, the listeners, then the view config, then the data source are set up in that
     * order, because the source must be set last on a fully configured view.
     */
    @UniComponentProp(name = "config")
    public void config(JSONObject param) {
        if (param == null) {
            LogUtils.e(TAG, "uni-app config param is null, return .");
            return;
        }
        //play view 已经初始化过了
        if (mViewInit.get()) {
            LogUtils.e(TAG, "uni-app playview has inited .");
            return;
        }
        //config过后，禁止再次config
        mViewInit.set(true);

        // Because mViewInit was already set, returning here leaves this component permanently
        // unconfigured.
        AliyunPlayerView playerView = getHostView();
        if (playerView == null) {
            LogUtils.e(TAG, "uni-app config, playView is null.");
            return;
        }

        LogUtils.i(TAG, "uni-app, param keys: " + param.keySet());
        //判断播放类型
        if (param.containsKey("src") && !TextUtils.isEmpty(param.getString("src"))) {
            GlobalPlayerConfig.mCurrentPlayType = GlobalPlayerConfig.PLAYTYPE.URL;
            GlobalPlayerConfig.mUrlPath = param.getString("src");
        }
        if (param.containsKey("vid") && !TextUtils.isEmpty(param.getString("vid"))
                && param.containsKey("playAuth") && !TextUtils.isEmpty(param.getString("playAuth"))) {
            GlobalPlayerConfig.mCurrentPlayType = GlobalPlayerConfig.PLAYTYPE.AUTH;
            GlobalPlayerConfig.mVid = param.getString("vid");
            GlobalPlayerConfig.mPlayAuth = param.getString("playAuth");
        }

        //判断是否需要进行试看
        GlobalPlayerConfig.IS_TRAILER = param.containsKey("vip") && param.getBoolean("vip");
        if (GlobalPlayerConfig.IS_TRAILER) {
            LogUtils.i(TAG, "uni-app config, is vip, 进行试看.");
            if (param.containsKey("previewTime")) {
                GlobalPlayerConfig.mPreviewTime = param.getIntValue("previewTime");
            } else {
                GlobalPlayerConfig.mPreviewTime = 25;
            }
        }

        // An absent or empty "encrypt" keeps whatever encrypt value GlobalPlayerConfig already
        // holds.
        if (param.containsKey("encrypt") && !TextUtils.isEmpty(param.getString("encrypt"))) {
            String encrypt = param.getString("encrypt");
            LogUtils.i(TAG, "uni-app config, encrypt: " + encrypt);
            GlobalPlayerConfig.encrypt = encrypt;
        }

        //初始化播放器监听
        initPlayViewListener(playerView);
        //初始化播放器配置
        initPlayViewConfig(playerView);
        //初始化数据源
        initDataSource(playerView);

    }

    @UniJSMethod
    public void startPlay() {
        AliyunPlayerView playerView = getHostView();
        if (playerView != null) {
            playerView.start();
        }
    }

    @UniJSMethod
    public void pausePlay() {
        AliyunPlayerView playerView = getHostView();
        if (playerView != null) {
            playerView.pause();
        }
    }

    @UniJSMethod
    public void stopPlay() {
        AliyunPlayerView playerView = getHostView();
        if (playerView != null) {
            playerView.stop();
        }
    }

    /**
     * Returns 0 when there is no host view. Otherwise it returns the view's own state value
     * unchanged.
     */
    @UniJSMethod
    public int getPlayState() {
        AliyunPlayerView playerView = getHostView();
        if (playerView != null) {
            return playerView.getPlayerState();
        }
        return 0;
    }

    @UniJSMethod
    public void setLoop(boolean isLoop) {
        AliyunPlayerView playerView = getHostView();
        if (playerView != null) {
            playerView.setLoop(isLoop);
        }
    }

    @UniJSMethod
    public void setAutoPlay(boolean isAutoPlay) {
        AliyunPlayerView playerView = getHostView();
        if (playerView != null) {
            playerView.setAutoPlay(isAutoPlay);
        }
    }

    @UniJSMethod
    public void setMute(boolean isMute) {
        AliyunPlayerView playerView = getHostView();
        if (playerView != null) {
            playerView.setMute(isMute);
        }
    }

    @UniJSMethod
    public void setOperatorPlay(boolean isOPPlay) {
        AliyunPlayerView playerView = getHostView();
        if (playerView != null) {
            playerView.setOperatorPlay(isOPPlay);
        }
    }

    @UniJSMethod
    public void reload() {
        AliyunPlayerView playerView = getHostView();
        if (playerView != null) {
            playerView.reload();
        }
    }

    /**
     * Always returns an object. It has no "version" key when the host view is null.
     */
    @UniJSMethod
    public JSONObject getSDKVersion() {
        JSONObject jsonObject = new JSONObject();
        AliyunPlayerView playerView = getHostView();
        if (playerView != null) {
            jsonObject.put("version", playerView.getSDKVersion());
        }
        return jsonObject;
    }

    @UniJSMethod
    public void rePlay() {
        AliyunPlayerView playerView = getHostView();
        if (playerView != null) {
            playerView.rePlay();
        }
    }

    @UniJSMethod
    public void reTry() {
        AliyunPlayerView playerView = getHostView();
        if (playerView != null) {
            playerView.reTry();
        }
    }

    @UniJSMethod
    public void setPlayCover(String cover) {
        AliyunPlayerView playerView = getHostView();
        if (playerView != null) {
            playerView.setCoverUri(cover);
        }
    }

    @UniJSMethod
    public void setVolume(float volume) {
        AliyunPlayerView playerView = getHostView();
        if (playerView != null) {
            playerView.setCurrentVolume(volume);
        }
    }

    @UniJSMethod
    public void setControlViewVisible(boolean show) {
        AliyunPlayerView playerView = getHostView();
        if (playerView != null) {
            playerView.setControlViewVisibility(show);
        }
    }

    /**
     * The true flag is passed to the view as is. The resulting screen mode change is reported back
     * to the page through OrientationChangeListenerImpl.
     */
    @UniJSMethod
    public void switchToPortrait() {
        AliyunPlayerView playerView = getHostView();
        if (playerView != null) {
            playerView.changedToPortrait(true);
        }
    }

    @UniJSMethod
    public void switchToLandscape() {
        AliyunPlayerView playerView = getHostView();
        if (playerView != null) {
            playerView.changedToLandForwardScape(true);
        }
    }



    /**
     * The view is resumed before the framework's own resume handling runs.
     */
    @Override
    public void onActivityResume() {
        LogUtils.i(TAG, "onActivityResume");
        AliyunPlayerView playerView = getHostView();
        if (playerView != null) {
            playerView.onResume();
        }
        super.onActivityResume();
    }

    /**
     * Pause and stop both call the view's onStop, so backgrounding the activity is handled the
     * same way at either step.
     */
    @Override
    public void onActivityPause() {
        LogUtils.i(TAG, "onActivityPause");
        AliyunPlayerView playerView = getHostView();
        if (playerView != null) {
            playerView.onStop();
        }
        super.onActivityPause();
    }

    @Override
    public void onActivityStop() {
        LogUtils.i(TAG, "onActivityStop");
        AliyunPlayerView playerView = getHostView();
        if (playerView != null) {
            playerView.onStop();
        }
        super.onActivityStop();
    }

    /**
     * Releases the player first and then stops the timer, so no further timeupdate runs are
     * scheduled. shutdown lets a run already in progress finish, and calling it again from destroy
     * has no additional effect.
     */
    @Override
    public void onActivityDestroy() {
        LogUtils.i(TAG, "onActivityDestroy");
        if (getHostView() != null) {
            LogUtils.i(TAG, "onActivityDestroy, release player");
            getHostView().onDestroy();
        }
        //关闭线程池
        timerExecutors.shutdown();
        super.onActivityDestroy();
    }

    /**
     * Covers the case where the component is removed from its page while the activity lives on.
     * The timer must stop here too, because the scheduled task would otherwise keep running.
     */
    @Override
    public void destroy() {
        timerExecutors.shutdown();
        super.destroy();
    }

    /**
     * Every listener gets this component through a weak reference, so the player view holding the
     * listeners does not by itself keep the component alive.
     */
    private void initPlayViewListener(AliyunPlayerView playView) {
        if (playView != null) {
            LogUtils.i(TAG, "initPlayViewListener");
            playView.setOnCompletionListener(new OnPlayCompleteListenerImpl(this));
            playView.setOnInfoListener(new OnInfoListenerImpl(this));
            playView.setOnErrorListener(new OnErrorListenerImpl(this));
            playView.setOnTipsViewBackClickListener(new OnTipsViewBackClickListenerImpl(this));
            playView.setOnTrailerViewClickListener(new OnTrailerViewClickListenerImpl(this));
            playView.setOnTipClickListener(new OnTipClickListenerImpl(this));
            playView.setOnTimeExpiredErrorListener(new OnTimeExpiredErrorListenerImpl(this));
            playView.setOrientationChangeListener(new OrientationChangeListenerImpl(this));
            playView.setOnStateChangeListener(new OnPlayStateChangedListenerImpl(this));
            playView.setOutOnScreenModeClickListener(new OnScreenModeClickListenerImpl(this));
            playView.setOnFirstFrameStartListener(new FirstFrameStartListenerImpl(this));
            playView.setOnSeekCompleteListener(new OnSeekCompleteListenerImpl(this));


            playView.setOnStoppedListener(new OnPlayStopListenerImpl(this));
            playView.setOnPreparedListener(new OnPreparedListenerImpl(this));
        }
    }

    /**
     * Applies the render and decoder options from GlobalPlayerConfig and then fixed defaults.
     * Because this runs inside config, autoplay true and loop false overwrite any setLoop or
     * setAutoPlay call made before config. Calls made afterwards take effect.
     */
    private void initPlayViewConfig(AliyunPlayerView playView) {
        if (playView != null) {
            LogUtils.i(TAG, "initPlayViewConfig");
            //硬解码
            playView.setEnableHardwareDecoder(GlobalPlayerConfig.mEnableHardDecodeType);
            //镜像
            playView.setRenderMirrorMode(GlobalPlayerConfig.mMirrorMode);
            //选择角度
            playView.setRenderRotate(GlobalPlayerConfig.mRotateMode);
            //设置比例
            playView.setScaleMode(GlobalPlayerConfig.mScaleMode);
            playView.setDefaultBandWidth(GlobalPlayerConfig.mCurrentMutiRate.getValue());
            playView.setKeepScreenOn(true);
            playView.setTheme(Theme.Blue);
            playView.needOnlyFullScreenPlay(false);
            playView.setOperatorPlay(false);
            playView.enableNativeLog();
            playView.startNetWatch();
            playView.setTraceId("hyVideo");
            playView.setAutoPlay(true);

            //是否循环播放
            playView.setLoop(false);

            // The config is read, edited and written back with setPlayerConfig, because the field
            // edits are applied only by that call.
            PlayerConfig config = playView.getPlayerConfig();
            // A throwaway WebView is created only to read the system default user agent and is
            // destroyed at once. Creating a WebView requires the UI thread, which is where
            // property setters like config run.
            WebView webView = new WebView(getContext());
            config.mUserAgent = webView.getSettings().getUserAgentString();
            webView.destroy();
            config.mStartBufferDuration = GlobalPlayerConfig.PlayConfig.mStartBufferDuration;
            config.mHighBufferDuration = GlobalPlayerConfig.PlayConfig.mHighBufferDuration;
            config.mMaxBufferDuration = GlobalPlayerConfig.PlayConfig.mMaxBufferDuration;
            config.mMaxDelayTime = GlobalPlayerConfig.PlayConfig.mMaxDelayTime;
            config.mNetworkTimeout =GlobalPlayerConfig.PlayConfig.mNetworkTimeout;
            config.mMaxProbeSize = GlobalPlayerConfig.PlayConfig.mMaxProbeSize;
            config.mNetworkRetryCount = GlobalPlayerConfig.PlayConfig.mNetworkRetryCount;
            config.mEnableSEI = GlobalPlayerConfig.PlayConfig.mEnableSei;
            config.mClearFrameWhenStop = GlobalPlayerConfig.PlayConfig.mEnableClearWhenStop;
            playView.setPlayerConfig(config);

            // 设置缓存配置
            initCacheConfig(playView);

            // This is logged at error level, so the settings show up even when only errors are
            // collected. The cache dir it prints was filled in by initCacheConfig just before.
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
    }

    /**
     * Builds the cache directory from the app directory plus CACHE_DIR_PATH and stores it back
     * into the global config before copying it, so the logged value and the value applied to the
     * player match.
     */
    private void initCacheConfig(AliyunPlayerView playView) {
        CacheConfig cacheConfig = new CacheConfig();
        GlobalPlayerConfig.PlayCacheConfig.mDir = FileUtils.getDir(getInstance().getContext()) + GlobalPlayerConfig.CACHE_DIR_PATH;
        cacheConfig.mEnable = GlobalPlayerConfig.PlayCacheConfig.mEnableCache;
        cacheConfig.mDir = GlobalPlayerConfig.PlayCacheConfig.mDir;
        cacheConfig.mMaxDurationS = GlobalPlayerConfig.PlayCacheConfig.mMaxDurationS;
        cacheConfig.mMaxSizeMB = GlobalPlayerConfig.PlayCacheConfig.mMaxSizeMB;
        playView.setCacheConfig(cacheConfig);
    }

    /**
     * Sets a URL source from a fixed address and ignores the values copied from the page.
     */
    private void initDataSourceForUrlTest(AliyunPlayerView playView) {
        UrlSource source = new UrlSource();
        source.setUri("https://media.w3.org/2010/05/sintel/trailer.mp4");
        playView.setLocalSource(source);
    }

    /**
     * Writes IS_TRAILER and a 25-second preview time into the global config as a side effect, then
     * builds an HLS-encrypted VidAuth from fixed values.
     */
    private void initDataSourceForAuthTest(AliyunPlayerView playView) {
        GlobalPlayerConfig.IS_TRAILER = true;
        GlobalPlayerConfig.mPreviewTime = 25;
        VidAuth vidAuth = new VidAuth();
        VidPlayerConfigGen vidPlayerConfigGen = new VidPlayerConfigGen();
        LogUtils.i(TAG, "initDataSource, hls加密");
        vidPlayerConfigGen.setEncryptType(VidPlayerConfigGen.EncryptType.HLSEncryption);
        vidPlayerConfigGen.setPreviewTime(GlobalPlayerConfig.mPreviewTime);
        vidAuth.setPlayConfig(vidPlayerConfigGen);
        vidAuth.setVid("3e53ee50f59a71ed9c700675b3ed0102");
        vidAuth.setPlayAuth("eyJTZWN1cml0eVRva2VuIjoiQ0FJUytBSjFxNkZ0NUIyeWZTaklyNWZ4SHVERHVwRmJocStoZDE2Q2xUWm5lc3QvMjZMaGdEejJJSHPVUyNZp7IFf7R9nkz3jDg3YZQcXAEcpg3mUIO0XwnnAnAYDFF3GDyQYNCnJ20DUIDQRPtAU8qwtwibMt5NFREYETvrQ847bOU5DHo0F5BiGXANGlELXtIIGReWL5kkCk7lCKT6I2tpgDfYUONBO3jsCNINxomTDpd1MZe9DALzNLrVSOq3V9FBRFzZIQLOU2BKXoMVrRCNUE9VRJd0oRSkH0MiTir2M50CeFT7IgU9Xzo6mLqrBVYrgS79Y2mVVWkLN8YTc4k6GdEBYJbhVI8pM6k7ddvsbOb4zlTyNmxuMqMgNWCuPfGvCo1qoN8PU2DYCLFqPFkLRwltgQHDY5Y2oDC0RDvOk6gsv9Kpv1p8PaPsd3Znm0XsTcKXqDDJMlpYL7MPOLbndVOaWIsvEJBpq5b1TIveYXmyTUIRMhP9aNrRGFEtsy4GTDF4zGkPkJ7VNS70J7ONFSVTG9jVAZauY7K5Y3DuM54OOGSukARhQs1qOjZ0Q7rAPJJTZvKsXvNYZgTuNMi1J0ExN9IBBssYoK27rLTwIFRWc8YZqJC7FILwCUyuVSD1lSFiV2aRTmtPBWxCZADTkgvZitn5gR2wGDwvBCVuT2NZAqFAbAyQMdoaNGsJBMwXBRf9chI4j56iqwNeycaPLiUdkPh4ZAhSemAfGdSnmSHzOKTPoK5IDMoRMCDCUNs8MdvnHURXN5h6OXxlfQqGE2Uey36tk2kDTUCiOKB5O13iqGlXPecDHBSafHjqCfW7m4MNQnsKkGRszd1AHouRnKuvXtNruJvmhLOTr3pcJSnvWMS6JSueL1XKjcMGHEzZBbBhELHlkYN8SgjhVBP0sZbbOq8oLwV8TNOJQCplLtiqDsbWyc3EBUoGl1gqhfJrTjcVW7OvN9R1JUi4g6W8lcQFJUx7QEjNMKR0fAR7RCBRNjYWJCC6poBkdLXXwPzXcTQLu75sg5Nyw1cIP5XcTxj3W0p8kIN2RDpeJFayG4OdgOLlYKA7TBPCVpN4nNS4NdR4SnlZmgA1eynrUkx5TP9kYahsKyX5bJefWQKurFOwEaumOyAxAlBmPQNmCTUCQOt8PCE4PgCrROPfMGXZUHBwHQqoAIT6CGWvWFFfJOD6DIB6QAZ2SMYwCYI7RDJ5SjIwC1IkWFZkUdtyEKnnX9iernL6rVQxFRM1WNZ2bZPFA1I5KmLTLJAZbdtaPAJNYEShvj4hPHC4FAX2ZgilFjjuPM0XVFMeQyv1ZnA9ZVG8lxB5Gl3bcp8mnHLbDoOsCBLaHLWoRxUjJENbMGA4YRA0ZHJ0JOPwVWF7PSH5JlJwV8KlQBYzMpLuPuEvnMupSpzqAIMpQBH7Szx0YeqlS096HFVOSkmqDzAzaYTtKg4jh9S1uY6aMmUuPYU7EJEmUMR5OLDuIZfjBAHfVAH7L6BhJNH0CvJoe0VpVXUbXVWpHW7paCFdYwGpqEp5yqOyHoTsaD8pFYFkYTS7EZA0HWD3HUHzVQO6ODG8AbQyX0XlXNPySx6xncOov2dlrVRuQHG6SwL4HjXrMFX1OHZjQ6L8IHOdZEAqHXlmMKO1WViuMZTeLDCixkMaR4V0uRndURN5KMI5LbnkFEFvXKFBM2IBZ8Tql5NHPDgYIF0UCPOEi2zAV4hiFYSEZzU1PiPsS60wqOHtSJ6qDSDoESdOKuAYKMSDGcivRGAlCRMROSOXGKMaQ1NzQYDWrRExrIaavcJ0DaZsEYi5FDSVZ8Xmh1LLZYvQOLU3UlHNEy3CJAQMRmhNXwtwkJq9tOMmUmH4DYF6F2liKtzlEIWvAXOuR7K7M9JrmgT7VerwUZmse7m5U4GXv6znxuWYZXcnZxuZIJJoh4AVojaXMJWrInAAd7Ctv3wOSUMpUUSLIIigs03hSkAunb6isFRfT5zadGFcFkA4c3YioZQsPPSlGyBbLNHxWMJ2zL==");
        vidAuth.setRegion(GlobalPlayerConfig.mRegion);
        playView.setAuthInfo(vidAuth);
    }

    /**
     * Chooses the source from the static play type. URL gives a UrlSource, and AUTH gives a
     * VidAuth carrying the vid, playAuth and region. Any other type only logs a warning, so the
     * view receives no source.
     */
    private void initDataSource(AliyunPlayerView playView){
        LogUtils.i(TAG, "initDataSource");
        if (GlobalPlayerConfig.mCurrentPlayType == GlobalPlayerConfig.PLAYTYPE.URL) {
            UrlSource urlSource = new UrlSource();
            urlSource.setUri(GlobalPlayerConfig.mUrlPath);
            playView.setLocalSource(urlSource);
        } else if (GlobalPlayerConfig.mCurrentPlayType == GlobalPlayerConfig.PLAYTYPE.AUTH) {
            String encrypt = GlobalPlayerConfig.encrypt;
            VidAuth vidAuth = new VidAuth();
            VidPlayerConfigGen vidPlayerConfigGen = new VidPlayerConfigGen();
            LogUtils.i(TAG, "initDataSource, encryptType："+encrypt);
            // The match ignores case against the enum names, so "hls" and "HLS" both select
            // HLSEncryption. Any unmatched value leaves the encryption type at the generator's
            // default.
            if (encrypt.equalsIgnoreCase(GlobalPlayerConfig.EncryptType.HLS.name())) {
                LogUtils.i(TAG, "initDataSource, hls加密");
                vidPlayerConfigGen.setEncryptType(VidPlayerConfigGen.EncryptType.HLSEncryption);
            } else if (encrypt.equalsIgnoreCase(GlobalPlayerConfig.EncryptType.PRIVATE.name())) {
                LogUtils.i(TAG, "initDataSource, 私有加密");
                vidPlayerConfigGen.setEncryptType(VidPlayerConfigGen.EncryptType.AliyunVodEncryption);
            } else {
                LogUtils.w(TAG, "initDataSource, 其他加密方式.");
            }

            // The preview time goes to both the source config and the view. For example, vip true
            // with previewTime 30 gives 30 in both places and enables the view's preview feature.
            if (GlobalPlayerConfig.IS_TRAILER) {
                vidPlayerConfigGen.setPreviewTime(GlobalPlayerConfig.mPreviewTime);
                playView.setTrailerTime(GlobalPlayerConfig.mPreviewTime);
                playView.enablePreviewFunc();
            }
            vidAuth.setPlayConfig(vidPlayerConfigGen);
            vidAuth.setVid(GlobalPlayerConfig.mVid);
            vidAuth.setPlayAuth(GlobalPlayerConfig.mPlayAuth);
            vidAuth.setRegion(GlobalPlayerConfig.mRegion);
            playView.setAuthInfo(vidAuth);
        }else{
            LogUtils.w(TAG, "initDataSource, 其他播放类型，暂不支持.");
        }
    }

    /**
     * Only CurrentPosition info is used. Its extra value becomes the position the timer reports,
     * and every other info code is ignored.
     */
    private void playerInfo(InfoBean bean){
        if (bean.getCode() == InfoCode.CurrentPosition) {
            long position = bean.getExtraValue();
            mEventTaskRunnable.setCurrentPosition(position);
        }
    }

    /**
     * 任务调度器，定时发送播放进度给uni-app
     */
    private static class EventTaskRunnable implements Runnable {

        /**
         * A weak reference, so the scheduled task alone does not keep the component alive.
         */
        private final WeakReference<AliPlayVideoComponent> componentRef;
        /**
         * Volatile because it is written from player callbacks and playCompleteEvent and read on
         * the scheduler thread.
         */
        private volatile long currentPosition;

        public EventTaskRunnable(AliPlayVideoComponent component) {
            componentRef = new WeakReference<>(component);
        }

        public void setCurrentPosition(long currentPosition) {
            this.currentPosition = currentPosition;
        }

        /**
         * Runs on the scheduler thread and hands the event to the host view's thread with post.
         * The lambda reads currentPosition when it executes, not when it is posted, so a reset to
         * 0 in between sends 0.
         */
        @Override
        public void run() {
            // Zero means no position has been reported yet or playback has completed, and in
            // either case nothing is sent.
            if (currentPosition == 0) {
                return;
            }
            componentRef.get().getHostView().post(() -> {
                //消息发送到主线程
                componentRef.get().onVideoInfoEvent(currentPosition);
            });
        }
    }

    /**
     * The payload is {detail:{currentTime, duration}}, with currentTime taken from the last
     * CurrentPosition info and duration read from the view at send time.
     */
    public void onVideoInfoEvent(long position) {
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> detail = new HashMap<>();
        detail.put("currentTime", position);
        detail.put("duration", getHostView().getDuration());
        params.put("detail", detail);
        fireEvent("timeupdate", params);
    }

    /**
     * Sends both the numeric error code and its enum name, plus the player's message, under
     * "detail".
     */
    public void onErrorEvent(ErrorInfo errorInfo) {
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> detail = new HashMap<>();
        detail.put("code", errorInfo.getCode().getValue());
        detail.put("name", errorInfo.getCode().name());
        detail.put("msg", errorInfo.getMsg());
        params.put("detail", detail);
        fireEvent("onErrorEvent", params);
    }

    private void onTipsBackClickEvent() {
        fireEvent("onTipsBackEvent");
    }

    private void onVipClickEvent() {
        fireEvent("vipClickEvent");
    }

    /**
     * Resetting to 0 first makes the timer stop sending timeupdate after completion until a new
     * CurrentPosition info arrives.
     */
    private void playCompleteEvent() {
        mEventTaskRunnable.setCurrentPosition(0);//重置播放进度
        fireEvent("onPlayCompleteEvent");
    }

    /**
     * Only the mode name is sent. isFullScreenFromForced is not included in the payload.
     */
    public void onScreenModeChangeEvent(boolean isFullScreenFromForced, AliyunScreenMode currentMode) {
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> detail = new HashMap<>();
        detail.put("screenMode", currentMode.name());
        params.put("detail", detail);
        fireEvent("onScreenChangeEvent", params);
    }

    /**
     * The player's raw integer state is passed through as "newstate" with no mapping.
     */
    public void onPlayStateChangedEvent(int newState) {
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> detail = new HashMap<>();
        detail.put("newstate", newState);
        params.put("detail", detail);
        fireEvent("onPlayStateChangedEvent", params);
    }

    public void onTimeExpiredErrorEvent() {
        fireEvent("onTimeExpiredEvent");
    }

    public void onScreenToLandEvent() {
        fireEvent("onScreenClickToLandEvent");
    }

    public void onScreenToPortEvent() {
        fireEvent("onScreenClickToPortEvent");
    }

    /**
     * Passes every info callback to playerInfo, which does the filtering.
     */
    private static class OnInfoListenerImpl implements IPlayer.OnInfoListener {

        private final WeakReference<AliPlayVideoComponent> componentWeakReference;

        private OnInfoListenerImpl(AliPlayVideoComponent component) {
            componentWeakReference = new WeakReference<>(component);
        }

        @Override
        public void onInfo(InfoBean infoBean) {
            if (componentWeakReference.get() != null) {
                componentWeakReference.get().playerInfo(infoBean);
            }
        }
    }

    /**
     * Completion clears the stored progress and then notifies the page.
     */
    private static class OnPlayCompleteListenerImpl implements IPlayer.OnCompletionListener {

        private final WeakReference<AliPlayVideoComponent> mComponentRef;

        public OnPlayCompleteListenerImpl(AliPlayVideoComponent component) {
            mComponentRef = new WeakReference<>(component);
        }

        @Override
        public void onCompletion() {
            mComponentRef.get().playCompleteEvent();
        }
    }

    /**
     * Converts player errors into the page's onErrorEvent while the component is still reachable.
     */
    private static class OnErrorListenerImpl implements IPlayer.OnErrorListener {

        private final WeakReference<AliPlayVideoComponent> mComponentRef;

        public OnErrorListenerImpl(AliPlayVideoComponent component) {
            mComponentRef = new WeakReference<>(component);
        }

        @Override
        public void onError(ErrorInfo errorInfo) {
            if (mComponentRef.get() != null) {
                mComponentRef.get().onErrorEvent(errorInfo);
            }
        }
    }

    /**
     * The back button on the tips view sends two events in order: onTipsBackEvent first, then
     * onScreenClickToPortEvent.
     */
    private static class OnTipsViewBackClickListenerImpl implements OnTipsViewBackClickListener {

        private final WeakReference<AliPlayVideoComponent> mComponentRef;

        public OnTipsViewBackClickListenerImpl(AliPlayVideoComponent component) {
            mComponentRef = new WeakReference<>(component);
        }

        @Override
        public void onBackClick() {
            if (mComponentRef.get() != null) {
                LogUtils.i(TAG, "TipsView的返回按钮被点击，给uni-app发送：onTipsBackEvent");
                mComponentRef.get().onTipsBackClickEvent();

                LogUtils.i(TAG, "TipsView的返回按钮被点击，给uni-app发送：onScreenToPortEvent");
                mComponentRef.get().onScreenToPortEvent();
            }
        }
    }

    /**
     * Play-again replays directly on the host view without telling the page. Open-VIP only
     * notifies the page with vipClickEvent.
     */
    private static class OnTrailerViewClickListenerImpl implements TrailersView.OnTrailerViewClickListener {

        private final WeakReference<AliPlayVideoComponent> mComponentRef;

        public OnTrailerViewClickListenerImpl(AliPlayVideoComponent component) {
            mComponentRef = new WeakReference<>(component);
        }

        @Override
        public void onTrailerPlayAgainClick() {
            if (mComponentRef.get() != null) {
                mComponentRef.get().getHostView().rePlay();
            }
        }

        @Override
        public void onOpenVipClick() {
            if (mComponentRef.get() != null) {
                LogUtils.i(TAG, "给uni-app发送：vipClickEvent");
                mComponentRef.get().onVipClickEvent();
            }
        }
    }

    private static class OnTipClickListenerImpl implements TipsView.OnTipClickListener {

        private final WeakReference<AliPlayVideoComponent> mComponentRef;

        public OnTipClickListenerImpl(AliPlayVideoComponent component) {
            mComponentRef = new WeakReference<>(component);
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

        /**
         * retryCount is not used. Each retry simply calls the view's reTry.
         */
        @Override
        public void onRetryPlay(int retryCount) {
            mComponentRef.get().getHostView().reTry();
        }

        @Override
        public void onReplay() {

        }

        /**
         * Exit from a tip is reported as the same onTipsBackEvent as the tips view back button,
         * without the portrait event that the back button adds.
         */
        @Override
        public void onExit() {
            mComponentRef.get().onTipsBackClickEvent();
        }

        @Override
        public void onWait() {

        }
    }

    /**
     * An expired authorization is only reported to the page as onTimeExpiredEvent. The player
     * itself is not restarted here.
     */
    private static class OnTimeExpiredErrorListenerImpl implements AliyunPlayerView.OnTimeExpiredErrorListener {

        private final WeakReference<AliPlayVideoComponent> mComponentRef;

        public OnTimeExpiredErrorListenerImpl(AliPlayVideoComponent component) {
            mComponentRef = new WeakReference<>(component);
        }

        @Override
        public void onTimeExpiredError() {
            LogUtils.e(TAG, "鉴权已过期，需要重新获取鉴权");
            if (mComponentRef.get() != null) {
                mComponentRef.get().onTimeExpiredErrorEvent();
            }
        }
    }

    /**
     * Forwards each screen mode change, forced or not, to onScreenModeChangeEvent.
     */
    private static class OrientationChangeListenerImpl implements AliyunPlayerView.OnOrientationChangeListener {

        private final WeakReference<AliPlayVideoComponent> refComponent;

        public OrientationChangeListenerImpl(AliPlayVideoComponent component) {
            refComponent = new WeakReference<>(component);
        }

        @Override
        public void orientationChange(boolean fromForced, AliyunScreenMode currentMode) {
            LogUtils.i(TAG, "orientationChange, from: " + fromForced + ", currentMode:" + currentMode.name());
            if (refComponent.get() != null) {
                refComponent.get().onScreenModeChangeEvent(fromForced, currentMode);
            }
        }
    }

    /**
     * Reports every player state change to the page.
     */
    private static class OnPlayStateChangedListenerImpl implements IPlayer.OnStateChangedListener {

        private final WeakReference<AliPlayVideoComponent> componentRef;

        public OnPlayStateChangedListenerImpl(AliPlayVideoComponent component) {
            componentRef = new WeakReference<>(component);
        }

        @Override
        public void onStateChanged(int newState) {
            if (componentRef.get() != null) {
                componentRef.get().onPlayStateChangedEvent(newState);
            }
        }
    }

    /**
     * Screen-size button clicks only notify the page. The component itself does not change the
     * orientation in response.
     */
    private static class OnScreenModeClickListenerImpl implements OnOutScreenModeClickListener {

        private final WeakReference<AliPlayVideoComponent> mComponentRef;

        public OnScreenModeClickListenerImpl(AliPlayVideoComponent component) {
            mComponentRef = new WeakReference<>(component);
        }

        @Override
        public void toLandscape() {
            if (mComponentRef.get() != null) {
                LogUtils.i(TAG, "大小屏按钮被点击，给uni-app发送：onScreenToLandEvent");
                mComponentRef.get().onScreenToLandEvent();
            }
        }

        @Override
        public void toPortrait() {
            if (mComponentRef.get() != null) {
                LogUtils.i(TAG, "大小屏按钮被点击，给uni-app发送：onScreenToPortEvent");
                mComponentRef.get().onScreenToPortEvent();
            }
        }
    }

    private static class FirstFrameStartListenerImpl implements IPlayer.OnRenderingStartListener {

        private final WeakReference<AliPlayVideoComponent> mComponentRef;

        public FirstFrameStartListenerImpl(AliPlayVideoComponent component) {
            mComponentRef = new WeakReference<>(component);
        }

        @Override
        public void onRenderingStart() {

        }
    }

    private static class OnPlayStopListenerImpl implements OnStoppedListener {

        private final WeakReference<AliPlayVideoComponent> mComponentRef;

        public OnPlayStopListenerImpl(AliPlayVideoComponent component) {
            mComponentRef = new WeakReference<>(component);
        }

        @Override
        public void onStop() {

        }
    }

    private static class OnPreparedListenerImpl implements IPlayer.OnPreparedListener {

        private final WeakReference<AliPlayVideoComponent> mComponentRef;

        public OnPreparedListenerImpl(AliPlayVideoComponent component) {
            mComponentRef = new WeakReference<>(component);
        }

        @Override
        public void onPrepared() {

        }
    }

    private static class OnSeekCompleteListenerImpl implements IPlayer.OnSeekCompleteListener {

        private final WeakReference<AliPlayVideoComponent> mComponentRef;

        public OnSeekCompleteListenerImpl(AliPlayVideoComponent component) {
            mComponentRef = new WeakReference<>(component);
        }

        @Override
        public void onSeekComplete() {

        }
    }
}
