/*
 * Handles display-cutout support through one shared instance. setDisplayInNotch lets a window draw
 * under the cutout on the short edges. getNotchInfo reads the cutout rectangles once the decor
 * view is attached. The latest result goes into a volatile flag, so hasNotch and
 * ComponentHelper.isStrangePhone can read it from any thread. Below Android 9 the window is left
 * unchanged and the result always reports no notch.
 */
package com.android.superoid.playerview.notchlib;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 刘海屏适配：允许窗口延伸到刘海区域，并查询刘海的位置
 */
public class NotchScreenManager {
    private static final NotchScreenManager INSTANCE = new NotchScreenManager();
    /**
     * 最近一次查询的结果
     */
    private volatile boolean mHasNotch = false;

    public static NotchScreenManager getInstance() {
        return INSTANCE;
    }

    public boolean hasNotch() {
        return mHasNotch;
    }

    /**
     * Lets the window lay out into the notch area on the short edges (Android 9 and later).
     */
    public void setDisplayInNotch(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * The cutout is known only once the window is attached, so the callback runs once from the
     * decor view's queue.
     */
    public void getNotchInfo(Activity activity, NotchScreenCallback callback) {
        View decorView = activity.getWindow().getDecorView();
        decorView.post(() -> {
            NotchInfo notchInfo = new NotchInfo();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowInsets insets = decorView.getRootWindowInsets();
                // Insets are null when the view is not attached. That case, like a missing cutout,
                // keeps the default result: no notch and an empty rectangle list.
                DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
                if (cutout != null) {
                    notchInfo.notchRects = cutout.getBoundingRects();
                    notchInfo.hasNotch = !notchInfo.notchRects.isEmpty();
                }
            }
            // The flag is written before the callback runs, so the callback already sees the new
            // value through hasNotch. Each call replaces the previous result.
            mHasNotch = notchInfo.hasNotch;
            callback.onResult(notchInfo);
        });
    }

    public static class NotchInfo {
        public boolean hasNotch = false;
        public List<Rect> notchRects = new ArrayList<>();
    }

    public interface NotchScreenCallback {
        void onResult(NotchInfo notchInfo);
    }
}
