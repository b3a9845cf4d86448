/*
 * Tests the module that opens the native play page. gotoNativePlayPage checks its JSON param and
 * reports problems through the JS callback; otherwise it starts NativeVideoPlayActivity with the
 * param copied into intent extras. All tests share one HostPage whose activity records started
 * intents, so open returns the next recorded intent, or null when nothing was started.
 */
package com.android.superoid.aliyunplayer.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.android.superoid.playerview.HostPage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AliPlayVideoModuleTest {
    private final HostPage host = new HostPage();
    private final AliPlayVideoModule module = new AliPlayVideoModule();
    private final HostPage.Callback callback = new HostPage.Callback();
    private ActivityController<NativeVideoPlayActivity> playPage;

    /**
     * Only the test that builds a play page sets playPage, so the teardown runs only there.
     */
    @After
    public void closePlayPage() {
        if (playPage != null) {
            playPage.pause().stop().destroy();
        }
    }

    /**
     * The module is attached to the host's instance on every call. The method returns the intent
     * that call started, or null.
     */
    private Intent open(String param) {
        module.mUniSDKInstance = host.instance;
        module.gotoNativePlayPage(param == null ? null : JSON.parseObject(param), callback);
        return shadowOf(host.page).getNextStartedActivity();
    }

    @Test
    public void gotoNativePlayPageOpensThePlayPageWithTheParam() {
        // The percent-encoded src must pass through unchanged, and each field keeps its type in
        // the extras: vip as a boolean, previewTime and height as ints.
        Intent intent = open("{\"src\":\"https://example.com/a%20b.mp4\",\"vid\":\"v\",\"playAuth\":\"p\",\"vip\":true,"
                + "\"previewTime\":5,\"encrypt\":\"HLS\",\"height\":480}");
        assertEquals(NativeVideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://example.com/a%20b.mp4", intent.getStringExtra("src"));
        assertEquals("v", intent.getStringExtra("vid"));
        assertEquals("p", intent.getStringExtra("playAuth"));
        assertTrue(intent.getBooleanExtra("vip", false));
        assertEquals(5, intent.getIntExtra("previewTime", 0));
        assertEquals("HLS", intent.getStringExtra("encrypt"));
        assertEquals(480, intent.getIntExtra("height", 0));
    }

    @Test
    public void eachParamErrorReachesJsAsMsgAndOpensNothing() {
        // A null param, a param with no source and a vid without playAuth must each start nothing.
        // The callback gets one msg per call, in call order.
        assertNull(open(null));
        assertNull(open("{\"height\":480}"));
        assertNull(open("{\"vid\":\"v\"}"));
        assertEquals(Arrays.asList("{\"msg\":\"参数为null.\"}", "{\"msg\":\"无效的播放源\"}", "{\"msg\":\"vid或playAuth为空\"}"),
                callback.data);
    }

    @Test
    public void aSecondFastTapOpensNothing() {
        assertNotNull(open("{\"src\":\"https://example.com/a.mp4\"}"));
        // A second call right after the first is dropped as a fast tap; once 1500 ms of simulated
        // time have passed, a call opens the page again.
        assertNull(open("{\"src\":\"https://example.com/a.mp4\"}"));
        HostPage.idle(1500);
        assertNotNull(open("{\"src\":\"https://example.com/a.mp4\"}"));
    }

    @Test
    public void playPageRelaysProgressToTheCallbackUntilFinished() throws Exception {
        playPage = Robolectric.buildActivity(NativeVideoPlayActivity.class, open("{\"src\":\"https://example.com/a.mp4\"}")).setup();
        // run also ticks the page's timer threads, so progress reaches the callback. The last
        // entry must report state 3, the full 60000 ms duration and a current time past zero.
        HostPage.run(1500);
        String last = callback.data.get(callback.data.size() - 1);
        assertTrue(last, last.contains("\"state\":3") && last.contains("\"duration\":60000"));
        assertFalse(last, last.contains("\"currentTime\":0,"));
        // finishNativePlayPage must finish the page opened from this module.
        module.finishNativePlayPage();
        assertTrue(playPage.get().isFinishing());
    }
}
