/*
 * Bridges a uni-app page to an AliyunPlayerView. The host view is created first and a 250 ms timer
 * starts with it. The one-shot "config" prop then parses its JSON into static GlobalPlayerConfig
 * fields and, in order, registers listeners, applies player and cache settings and sets a URL or
 * vid/playAuth source. Script methods forward to the host view and skip the call when it is null.
 * Player callbacks reach the component through static nested listeners that hold it by weak
 * reference and turn events into fireEvent calls, most with a "detail" map. Playback position
 * flows from info callbacks into the shared EventTaskRunnable, whose timer re-emits it as
 * "timeupdate". Because the settings live in static fields, all instances of this component read
 * and write the same values.
 */
package com.android.superoid.playerview;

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
 * The type parameter makes getHostView() return the player view. The script methods and lifecycle
 * hooks below check it for null before use.
 */
@Deprecated
public class AliPlayVideoComponent extends UniVContainer<AliyunPlayerView> {
    /**
     * Shared by the instance log calls and the static nested listeners, which cannot reach an
     * instance field.
     */
    public static final String TAG = AliPlayVideoComponent.class.getSimpleName();
    /**
     * One-shot guard so the config prop is applied at most once per component. It is set before
     * the host view null check, so a config call that finds no view still uses up the flag, and
     * later calls are ignored.
     */
    private final AtomicBoolean mViewInit = new AtomicBoolean(false);
    /**
     * One thread is enough for the single periodic task. It is shut down in onActivityDestroy, or
     * in destroy when the component leaves its page, and cannot be rescheduled after that.
     */
    private final ScheduledExecutorService timerExecutors = Executors.newScheduledThreadPool(1);
    /**
     * Timer period in milliseconds, so "timeupdate" fires at most four times a second while a
     * nonzero position is stored.
     */
    private static final int EVENT_PERIOD=250;
    /**
     * Written from the player's info callback through playerInfo and playCompleteEvent, and read
     * on the timer thread. It holds the component only weakly.
     */
    private final EventTaskRunnable mEventTaskRunnable = new EventTaskRunnable(this);

    /**
     * Only passes through to the container. The player view is not built here but later, in
     * initComponentHostView.
     */
    public AliPlayVideoComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        LogUtils.i(TAG,"AliPlayVideoComponent 构造方法");
    }

    /**
     * Builds the player view, registers it with FullscreenActivity through a static call and
     * starts the periodic position task with no initial delay. The timer runs before any config
     * arrives; the task returns early until a nonzero position has been recorded, so nothing is
     * fired yet.
     */
    @Override
    protected AliyunPlayerView initComponentHostView(Context context) {
        LogUtils.i(TAG, "initComponentHostView, start.");
        final AliyunPlayerView playerView = new AliyunPlayerView(context);
        FullscreenActivity.setPlayerView(playerView);
        // 配置定时器
        timerExecutors.scheduleAtFixedRate(mEventTaskRunnable,0, EVENT_PERIOD, TimeUnit.MILLISECONDS);
        LogUtils.i(TAG, "initComponentHostView, end. hashCode：" + playerView.hashCode());
        return playerView;
    }

    /**
     * Entry point for the page's "config" object. Source rules: a non-empty "src" selects URL
     * playback, but a non-empty "vid" together with a non-empty "playAuth" is checked afterwards
     * and wins. For example, {src, vid, playAuth} ends up as AUTH, with mUrlPath still written. If
     * neither source is given, mCurrentPlayType keeps whatever static value it already had.
     * Listeners are registered before the config and the source are applied, so events raised once
     * the source is set already have receivers.
     */
    @UniComponentProp(name = "config")
    public void config(JSONObject object){
        // A null object returns before the init flag is set, so a later non-null config can still
        // initialize the player.
        if(object==null){
            LogUtils.e(TAG, "uni-app config param is null, return .");
            return;
        }
        if(mViewInit.get()){
            LogUtils.e(TAG, "uni-app playview has inited .");
            return;
        }
        // get followed by set is two separate steps, not one compareAndSet.
        mViewInit.set(true);
        final AliyunPlayerView playerView = getHostView();
        // Returning here leaves every static GlobalPlayerConfig field untouched.
        if(playerView==null){
            LogUtils.e(TAG, "uni-app config, playView is null.");
            return;
        }
        // 只记录参数名，避免把playAuth写入日志
        LogUtils.i(TAG, "uni-app, param keys: " + object.keySet());
        /*
        * [1] Json参数解析
        * */
        // 播放方式
        if(object.containsKey("src") && !TextUtils.isEmpty(object.getString("src"))){
            GlobalPlayerConfig.mCurrentPlayType = GlobalPlayerConfig.PLAYTYPE.URL;
            GlobalPlayerConfig.mUrlPath = object.getString("src");
        }
        // Both keys must be non-empty. With only one of them present the play type stays as set by
        // "src", or as before.
        if(object.containsKey("vid") && !TextUtils.isEmpty(object.getString("vid")) && object.containsKey("playAuth") && !TextUtils.isEmpty(object.getString("playAuth"))){
            GlobalPlayerConfig.mCurrentPlayType = GlobalPlayerConfig.PLAYTYPE.AUTH;
            GlobalPlayerConfig.mVid = object.getString("vid");
            GlobalPlayerConfig.mPlayAuth = object.getString("playAuth");
        }
        // VIP信息
        GlobalPlayerConfig.IS_TRAILER = object.containsKey("vip") && object.getBoolean("vip");
        // IS_TRAILER is reassigned on every accepted config: a missing "vip" key makes it false.
        // The preview time is only touched when it is true.
        if(GlobalPlayerConfig.IS_TRAILER){
            LogUtils.i(TAG,"uni-app config, is vip, 进行试看.");
            if(object.containsKey("previewTime")){
                GlobalPlayerConfig.mPreviewTime = object.getIntValue("previewTime");
            }else{
                // Default preview length when "vip" is true but no "previewTime" is given. It
                // reaches both the vid play config and the view's trailer time in initDataSource.
                GlobalPlayerConfig.mPreviewTime=25;
            }
        }
        // 加密方式
        if(object.containsKey("encrypt") && !TextUtils.isEmpty(object.getString("encrypt"))){
            // Only a non-empty value overwrites the static field, so an earlier encrypt value
            // survives a config without one. In AUTH mode initDataSource calls equalsIgnoreCase on
            // this field, so it relies on the field holding a non-null value.
            String encrypt = object.getString("encrypt");
            LogUtils.i(TAG, "uni-app config, encrypt: " + encrypt);
            GlobalPlayerConfig.encrypt = encrypt;
        }

        /*
        * [2] 关联监听
        * */
        initPlayViewListener(playerView);

        /*
         * [3] 播放器播放配置
         * */
        initPlayViewConfig(playerView);

        /*
        * [4] 播放器数据源
        * */
        initDataSource(playerView);
    }

    /**
     * Like the other forwarding methods below, a missing host view turns the call into a silent
     * no-op.
     */
    @UniJSMethod
    public void startPlay(){
        final AliyunPlayerView playerView = getHostView();
        if(playerView!=null){
            playerView.start();
        }
    }

    @UniJSMethod
    public void pausePlay(){
        final AliyunPlayerView playerView = getHostView();
        if(playerView!=null){
            playerView.pause();
        }
    }

    @UniJSMethod
    public void stopPlay(){
        final AliyunPlayerView playerView = getHostView();
        if(playerView!=null){
            playerView.stop();
        }
    }

    /**
     * Returns 0 when there is no host view; otherwise it returns whatever state integer the view
     * reports.
     */
    @UniJSMethod
    public int getPlayState(){
        final AliyunPlayerView playerView = getHostView();
        if(playerView!=null){
            return playerView.getPlayerState();
        }
        return 0;
    }

    /**
     * initPlayViewConfig sets loop to false during config, so a call made before config is
     * overwritten. Only calls made after config persist.
     */
    @UniJSMethod
    public void setLoop(boolean isLoop){
        final AliyunPlayerView playerView = getHostView();
        if(playerView!=null){
            playerView.setLoop(isLoop);
        }
    }

    /**
     * Config forces auto-play on, so this only has a lasting effect when called after the config
     * prop.
     */
    @UniJSMethod
    public void setAutoPlay(boolean isAutoPlay){
        final AliyunPlayerView playerView = getHostView();
        if(playerView!=null){
            playerView.setAutoPlay(isAutoPlay);
        }
    }

    @UniJSMethod
    public void setMute(boolean isMute){
        final AliyunPlayerView playerView = getHostView();
        if(playerView!=null){
            playerView.setMute(isMute);
        }
    }

    /**
     * Config resets this to false, so the order relative to config decides the final value.
     */
    @UniJSMethod
    public void setOperatorPlay(boolean isOperatorPlay){
        final AliyunPlayerView playerView = getHostView();
        if(playerView!=null){
            playerView.setOperatorPlay(isOperatorPlay);
        }
    }

    @UniJSMethod
    public void reload(){
        final AliyunPlayerView playerView = getHostView();
        if(playerView!=null){
            playerView.reload();
        }
    }

    /**
     * Yields an empty JSON object when there is no view; otherwise {"version": ...} from the view.
     */
    @UniJSMethod
    public JSONObject getSDKVersion(){
        JSONObject jsonObject = new JSONObject();
        final AliyunPlayerView playerView = getHostView();
        if(playerView!=null){
            jsonObject.put("version", playerView.getSDKVersion());
        }
        return jsonObject;
    }

    @UniJSMethod
    public void rePlay(){
        final AliyunPlayerView playerView = getHostView();
        if(playerView!=null){
            playerView.rePlay();
        }
    }

    @UniJSMethod
    public void reTry(){
        final AliyunPlayerView playerView = getHostView();
        if(playerView!=null){
            playerView.reTry();
        }
    }

    @UniJSMethod
    public void setPlayCover(String uri){
        final AliyunPlayerView playerView = getHostView();
        if(playerView!=null){
            playerView.setCoverUri(uri);
        }
    }

    /**
     * The float goes to the view unchanged; no range is checked here.
     */
    @UniJSMethod
    public void setVolume(float volume){
        final AliyunPlayerView playerView = getHostView();
        if(playerView!=null){
            playerView.setCurrentVolume(volume);
        }
    }

    @UniJSMethod
    public void setControlViewVisible(boolean controlViewVisible){
        final AliyunPlayerView playerView = getHostView();
        if(playerView!=null){
            playerView.setControlViewVisibility(controlViewVisible);
        }
    }

    /**
     * Forwards with true; the flag's meaning is defined by AliyunPlayerView.
     */
    @UniJSMethod
    public void switchToPortrait(){
        final AliyunPlayerView playerView = getHostView();
        if(playerView!=null){
            playerView.changedToPortrait(true);
        }
    }

    @UniJSMethod
    public void switchToLandscape(){
        final AliyunPlayerView playerView = getHostView();
        if(playerView!=null){
            playerView.changedToLandForwardScape(true);
        }
    }

    /**
     * The view is resumed before the container's own resume handling runs.
     */
    @Override
    public void onActivityResume() {
        LogUtils.i(TAG, "onActivityResume");
        final AliyunPlayerView playerView = getHostView();
        if(playerView!=null){
            playerView.onResume();
        }
        super.onActivityResume();
    }

    /**
     * Pause takes the same path as stop: both call the view's onStop.
     */
    @Override
    public void onActivityPause() {
        LogUtils.i(TAG, "onActivityPause");
        final AliyunPlayerView playerView = getHostView();
        if(playerView!=null){
            playerView.onStop();
        }
        super.onActivityPause();
    }

    @Override
    public void onActivityStop() {
        LogUtils.i(TAG, "onActivityStop");
        final AliyunPlayerView playerView = getHostView();
        if(playerView!=null){
            playerView.onStop();
        }
        super.onActivityStop();
    }

    /**
     * Releases the player and then stops the timer, so no further position events are scheduled.
     * ExecutorService.shutdown has no further effect when repeated, so a later destroy call is
     * harmless.
     */
    @Override
    public void onActivityDestroy() {
        LogUtils.i(TAG, "onActivityDestroy");
        if (getHostView() != null) {
            LogUtils.i(TAG, "onActivityDestroy, release player");
            getHostView().onDestroy();
        }
        // 定时器销毁
        timerExecutors.shutdown();
        super.onActivityDestroy();
    }

    /**
     * Covers the component being removed while the activity lives on. The timer is stopped the
     * same way as on activity destroy.
     */
    @Override
    public void destroy() {
        timerExecutors.shutdown();
        super.destroy();
    }

    // 按播放顺序定义
    /*
    * 播放配置相关
    * */
    private void initPlayViewListener(AliyunPlayerView view) {
        // Each listener gets a fresh wrapper that holds this component weakly. The config guard
        // means this runs at most once per component, and a null view skips all registrations.
        if (view != null) {
            LogUtils.i(TAG, "initPlayViewListener");
            // 注册播放完成监听。
            view.setOnCompletionListener(new OnPlayCompleteListenerImpl(this));
            // 注册播放信息监听，如果初始化播放器和初始化渲染相关，可以从这里获取到一些当前的状态。
            view.setOnInfoListener(new OnInfoListenerImpl(this));
            // 注册播放错误监听
            view.setOnErrorListener(new OnErrorListenerImpl(this));
            // 返回按钮
            view.setOnTipsViewBackClickListener(new OnTipsViewBackClickListenerImpl(this));
            // 试看view点击
            view.setOnTrailerViewClickListener(new OnTrailerViewClickListenerImpl(this));
            // TipsView点击
            view.setOnTipClickListener(new OnTipClickListenerImpl(this));
            // 鉴权过期
            view.setOnTimeExpiredErrorListener(new OnTimeExpiredErrorListenerImpl(this));
            // 屏幕方向改变监听
            view.setOrientationChangeListener(new OrientationChangeListenerImpl(this));
            // 播放状态改变监听
            view.setOnStateChangeListener(new OnPlayStateChangedListenerImpl(this));
            // 大小屏点击回传
            view.setOutOnScreenModeClickListener(new OnScreenModeClickListenerImpl(this));
            // 首帧开始监听
            view.setOnFirstFrameStartListener(new FirstFrameStartListenerImpl(this));
            // seek完成监听
            view.setOnSeekCompleteListener(new OnSeekCompleteListenerImpl(this));
            // stop监听
            view.setOnStoppedListener(new OnPlayStopListenerImpl(this));
            // prepare完成监听
            view.setOnPreparedListener(new OnPreparedListenerImpl(this));

        }
    }

    /**
     * Applies the static GlobalPlayerConfig defaults to the view, then hard-codes auto-play on,
     * loop off, operator play off and the blue theme. These override values set earlier from
     * script. Next it fetches the PlayerConfig, edits it and hands it back, and finally applies
     * the cache settings.
     */
    private void initPlayViewConfig(AliyunPlayerView view) {
        if (view != null) {
            LogUtils.i(TAG, "initPlayViewConfig");
            // 1.设置是否硬件解码
            view.setEnableHardwareDecoder(GlobalPlayerConfig.mEnableHardDecodeType);
            // 3.设置镜像
            view.setRenderMirrorMode(GlobalPlayerConfig.mMirrorMode);
            // 4.设置角度
            view.setRenderRotate(GlobalPlayerConfig.mRotateMode);
            // 5.设置画面缩放
            view.setScaleMode(GlobalPlayerConfig.mScaleMode);
            // 6.设置初始清晰度
            view.setDefaultBandWidth(GlobalPlayerConfig.mCurrentMutiRate.getValue());
            // 7.保持屏幕常亮
            view.setKeepScreenOn(true);
            // 8.设置主题
            view.setTheme(Theme.Blue);
            // 10.竖屏播放
            view.needOnlyFullScreenPlay(false);
            // 11.设置运营商网络播放
            view.setOperatorPlay(false);
            /*
            * [1] 开启native层日志
            * */
            view.enableNativeLog();
            /*
            * [2] 开启网络监听
            * */
            view.startNetWatch();
            /*
            * [3] 设置traceId
            * */
            view.setTraceId("hyVideo");
            /*
            * [4] 设置是否自动播放和是否循环播放
            * */
            view.setAutoPlay(true);
            // Loop is off by default; script can turn it on through setLoop after config.
            view.setLoop(false);
            /*
            * [5] PlayerConfig配置
            * */
            PlayerConfig playerConfig = view.getPlayerConfig();
            // 使用WebView的UserAgent
            WebView webView = new WebView(getContext());
            // Borrows the system WebView user agent for player requests. Constructing a WebView
            // requires the UI thread, so this method depends on being called from it.
            playerConfig.mUserAgent = webView.getSettings().getUserAgentString();
            // The throwaway WebView is destroyed as soon as the string has been read.
            webView.destroy();
            // 起播缓冲时长
            playerConfig.mStartBufferDuration = GlobalPlayerConfig.PlayConfig.mStartBufferDuration;
            // 高水位缓冲时长
            playerConfig.mHighBufferDuration  = GlobalPlayerConfig.PlayConfig.mHighBufferDuration;
            // 最大缓冲时长
            playerConfig.mMaxBufferDuration = GlobalPlayerConfig.PlayConfig.mMaxBufferDuration;
            // 最大延迟时间
            playerConfig.mMaxDelayTime = GlobalPlayerConfig.PlayConfig.mMaxDelayTime;
            // 网络超时时间
            playerConfig.mNetworkTimeout = GlobalPlayerConfig.PlayConfig.mNetworkTimeout;
            // 最大探测大小
            playerConfig.mMaxProbeSize = GlobalPlayerConfig.PlayConfig.mMaxProbeSize;
            // 网络重试次数
            playerConfig.mNetworkRetryCount = GlobalPlayerConfig.PlayConfig.mNetworkRetryCount;
            // 设置SEI透传数据是否开启
            playerConfig.mEnableSEI = GlobalPlayerConfig.PlayConfig.mEnableSei;
            // stop时是否清除画面
            playerConfig.mClearFrameWhenStop = GlobalPlayerConfig.PlayConfig.mEnableClearWhenStop;
            // Hands the edited config back to the view; the buffer, timeout and SEI fields above
            // are applied through this call.
            view.setPlayerConfig(playerConfig);
            /*
            * [6] 缓存配置
            * */
            initCacheConfig(view);
            // Logged after initCacheConfig because the cache directory printed here is only
            // computed there.
            LogUtils.e(TAG,"player config: \n"
                    +" loopPlay = "+view.isLoop()+"\n"
                    +" hardwareDecoder = "+ view.isEnableHardwareDecoder()+"\n"
                    +" cache dir = "+GlobalPlayerConfig.PlayCacheConfig.mDir+"\n"
                    +" startBufferDuration = "+GlobalPlayerConfig.PlayConfig.mStartBufferDuration+"\n"
                    +" highBufferDuration = "+GlobalPlayerConfig.PlayConfig.mHighBufferDuration+"\n"
                    +" maxBufferDuration = "+GlobalPlayerConfig.PlayConfig.mMaxBufferDuration+"\n"
                    +" maxDelayTime = "+GlobalPlayerConfig.PlayConfig.mMaxDelayTime+"\n"
                    +" enableCache = "+GlobalPlayerConfig.PlayCacheConfig.mEnableCache+"\n"
                    +" mMaxDurationS = "+GlobalPlayerConfig.PlayCacheConfig.mMaxDurationS+"\n"
                    +" mMaxSizeMB = "+GlobalPlayerConfig.PlayCacheConfig.mMaxSizeMB);
        }
    }
    /**
     * Derives the cache directory as FileUtils.getDir(...) plus CACHE_DIR_PATH by plain string
     * joining, with no separator added. The result is also stored in the static config so the
     * summary log can show it.
     */
    private void initCacheConfig(AliyunPlayerView view) {
        // 设置缓存配置
        CacheConfig cacheConfig = new CacheConfig();
        // Uses the SDK instance's context rather than the component context.
        GlobalPlayerConfig.PlayCacheConfig.mDir = FileUtils.getDir(getInstance().getContext()) + GlobalPlayerConfig.CACHE_DIR_PATH;
        cacheConfig.mEnable = GlobalPlayerConfig.PlayCacheConfig.mEnableCache;
        cacheConfig.mDir = GlobalPlayerConfig.PlayCacheConfig.mDir;
        cacheConfig.mMaxDurationS = GlobalPlayerConfig.PlayCacheConfig.mMaxDurationS;
        cacheConfig.mMaxSizeMB = GlobalPlayerConfig.PlayCacheConfig.mMaxSizeMB;
        // 应用缓存配置
        view.setCacheConfig(cacheConfig);
    }
    /*
    * 数据源相关
    * */
    private void initDataSourceForUrlTest(AliyunPlayerView view) {
        // 演示用url播放方式
        UrlSource source = new UrlSource();
        source.setUri("https://media.w3.org/2010/05/sintel/trailer.mp4");
        view.setLocalSource(source);
    }
    private void initDataSourceForAuthTest(AliyunPlayerView view) {
        GlobalPlayerConfig.IS_TRAILER=true;
        // 预览时长
        GlobalPlayerConfig.mPreviewTime=25;
        // 加密播放方式实现
        VidAuth vidAuth = new VidAuth();
        VidPlayerConfigGen vidPlayerConfigGen = new VidPlayerConfigGen();
        // 设置视频encrypt
        LogUtils.i(TAG,"initDataSource, hls加密");
        vidPlayerConfigGen.setEncryptType(VidPlayerConfigGen.EncryptType.HLSEncryption);
        vidPlayerConfigGen.setPreviewTime(GlobalPlayerConfig.mPreviewTime);
        vidAuth.setPlayConfig(vidPlayerConfigGen);
        vidAuth.setVid("3e53ee50f59a71ed9c700675b3ed0102");
        vidAuth.setPlayAuth("eyJTZWN1cml0eVRva2VuIjoiQ0FJUytBSjFxNkZ0NUIyeWZTaklyNWZ4SHVERHVwRmJocStoZDE2Q2xUWm5lc3QvMjZMaGdEejJJSHPVUyNZp7IFf7R9nkz3jDg3YZQcXAEcpg3mUIO0XwnnAnAYDFF3GDyQYNCnJ20DUIDQRPtAU8qwtwibMt5NFREYETvrQ847bOU5DHo0F5BiGXANGlELXtIIGReWL5kkCk7lCKT6I2tpgDfYUONBO3jsCNINxomTDpd1MZe9DALzNLrVSOq3V9FBRFzZIQLOU2BKXoMVrRCNUE9VRJd0oRSkH0MiTir2M50CeFT7IgU9Xzo6mLqrBVYrgS79Y2mVVWkLN8YTc4k6GdEBYJbhVI8pM6k7ddvsbOb4zlTyNmxuMqMgNWCuPfGvCo1qoN8PU2DYCLFqPFkLRwltgQHDY5Y2oDC0RDvOk6gsv9Kpv1p8PaPsd3Znm0XsTcKXqDDJMlpYL7MPOLbndVOaWIsvEJBpq5b1TIveYXmyTUIRMhP9aNrRGFEtsy4GTDF4zGkPkJ7VNS70J7ONFSVTG9jVAZauY7K5Y3DuM54OOGSukARhQs1qOjZ0Q7rAPJJTZvKsXvNYZgTuNMi1J0ExN9IBBssYoK27rLTwIFRWc8YZqJC7FILwCUyuVSD1lSFiV2aRTmtPBWxCZADTkgvZitn5gR2wGDwvBCVuT2NZAqFAbAyQMdoaNGsJBMwXBRf9chI4j56iqwNeycaPLiUdkPh4ZAhSemAfGdSnmSHzOKTPoK5IDMoRMCDCUNs8MdvnHURXN5h6OXxlfQqGE2Uey36tk2kDTUCiOKB5O13iqGlXPecDHBSafHjqCfW7m4MNQnsKkGRszd1AHouRnKuvXtNruJvmhLOTr3pcJSnvWMS6JSueL1XKjcMGHEzZBbBhELHlkYN8SgjhVBP0sZbbOq8oLwV8TNOJQCplLtiqDsbWyc3EBUoGl1gqhfJrTjcVW7OvN9R1JUi4g6W8lcQFJUx7QEjNMKR0fAR7RCBRNjYWJCC6poBkdLXXwPzXcTQLu75sg5Nyw1cIP5XcTxj3W0p8kIN2RDpeJFayG4OdgOLlYKA7TBPCVpN4nNS4NdR4SnlZmgA1eynrUkx5TP9kYahsKyX5bJefWQKurFOwEaumOyAxAlBmPQNmCTUCQOt8PCE4PgCrROPfMGXZUHBwHQqoAIT6CGWvWFFfJOD6DIB6QAZ2SMYwCYI7RDJ5SjIwC1IkWFZkUdtyEKnnX9iernL6rVQxFRM1WNZ2bZPFA1I5KmLTLJAZbdtaPAJNYEShvj4hPHC4FAX2ZgilFjjuPM0XVFMeQyv1ZnA9ZVG8lxB5Gl3bcp8mnHLbDoOsCBLaHLWoRxUjJENbMGA4YRA0ZHJ0JOPwVWF7PSH5JlJwV8KlQBYzMpLuPuEvnMupSpzqAIMpQBH7Szx0YeqlS096HFVOSkmqDzAzaYTtKg4jh9S1uY6aMmUuPYU7EJEmUMR5OLDuIZfjBAHfVAH7L6BhJNH0CvJoe0VpVXUbXVWpHW7paCFdYwGpqEp5yqOyHoTsaD8pFYFkYTS7EZA0HWD3HUHzVQO6ODG8AbQyX0XlXNPySx6xncOov2dlrVRuQHG6SwL4HjXrMFX1OHZjQ6L8IHOdZEAqHXlmMKO1WViuMZTeLDCixkMaR4V0uRndURN5KMI5LbnkFEFvXKFBM2IBZ8Tql5NHPDgYIF0UCPOEi2zAV4hiFYSEZzU1PiPsS60wqOHtSJ6qDSDoESdOKuAYKMSDGcivRGAlCRMROSOXGKMaQ1NzQYDWrRExrIaavcJ0DaZsEYi5FDSVZ8Xmh1LLZYvQOLU3UlHNEy3CJAQMRmhNXwtwkJq9tOMmUmH4DYF6F2liKtzlEIWvAXOuR7K7M9JrmgT7VerwUZmse7m5U4GXv6znxuWYZXcnZxuZIJJoh4AVojaXMJWrInAAd7Ctv3wOSUMpUUSLIIigs03hSkAunb6isFRfT5zadGFcFkA4c3YioZQsPPSlGyBbLNHxWMJ2zL==");
        vidAuth.setRegion(GlobalPlayerConfig.mRegion);
        view.setAuthInfo(vidAuth);
    }

    /**
     * Builds the player source from the static fields filled by config. URL mode passes only the
     * address. AUTH mode builds a VidAuth with vid, playAuth, region and an optional encryption
     * type and preview time. Any other play type only logs a warning, and no source is set.
     */
    private void initDataSource(AliyunPlayerView view) {
        LogUtils.i(TAG, "initDataSource");
        if(GlobalPlayerConfig.mCurrentPlayType==GlobalPlayerConfig.PLAYTYPE.URL){
            // url点播
            UrlSource source = new UrlSource();
            // mUrlPath may be stale here if config selected AUTH earlier; this branch runs only
            // when the type is URL.
            source.setUri(GlobalPlayerConfig.mUrlPath);
            view.setLocalSource(source);
        }else if(GlobalPlayerConfig.mCurrentPlayType==GlobalPlayerConfig.PLAYTYPE.AUTH){
            // aliyun鉴权播放
            String encryptType = GlobalPlayerConfig.encrypt;
            // 加密播放方式实现
            VidAuth vidAuth = new VidAuth();
            VidPlayerConfigGen vidPlayerConfigGen = new VidPlayerConfigGen();
            LogUtils.i(TAG, "initDataSource, encryptType：" + encryptType);
            // 设置视频encrypt
            if(encryptType.equalsIgnoreCase(GlobalPlayerConfig.EncryptType.HLS.name())){
                LogUtils.i(TAG,"initDataSource, hls加密");
                vidPlayerConfigGen.setEncryptType(VidPlayerConfigGen.EncryptType.HLSEncryption);
            }else if(encryptType.equalsIgnoreCase(GlobalPlayerConfig.EncryptType.PRIVATE.name())){
                LogUtils.i(TAG,"initDataSource, 私有加密");
                vidPlayerConfigGen.setEncryptType(VidPlayerConfigGen.EncryptType.AliyunVodEncryption);
            }else{
                LogUtils.w(TAG,"initDataSource, 其他加密方式.");
            }
            // Preview applies only to vid sources. The length is set both on the vid play config
            // and on the view, and the preview UI is switched on.
            if(GlobalPlayerConfig.IS_TRAILER){
                vidPlayerConfigGen.setPreviewTime(GlobalPlayerConfig.mPreviewTime);
                view.setTrailerTime(GlobalPlayerConfig.mPreviewTime);
                view.enablePreviewFunc();
            }
            vidAuth.setPlayConfig(vidPlayerConfigGen);
            vidAuth.setVid(GlobalPlayerConfig.mVid);
            vidAuth.setPlayAuth(GlobalPlayerConfig.mPlayAuth);
            // The region comes from the static config, never from the page's JSON.
            vidAuth.setRegion(GlobalPlayerConfig.mRegion);
            view.setAuthInfo(vidAuth);
        }else{
            LogUtils.w(TAG, "initDataSource, 其他播放类型，暂不支持.");
        }
    }
    /**
     * Only CurrentPosition info is used; its extra value becomes the stored position that the
     * timer reports. All other info codes are ignored.
     */
    private void playerInfo(InfoBean infoBean) {
        if (infoBean.getCode() == InfoCode.CurrentPosition) {
            mEventTaskRunnable.setCurrentPosition(infoBean.getExtraValue());
        }
    }
    /*
    * onErrorEvent - 错误事件变化
    * onScreenClickToLandEvent - 全屏按钮点击 -> 大屏
    * onScreenClickToPortEvent - 取消全屏按钮点击 -> 小屏
    * onScreenChangeEvent - 屏幕改变
    * onTimeExpiredEvent - 鉴权过期
    * onPlayStateChangedEvent - 播放器状态改变
    * timeupdate - 播放进度
    * onPlayCompleteEvent - 播放完成
    * */
    public void onVideoInfoEvent(final long currentTime) {
        // Builds {"detail": {"currentTime", "duration"}}. The duration is read from the host view
        // at the time of firing. It is reached through the timer's post onto the view, so it runs
        // on the view's thread.
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> detail = new HashMap<>();
        detail.put("currentTime", currentTime);
        detail.put("duration", getHostView().getDuration());
        params.put("detail", detail);
        fireEvent("timeupdate", params);
    }

    /**
     * Sends both the numeric error code and its enum name, plus the message, so the page can match
     * on either.
     */
    public void onErrorEvent(final ErrorInfo errorInfo) {
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> detail = new HashMap<>();
        detail.put("code", errorInfo.getCode().getValue());
        detail.put("name", errorInfo.getCode().name());
        detail.put("msg", errorInfo.getMsg());
        params.put("detail", detail);
        fireEvent("onErrorEvent", params);
    }

    /**
     * Fired with no payload. Both the tips back button and the tips exit action lead here.
     */
    private void onTipsBackClickEvent() {
        fireEvent("onTipsBackEvent");
    }

    private void onVipClickEvent() {
        fireEvent("vipClickEvent");
    }

    /**
     * Resetting the position to 0 makes the timer task skip its runs, so "timeupdate" stops until
     * a new CurrentPosition info arrives.
     */
    private void playCompleteEvent() {
        this.mEventTaskRunnable.setCurrentPosition(0);
        fireEvent("onPlayCompleteEvent");
    }

    /**
     * Only the mode's name goes into the payload; the isFullScreen flag is not sent.
     */
    public void onScreenModeChangeEvent(boolean isFullScreen, AliyunScreenMode aliyunScreenMode) {
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> detail = new HashMap<>();
        detail.put("screenMode", aliyunScreenMode.name());
        params.put("detail", detail);
        fireEvent("onScreenChangeEvent", params);
    }

    /**
     * The raw player state integer is passed as "newstate" without translation.
     */
    public void onPlayStateChangedEvent(int newState) {
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> detail = new HashMap<>();
        detail.put("newstate", newState);
        params.put("detail", detail);
        fireEvent("onPlayStateChangedEvent", params);
    }

    /**
     * A payload-free signal; the page has to react to it, since nothing here renews playAuth.
     */
    public void onTimeExpiredErrorEvent() {
        fireEvent("onTimeExpiredEvent");
    }

    public void onScreenToLandEvent() {
        fireEvent("onScreenClickToLandEvent");
    }

    /**
     * Shared by the screen-mode toggle and the tips back button.
     */
    public void onScreenToPortEvent() {
        fireEvent("onScreenClickToPortEvent");
    }

    /**
     * Periodic task that turns the last known position into a "timeupdate" event. It runs on the
     * timer thread, and the weak reference keeps the executor from pinning the component.
     */
    private static class EventTaskRunnable implements Runnable {

        /**
         * volatile so the timer thread sees positions written from the player callback thread.
         */
        private volatile long currentPosition;
        private final WeakReference<AliPlayVideoComponent> componentRef;

        public EventTaskRunnable(AliPlayVideoComponent component){
            this.componentRef = new WeakReference<>(component);
        }

        public void setCurrentPosition(long currentPosition) {
            this.currentPosition = currentPosition;
        }


        @Override
        public void run() {
            // A zero position means none has been reported yet, or playback just completed, so
            // nothing is fired.
            if(currentPosition==0)
                return;
            // The event is posted onto the view so fireEvent runs on the view's thread. The
            // position is read again when the posted task runs, so it may be newer than the value
            // just tested.
            componentRef.get().getHostView().post(()->{
                componentRef.get().onVideoInfoEvent(currentPosition);
            });
        }
    }

    /**
     * Holding the component weakly keeps the view's listener references from keeping the component
     * alive.
     */
    private static class OnInfoListenerImpl implements IPlayer.OnInfoListener {

        private final WeakReference<AliPlayVideoComponent> componentWeakReference;

        private OnInfoListenerImpl(AliPlayVideoComponent component) {
            this.componentWeakReference = new WeakReference<>(component);
        }

        @Override
        public void onInfo(InfoBean infoBean) {
            if(componentWeakReference.get()!=null){
                componentWeakReference.get().playerInfo(infoBean);
            }
        }
    }

    /**
     * Completion resets the stored position and notifies the page through playCompleteEvent.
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

    private static class OnErrorListenerImpl implements IPlayer.OnErrorListener {

        private final WeakReference<AliPlayVideoComponent> mComponentRef;

        public OnErrorListenerImpl(AliPlayVideoComponent component) {
            mComponentRef = new WeakReference<>(component);
        }

        @Override
        public void onError(ErrorInfo errorInfo) {
            // Errors are dropped once the component has been collected.
            if(mComponentRef.get()!=null){
                mComponentRef.get().onErrorEvent(errorInfo);
            }
        }
    }

    /**
     * A back click sends two events in order: onTipsBackEvent, then onScreenClickToPortEvent.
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
     * The play-again action is handled inside the player without telling the page. The open-VIP
     * action is only reported to the page as vipClickEvent.
     */
    private static class OnTrailerViewClickListenerImpl implements TrailersView.OnTrailerViewClickListener {
        private final WeakReference<AliPlayVideoComponent> mComponentRef;

        public OnTrailerViewClickListenerImpl(AliPlayVideoComponent component) {
            mComponentRef = new WeakReference<>(component);
        }

        @Override
        public void onTrailerPlayAgainClick() {
            if (mComponentRef.get() != null) {
                // 重新播放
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

    // 试看的TipsView点击
    private static class OnTipClickListenerImpl implements TipsView.OnTipClickListener {
        /**
         * Only retry and exit act; retry goes straight to the view, and exit reports
         * onTipsBackEvent to the page.
         */
        private final WeakReference<AliPlayVideoComponent> mComponentRef;

        public OnTipClickListenerImpl(AliPlayVideoComponent component) {
            mComponentRef = new WeakReference<>(component);
        }

        @Override
        public void onStopPlay() {

        }

        @Override
        public void onContinuePlay() {

        }

        /**
         * Retries on the view whatever the retry count is.
         */
        @Override
        public void onRetryPlay(int retryCount) {
            mComponentRef.get().getHostView().reTry();
        }

        @Override
        public void onRefreshSts() {

        }

        @Override
        public void onReplay() {

        }

        @Override
        public void onWait() {

        }

        @Override
        public void onExit() {
            // Sends the same event as the back button but, unlike it, no portrait event follows.
            mComponentRef.get().onTipsBackClickEvent();
        }
    }

    /**
     * Relays an expired-auth error to the page as onTimeExpiredEvent, after logging it.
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
     * The view's boolean is passed on as the isFullScreen argument, and the mode becomes the event
     * payload.
     */
    private static class OrientationChangeListenerImpl implements AliyunPlayerView.OnOrientationChangeListener {

        private final WeakReference<AliPlayVideoComponent> refComponent;

        public OrientationChangeListenerImpl(AliPlayVideoComponent component) {
            this.refComponent = new WeakReference<>(component);
        }

        @Override
        public void orientationChange(boolean from, AliyunScreenMode currentMode) {
            LogUtils.i(TAG, "orientationChange, from: " + from + ", currentMode:" + currentMode.name());
            if (refComponent.get() != null) {
                refComponent.get().onScreenModeChangeEvent(from, currentMode);
            }
        }
    }

    /**
     * Forwards every state change unfiltered to onPlayStateChangedEvent.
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
     * Maps the view's full-screen toggle to one of two payload-free page events, one per
     * direction.
     */
    private static class OnScreenModeClickListenerImpl implements OnOutScreenModeClickListener {

        private final WeakReference<AliPlayVideoComponent> mComponentRef;

        public OnScreenModeClickListenerImpl(AliPlayVideoComponent component) {
            mComponentRef = new WeakReference<>(component);
        }

        @Override
        public void toLandscape() {
            if (mComponentRef.get() != null) {
                // 大屏
                LogUtils.i(TAG, "大小屏按钮被点击，给uni-app发送：onScreenToLandEvent");
                mComponentRef.get().onScreenToLandEvent();
            }
        }

        @Override
        public void toPortrait() {
            if (mComponentRef.get() != null) {
                LogUtils.i(TAG, "大小屏按钮被点击，给uni-app发送：onScreenToPortEvent");
                // 小屏
                mComponentRef.get().onScreenToPortEvent();
            }
        }
    }

    private static class FirstFrameStartListenerImpl implements IPlayer.OnRenderingStartListener {
        private WeakReference<AliPlayVideoComponent> mComponentRef;

        public FirstFrameStartListenerImpl(AliPlayVideoComponent component) {
            mComponentRef = new WeakReference<>(component);
        }
        @Override
        public void onRenderingStart() {
        }
    }

    private static class OnSeekCompleteListenerImpl implements IPlayer.OnSeekCompleteListener {

        private WeakReference<AliPlayVideoComponent> mComponentRef;

        public OnSeekCompleteListenerImpl(AliPlayVideoComponent component) {
            mComponentRef = new WeakReference<>(component);
        }

        @Override
        public void onSeekComplete() {

        }
    }

    private static class OnPlayStopListenerImpl implements OnStoppedListener {
        private WeakReference<AliPlayVideoComponent> mComponentRef;

        public OnPlayStopListenerImpl(AliPlayVideoComponent component) {
            mComponentRef = new WeakReference<>(component);
        }
        @Override
        public void onStop() {

        }
    }

    private static class OnPreparedListenerImpl implements IPlayer.OnPreparedListener {
        private WeakReference<AliPlayVideoComponent> mComponentRef;

        public OnPreparedListenerImpl(AliPlayVideoComponent component) {
            mComponentRef = new WeakReference<>(component);
        }
        @Override
        public void onPrepared() {

        }
    }
}
