/*
 * Runs NativeVideoPlayActivity directly from an intent carrying the extras the module would pass,
 * using HostPage only to set the simulated media and a Wi-Fi network. Tests find the player view
 * among the direct children of nativeRootView. They drive it through its buttons, lifecycle calls
 * and hand-delivered configuration changes, and read its state with getPlayerState. close tears
 * the activity down unless a test has already destroyed it.
 */
package com.android.superoid.aliyunplayer.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aliyun.player.IPlayer;
import com.aliyun.player.VidPlayerConfigGen;
import com.aliyun.player.source.VidAuth;
import com.android.superoid.playerview.HostPage;
import com.android.superoid.playerview.widget.AliyunPlayerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NativeVideoPlayActivityTest {
    private ActivityController<NativeVideoPlayActivity> controller;

    @After
    public void close() {
        // Some tests destroy the activity themselves; this check keeps teardown from destroying it
        // a second time.
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private NativeVideoPlayActivity open(ShadowMediaPlayer.MediaInfo media, Intent extras) {
        // The HostPage is built only for what its constructor sets up: the media provider, the
        // network and the reset global settings. The Activity it builds goes unused here.
        new HostPage(media, ConnectivityManager.TYPE_WIFI);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NativeVideoPlayActivity.class).putExtras(extras);
        controller = Robolectric.buildActivity(NativeVideoPlayActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Only direct children of nativeRootView are checked, and the first AliyunPlayerView found is
     * returned.
     */
    private static AliyunPlayerView playView(NativeVideoPlayActivity activity) {
        ViewGroup root = activity.findViewById(R.id.nativeRootView);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof AliyunPlayerView) {
                return (AliyunPlayerView) root.getChildAt(i);
            }
        }
        throw new AssertionError("no player view");
    }

    @Test
    public void vidAuthPreviewEndsInTheTrailerViewAndPlaysAgain() throws Exception {
        // The extras ask for a 2-second vip preview with lowercase "hls", which must map to
        // HLSEncryption; after 3000 ms the player must be paused with play again shown.
        NativeVideoPlayActivity activity = open(new ShadowMediaPlayer.MediaInfo(60000, 100), new Intent()
                .putExtra("vid", "https://example.com/v.m3u8").putExtra("playAuth", "auth")
                .putExtra("vip", true).putExtra("previewTime", 2).putExtra("encrypt", "hls"));
        AliyunPlayerView view = playView(activity);
        VidAuth auth = HostPage.field(HostPage.field(view, "mAliPlayer"), "mVidAuth");
        assertEquals(VidPlayerConfigGen.EncryptType.HLSEncryption, auth.getPlayConfig().getEncryptType());
        HostPage.idle(3000);
        View playAgain = view.findViewById(com.android.superoid.playerview.R.id.alivc_trailer_play_again);
        assertEquals(IPlayer.PAUSED, view.getPlayerState());
        assertTrue(playAgain.isShown());
        playAgain.performClick();
        HostPage.idle(1000);
        assertEquals(IPlayer.STARTED, view.getPlayerState());
        assertFalse(playAgain.isShown());

        // The first page is destroyed before a second one opens without vip or previewTime. That
        // page must still be STARTED after 3000 ms.
        controller.pause().stop().destroy();
        view = playView(open(new ShadowMediaPlayer.MediaInfo(60000, 100),
                new Intent().putExtra("vid", "https://example.com/v.m3u8").putExtra("playAuth", "auth")));
        HostPage.idle(3000);
        assertEquals("a plain video after a preview is not cut off", IPlayer.STARTED, view.getPlayerState());
    }

    @Test
    public void resumeWithoutStopRegistersOnceAndATickQueuedBeforeDestroyIsDropped() throws Exception {
        NativeVideoPlayActivity activity = open(new ShadowMediaPlayer.MediaInfo(60000, 100),
                new Intent().putExtra("src", "https://example.com/a.mp4"));
        // The size of LocalBroadcastManager's private receiver map is compared across a pause and
        // resume that skip onStop; equal sizes mean resume does not register a receiver again.
        Map<?, ?> receivers = HostPage.field(LocalBroadcastManager.getInstance(activity), "mReceivers");
        int registered = receivers.size();
        controller.pause().resume();
        assertEquals(registered, receivers.size());

        // The page's event task runs once on a separate thread and the test waits for it, so
        // anything it posts to the main looper is queued. The page is then destroyed and the
        // looper drained, and the test passes only if that late tick throws nothing.
        Thread tick = new Thread((Runnable) HostPage.field(activity, "mEventTaskRunnable"));
        tick.start();
        tick.join();
        controller.pause().stop().destroy();
        HostPage.idle(0);
    }

    @Test
    public void pageIsSecureAndItsCloseButtonFinishesIt() {
        NativeVideoPlayActivity activity = open(new ShadowMediaPlayer.MediaInfo(60000, 100),
                new Intent().putExtra("src", "https://example.com/a.mp4"));
        // FLAG_SECURE must be set on the window.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        activity.findViewById(R.id.close_video_page).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fullScreenTurnsTheScreenAndBackKeyReturnsToPortrait() {
        NativeVideoPlayActivity activity = open(new ShadowMediaPlayer.MediaInfo(60000, 100),
                new Intent().putExtra("src", "https://example.com/a.mp4").putExtra("height", 480));
        AliyunPlayerView view = playView(activity);
        // The screen mode button only requests landscape. Robolectric does not rotate, so the
        // configuration change is delivered by hand; in landscape the close button must be GONE
        // and the player must fill the height.
        view.findViewById(com.android.superoid.playerview.R.id.alivc_screen_mode).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        Configuration land = new Configuration(activity.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(land);
        assertEquals(View.GONE, activity.findViewById(R.id.close_video_page).getVisibility());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().height);

        // In landscape the back key must not be consumed as finishing the page: it requests
        // portrait. After the portrait configuration the close button returns and the 480 height
        // from the extra is restored.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        Configuration port = new Configuration(land);
        port.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(port);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.close_video_page).getVisibility());
        assertEquals(480, view.getLayoutParams().height);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void retryFromTheErrorTipPlaysOnWhereItFailed() {
        ShadowMediaPlayer.MediaInfo failing = new ShadowMediaPlayer.MediaInfo(60000, 100);
        // The simulated player reports an error 2000 ms into playback, so after 3000 ms the view
        // must be in ERROR.
        failing.scheduleErrorAtOffset(2000, 1, -1004);
        NativeVideoPlayActivity activity = open(failing, new Intent().putExtra("src", "https://example.com/a.mp4"));
        AliyunPlayerView view = playView(activity);
        HostPage.idle(3000);
        assertEquals(IPlayer.ERROR, view.getPlayerState());
        // Later preparations get media without the error, so the retry can play.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 100));
        view.findViewById(com.android.superoid.playerview.R.id.alivc_tips_positive).performClick();
        HostPage.idle(500);
        assertEquals(IPlayer.STARTED, view.getPlayerState());
        TextView position = view.findViewById(com.android.superoid.playerview.R.id.alivc_position);
        // The position text must differ from 00:00, meaning the retry resumes where playback
        // failed rather than at the start.
        assertNotEquals("back where it failed, not at the start", "00:00", position.getText().toString());
    }
}
