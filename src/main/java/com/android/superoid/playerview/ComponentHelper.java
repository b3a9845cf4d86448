/*
 * Helpers for full-screen playback: one puts a view's window into sticky immersive mode, and the
 * other reads the notch result cached by NotchScreenManager.
 */
package com.android.superoid.playerview;

import android.view.View;

import com.android.superoid.playerview.notchlib.NotchScreenManager;

/**
 * 全屏时的系统界面处理
 */
public class ComponentHelper {
    /**
     * 隐藏状态栏和导航栏（沉浸式）
     */
    public static void hideSystemUI(View view) {
        // The layout flags keep content sized as if the bars were hidden, so nothing jumps when a
        // swipe briefly brings them back.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * 是否为刘海屏，以NotchScreenManager最近一次的查询为准（查询前为false）
     */
    public static boolean isStrangePhone() {
        return NotchScreenManager.getInstance().hasNotch();
    }
}
