/*
 * Called when the back button on the tips overlay is tapped.
 */
package com.android.superoid.playerview.listener;

/**
 * 提示框返回按钮的点击回调
 */
public interface OnTipsViewBackClickListener {
    void onBackClick();
}
