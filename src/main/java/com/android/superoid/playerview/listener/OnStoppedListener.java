/*
 * Called by the player view right after its player has stopped.
 */
package com.android.superoid.playerview.listener;

/**
 * 停止播放后的回调
 */
public interface OnStoppedListener {
    void onStop();
}
