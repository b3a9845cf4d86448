/*
 * Checks LogUtils through Robolectric's captured log. The tag gets a "hyvideo-" prefix and
 * arguments are formatted as with String.format. A throwable's stack trace follows the message on
 * new lines, and a message with no arguments is logged as is, so its percent signs survive.
 */
package com.android.superoid.playerview.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogUtilsTest {

    @Test
    public void formatsArgumentsAndJoinsAThrowablesTrace() {
        LogUtils.i("T", "played %d of %.1f s", 3, 1.5);
        LogUtils.e("T", "failed", new IllegalStateException("boom"));
        LogUtils.i("T", "src: https://example.com/a%20b.mp4");
        assertEquals("played 3 of 1.5 s", ShadowLog.getLogsForTag("hyvideo-T").get(0).msg);
        String error = ShadowLog.getLogsForTag("hyvideo-T").get(1).msg;
        // The trace begins right after a newline, with the exception's class and message, then
        // tab-indented "at" lines.
        assertTrue(error, error.startsWith("failed\njava.lang.IllegalStateException: boom\n\tat "));
        assertEquals("a message without args is not a pattern", "src: https://example.com/a%20b.mp4",
                ShadowLog.getLogsForTag("hyvideo-T").get(2).msg);
    }
}
