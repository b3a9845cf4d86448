/*
 * Two kinds of view the player can render video onto.
 */
package com.android.superoid.playerview.constants;

/**
 * 播放器使用的surface类型
 */
public enum SurfaceType {
    texture, surface
}
