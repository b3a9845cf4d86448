/*
 * Moves the player view into a separate full-screen page and back. switchToLandscape ignores a
 * null activity or a rapid repeat click. Otherwise it saves the player's layout width and height
 * in GlobalPlayerConfig statics and its parent in mParent, then starts FullscreenActivity with an
 * "isReverse" flag. switchToPortrait finishes the full-screen activity the player view holds,
 * moves the player back into mParent with the saved size, and resets system UI visibility. mParent
 * is set only in switchToLandscape, so that call must come first on the same instance.
 */
package com.android.superoid.aliyunplayer.component;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.android.superoid.playerview.FullscreenActivity;
import com.android.superoid.playerview.IScreenModeSwitched;
import com.android.superoid.playerview.constants.GlobalPlayerConfig;
import com.android.superoid.playerview.utils.FastClickUtil;
import com.android.superoid.playerview.utils.LogUtils;
import com.android.superoid.playerview.widget.AliyunPlayerView;

/**
 * 界面切换类的示例实现
 *
 */
public class ScreenSwitchedImpl implements IScreenModeSwitched {
    private static final String TAG = "ScreenSwitchedImpl";
    /**
     * 父组件
     */
    private ViewGroup mParent;

    @Override
    public void switchToLandscape(Activity activity, final AliyunPlayerView playerView,
                                  boolean isReverse) {
        if (activity == null) {
            LogUtils.w(TAG, "activity is null, return");
            return;
        }

        if (FastClickUtil.isFastClickActivity(activity.getClass().getSimpleName())) {
            LogUtils.w(TAG, activity.getClass().getSimpleName() + " 被快速点击了");
            return;
        }

        // The size captured here is what switchToPortrait restores. It lives in shared static
        // fields, so any later landscape switch overwrites it.
        ViewGroup.LayoutParams lp = playerView.getLayoutParams();
        LogUtils.i(TAG, "before, width: " + lp.width + ", height: " + lp.height);
        GlobalPlayerConfig.mPlayViewWidth = lp.width;
        GlobalPlayerConfig.mPlayViewHeight = lp.height;
        mParent = (ViewGroup)playerView.getParent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isReverse", isReverse);
        FullscreenActivity.startFullScreenActivity(activity, bundle);
    }

    @Override
    public void switchToPortrait(Activity activity, AliyunPlayerView playerView) {
        // 退出全屏时，关闭全屏页面
        Activity fullAct = playerView.getFullscreenActivity();
        if (fullAct != null) {
            fullAct.finish();
            playerView.setFullscreenActivity(null);
        }

        // 恢复成原来父控件
        ViewGroup parent = (ViewGroup)playerView.getParent();
        // The player must be removed from its current parent before re-adding, because a View can
        // have only one parent. mParent must already be set by switchToLandscape, or this addView
        // throws a NullPointerException.
        parent.removeView(playerView);
        mParent.addView(playerView, GlobalPlayerConfig.mPlayViewWidth, GlobalPlayerConfig.mPlayViewHeight);

        playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }
}
