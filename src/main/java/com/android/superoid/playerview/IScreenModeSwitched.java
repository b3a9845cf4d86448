package com.android.superoid.playerview;

import android.app.Activity;

import com.android.superoid.playerview.widget.AliyunPlayerView;

/**
 * 只对视图做简单处理，并提供相关回调，由自定义播放器完成后续的业务功能
 */
public interface IScreenModeSwitched {

    /**
     * 切换为竖屏模式
     */
    void switchToPortrait(Activity activity, AliyunPlayerView playerView);

    /**
     * 切换为横屏模式
     */
    void switchToLandscape(Activity activity, AliyunPlayerView playerView, boolean isReverse);

}
