/*
 * Two display sizes for the player: the small inline view and fullscreen.
 */
package com.android.superoid.playerview.constants;

public enum AliyunScreenMode {
    Small,
    Full
}
