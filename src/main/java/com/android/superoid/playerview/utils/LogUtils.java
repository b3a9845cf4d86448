/*
 * Writes Android log lines at debug, info, warn and error levels, adding a fixed prefix to every
 * tag. Each public overload passes through the private log method to AndroidLogger. AndroidLogger
 * formats the message only when args are present, appends any throwable's stack trace after a
 * newline, and then hands the result to Log.println. getStackTraceString is public, so callers can
 * also get a trace as text.
 */
package com.android.superoid.playerview.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

public final class LogUtils {
    /**
     * A caller tag "Player" is logged as "hyvideo-Player".
     */
    public static final String LOG_PREFIX = "hyvideo-";

    public static void d(String tag, String message) {
        log(Log.DEBUG, LOG_PREFIX + tag, message, null);
    }

    public static void d(String tag, String message, Throwable t) {
        log(Log.DEBUG, LOG_PREFIX + tag, message, t);
    }

    /**
     * A single Throwable argument binds to the overload above, because Java tries non-varargs
     * overloads first.
     */
    public static void d(String tag, String message, Object... args) {
        log(Log.DEBUG, LOG_PREFIX + tag, message, null, args);
    }

    public static void i(String tag, String message) {
        log(Log.INFO, LOG_PREFIX + tag, message, null);
    }

    public static void i(String tag, String message, Throwable t) {
        log(Log.INFO, LOG_PREFIX + tag, message, t);
    }

    public static void i(String tag, String message, Object... args) {
        log(Log.INFO, LOG_PREFIX + tag, message, null, args);
    }

    public static void w(String tag, String message) {
        log(Log.WARN, LOG_PREFIX + tag, message, null);
    }

    /**
     * There is no plain Throwable overload for w, so a call with only a throwable lands here with
     * empty args and the message is left unformatted.
     */
    public static void w(String tag, String message, Throwable t, Object... args) {
        log(Log.WARN, LOG_PREFIX + tag, message, t, args);
    }

    public static void w(String tag, String message, Object... args) {
        log(Log.WARN, LOG_PREFIX + tag, message, null, args);
    }

    public static void e(String tag, String message) {
        log(Log.ERROR, LOG_PREFIX + tag, message, null);
    }

    public static void e(String tag, String message, Throwable t) {
        log(Log.ERROR, LOG_PREFIX + tag, message, t);
    }

    public static void e(String tag, String message, Throwable t, Object... args) {
        log(Log.ERROR, LOG_PREFIX + tag, message, t, args);
    }

    public static void e(String tag, String message, Object... args) {
        log(Log.ERROR, LOG_PREFIX + tag, message, null, args);
    }

    /**
     * Overloads without args pass an empty array, which AndroidLogger treats as no formatting.
     */
    private static void log(int level, String tag, String message, Throwable t, Object... args) {
        AndroidLogger.log(level, tag, message, t, args);
    }

    private static class AndroidLogger {
        public static void log(int level, String tag, String message, Throwable t, Object... args) {
            // Only a message with args is a pattern, so one without args may hold a percent sign.
            // A bad pattern with args throws here, outside the try below. Locale.US keeps 1.5
            // from printing as 1,5 under other device locales.
            if (args.length > 0) {
                message = String.format(Locale.US, message, args);
            }
            logInternal(level, tag, message, t);
        }

        private static void logInternal(int level, String tag, String message, Throwable t) {
            // Errors thrown by Log.println are caught and printed here instead of reaching the
            // caller.
            try {
                if (t == null) {
                    Log.println(level, tag, message);
                } else {
                    // The trace starts on its own line within the same log entry.
                    message += '\n' + getStackTraceString(t);
                    Log.println(level, tag, message);
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    public static String getStackTraceString(Throwable t) {
        // 4096 is only the starting capacity; the buffer grows for longer traces.
        StringWriter sw = new StringWriter(4096);
        PrintWriter pw = new PrintWriter(sw, false);
        t.printStackTrace(pw);
        // The PrintWriter does not autoflush, so this flush must come before toString.
        pw.flush();
        return sw.toString();
    }
}
