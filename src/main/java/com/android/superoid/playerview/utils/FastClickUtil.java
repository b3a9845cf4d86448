/*
 * Blocks repeated taps per name using one shared last-name and last-time pair, guarded by the
 * class lock.
 */
package com.android.superoid.playerview.utils;

import android.os.SystemClock;

public final class FastClickUtil {
    /**
     * 同一名称两次点击的最小间隔(单位：ms)
     */
    private static final long MIN_CLICK_INTERVAL = 1000;
    private static String mLastName;
    private static long mLastClickTime;

    /**
     * Answers true for a second tap of the same name within MIN_CLICK_INTERVAL; otherwise notes
     * this tap and answers false.
     */
    public static synchronized boolean isFastClickActivity(String name) {
        long now = SystemClock.elapsedRealtime();
        // A rejected tap does not refresh the time. Taps at 0, 600 and 1100 ms answer false, true,
        // false.
        if (name.equals(mLastName) && now - mLastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        mLastName = name;
        mLastClickTime = now;
        return false;
    }
}
