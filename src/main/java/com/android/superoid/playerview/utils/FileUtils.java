/*
 * Gives the absolute path of the app's private files directory for a context.
 */
package com.android.superoid.playerview.utils;

import android.content.Context;

public final class FileUtils {
    /**
     * 应用自己的文件目录
     */
    public static String getDir(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }
}
