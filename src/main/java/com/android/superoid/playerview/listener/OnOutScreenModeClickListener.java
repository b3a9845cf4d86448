/*
 * Callbacks fired after the player view switches to full screen or back to small screen.
 */
package com.android.superoid.playerview.listener;

/**
 * 播放器大小屏按钮的点击回调
 */
public interface OnOutScreenModeClickListener {
    void toLandscape();

    void toPortrait();
}
