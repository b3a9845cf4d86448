/*
 * Fixed set of four color themes handed to ITheme.setTheme.
 */
package com.android.superoid.playerview.theme;

public enum Theme {
    Blue,
    Green,
    Orange,
    Red,
}
