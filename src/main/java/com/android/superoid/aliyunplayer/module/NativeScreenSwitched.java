/*
 * Handles full-screen switching by changing only the requested orientation of the given activity:
 * reverse or normal landscape depending on isReverse, and back to portrait. The player view stays
 * in the same activity and parent.
 */
package com.android.superoid.aliyunplayer.module;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.android.superoid.playerview.IScreenModeSwitched;
import com.android.superoid.playerview.widget.AliyunPlayerView;

/**
 * 设置播放器全屏方向的实现类
 */
public class NativeScreenSwitched implements IScreenModeSwitched {
    @Override
    public void switchToLandscape(Activity activity, AliyunPlayerView playerView, boolean isReverse) {
        if (isReverse) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void switchToPortrait(Activity activity, AliyunPlayerView playerView) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
