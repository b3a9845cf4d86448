/*
 * Launches each WeChat callback entry activity under Robolectric with a command-type extra. It
 * checks that the activity finishes at once with RESULT_CANCELED and logs, under its own tag, an
 * answer that echoes that extra. The test then matches the payment answer to "not paid" and the
 * sign-in answer to "refused".
 */
package com.ixriria.gk.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private static String answer(Class<? extends Activity> entry, String tag) {
        Activity activity = Robolectric.buildActivity(entry, new Intent().putExtra("_wxapi_command_type", 5)).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // get(0) throws IndexOutOfBoundsException when nothing was logged under tag, so a silent
        // activity fails here and not at the contains check.
        String log = ShadowLog.getLogsForTag(tag).get(0).msg;
        assertTrue(log, log.contains("_wxapi_command_type"));
        return log;
    }

    @Test
    public void weChatResultsLandOnTheEntryActivities() {
        assertTrue(answer(WXPayEntryActivity.class, "WXPayCallback").contains("not paid"));
        assertTrue(answer(WXEntryActivity.class, "WXCallback").contains("refused"));
    }
}
