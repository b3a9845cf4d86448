/*
 * Lets an implementer be given one of the Theme values.
 */
package com.android.superoid.playerview.theme;

public interface ITheme {
    void setTheme(Theme theme);
}
