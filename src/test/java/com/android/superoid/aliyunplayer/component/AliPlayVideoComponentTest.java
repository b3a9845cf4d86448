/*
 * Drives the video component the way a uni-app page would and checks both the player state it
 * reports and the events it sends toward JS. Each test builds a HostPage, which sets the simulated
 * media length and network type, and lets it create and configure a component. Time then moves
 * forward with HostPage.idle, which runs only the simulated main looper, or with HostPage.run when
 * the component's timer threads must also tick. Events come back as "type {json}" strings through
 * host.last or host.events. closePages runs after every test, so components made in one test are
 * destroyed before the next begins.
 */
package com.android.superoid.aliyunplayer.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.aliyun.player.IPlayer;
import com.aliyun.player.VidPlayerConfigGen;
import com.aliyun.player.source.VidAuth;
import com.android.superoid.playerview.FullscreenActivity;
import com.android.superoid.playerview.HostPage;
import com.android.superoid.playerview.R;
import com.android.superoid.playerview.widget.AliyunPlayerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.concurrent.ScheduledExecutorService;

@RunWith(RobolectricTestRunner.class)
public class AliPlayVideoComponentTest {

    /**
     * HostPage keeps every component in a static list across tests; destroying them here stops one
     * test's players from carrying into the next.
     */
    @After
    public void closePages() {
        HostPage.closeAll();
    }

    /**
     * Reaches two private fields deep by reflection, the view's inner player and then its VidAuth;
     * if either field name stops matching, HostPage.field throws NoSuchFieldException.
     */
    private static VidAuth vidAuth(AliyunPlayerView view) throws Exception {
        return HostPage.field(HostPage.field(view, "mAliPlayer"), "mVidAuth");
    }

    @Test
    public void configPlaysUrlAndTimeUpdateReachesJs() throws Exception {
        HostPage host = new HostPage();
        AliPlayVideoComponent component = host.component("{\"src\":\"https://example.com/a.mp4\"}");
        // This uses run rather than idle because timeupdate events come from a timer on real
        // threads; 1500 ms is six 250 ms steps of both clocks.
        HostPage.run(1500);
        assertEquals(IPlayer.STARTED, component.getPlayState());
        String timeUpdate = host.last("timeupdate");
        assertNotNull(timeUpdate);
        // 60000 is the default clip length HostPage gives the simulated player, in milliseconds.
        assertTrue(timeUpdate, timeUpdate.contains("\"duration\":60000"));
    }

    @Test
    public void configAppliesOnceAuthWinsOverUrlAndEncryptIgnoresCase() throws Exception {
        HostPage host = new HostPage();
        // The config holds both src and a vid/playAuth pair; the assertions below require the pair
        // to win, and "Private" to select AliyunVodEncryption even though its case differs.
        AliPlayVideoComponent component = host.component(
                "{\"src\":\"https://example.com/a.mp4\",\"vid\":\"https://example.com/v.m3u8\",\"playAuth\":\"auth\",\"encrypt\":\"Private\"}");
        // A second config call must change nothing: the vid read back afterwards is still the one
        // from the first config.
        component.config(com.alibaba.fastjson.JSON.parseObject("{\"src\":\"https://example.com/other.mp4\"}"));
        VidAuth auth = vidAuth(component.getHostView());
        assertEquals("https://example.com/v.m3u8", auth.getVid());
        assertEquals(VidPlayerConfigGen.EncryptType.AliyunVodEncryption, auth.getPlayConfig().getEncryptType());

        // Lowercase "hls" must select HLSEncryption.
        AliPlayVideoComponent hls = new HostPage().component(
                "{\"vid\":\"https://example.com/v.m3u8\",\"playAuth\":\"auth\",\"encrypt\":\"hls\"}");
        assertEquals(VidPlayerConfigGen.EncryptType.HLSEncryption, vidAuth(hls.getHostView()).getPlayConfig().getEncryptType());
    }

    @Test
    public void jsMethodsDriveThePlayer() {
        // The clip is only 2000 ms long, so the 5000 ms idle below would reach completion twice
        // over if looping were not on.
        HostPage host = new HostPage(new ShadowMediaPlayer.MediaInfo(2000, 100), ConnectivityManager.TYPE_WIFI);
        AliPlayVideoComponent component = host.component("{\"src\":\"https://example.com/a.mp4\"}");
        // These setters run after config. The state after 500 ms must still be PREPARED, not
        // STARTED, so turning autoPlay off here still takes effect.
        component.setAutoPlay(false);
        component.setLoop(true);
        component.setMute(true);
        component.setVolume(0.5f);
        HostPage.idle(500);
        assertEquals(IPlayer.PREPARED, component.getPlayState());
        component.startPlay();
        HostPage.idle(5000);
        assertEquals("looping never completes", IPlayer.STARTED, component.getPlayState());
        assertNull(host.last("onPlayCompleteEvent"));
        component.pausePlay();
        assertEquals(IPlayer.PAUSED, component.getPlayState());
        component.rePlay();
        HostPage.idle(500);
        assertEquals(IPlayer.STARTED, component.getPlayState());
        component.stopPlay();
        assertEquals(IPlayer.STOPPED, component.getPlayState());
        // After a stop, reload prepares the same source again; autoPlay is still off, so the
        // player rests at PREPARED.
        component.reload();
        HostPage.idle(500);
        assertEquals(IPlayer.PREPARED, component.getPlayState());
        assertTrue(component.getSDKVersion().getString("version").contains("stand-in"));

        AliyunPlayerView view = component.getHostView();
        // A cover path that does not exist must still leave the cover view visible.
        component.setPlayCover("/no/such/cover.png");
        assertEquals(View.VISIBLE, view.findViewById(R.id.alivc_cover).getVisibility());
        component.setControlViewVisible(false);
        assertEquals(View.GONE, view.findViewById(R.id.alivc_control_bar).getVisibility());
    }

    @Test
    public void fullScreenMovesTheViewIntoFullscreenActivityAndBack() throws Exception {
        HostPage host = new HostPage();
        AliPlayVideoComponent component = host.component("{\"src\":\"https://example.com/a.mp4\"}");
        AliyunPlayerView view = component.getHostView();
        ViewGroup parent = (ViewGroup) view.getParent();
        // switchToLandscape starts FullscreenActivity. Robolectric only records the started
        // intent, so the test builds the activity from that intent itself.
        component.switchToLandscape();
        Intent intent = shadowOf(host.page).getNextStartedActivity();
        FullscreenActivity fullscreen = Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();
        // The same view instance, not a copy, must now sit in the fullscreen activity's root.
        assertSame(fullscreen.findViewById(R.id.rootView), view.getParent());
        assertTrue(host.last("onScreenChangeEvent").contains("Full"));

        // Back must finish the fullscreen activity and return the view to its old parent with the
        // 600 px height HostPage.component gave it.
        fullscreen.onBackPressed();
        assertTrue(fullscreen.isFinishing());
        assertSame(parent, view.getParent());
        assertEquals(600, view.getLayoutParams().height);
        assertTrue(host.last("onScreenChangeEvent").contains("Small"));

        // Clearing the static mPlayerView leaves a recreated FullscreenActivity with no view
        // handed in; in that case it must finish itself in onCreate.
        Field handedIn = FullscreenActivity.class.getDeclaredField("mPlayerView");
        handedIn.setAccessible(true);
        handedIn.set(null, null);
        assertTrue("recreated after the process was killed, it closes", Robolectric.buildActivity(FullscreenActivity.class).create().get().isFinishing());
    }

    @Test
    public void screenModeAndTipsBackButtonsReachJs() {
        HostPage host = new HostPage();
        AliPlayVideoComponent component = host.component("{\"src\":\"https://example.com/a.mp4\"}");
        AliyunPlayerView view = component.getHostView();
        view.findViewById(R.id.alivc_screen_mode).performClick();
        assertNotNull(host.last("onScreenClickToLandEvent"));
        assertTrue(host.last("onScreenChangeEvent").contains("Full"));
        // The events are cleared so the indices below count only what the tips back button fires.
        host.events.clear();
        // Tips back must fire three events in this order: the Small screen change, then
        // onTipsBackEvent, then onScreenClickToPortEvent. Null params serialize as "null".
        view.findViewById(R.id.alivc_tips_back).performClick();
        assertEquals("onTipsBackEvent null", host.events.get(1));
        assertTrue(host.events.get(0).contains("Small"));
        assertEquals("onScreenClickToPortEvent null", host.events.get(2));
    }

    @Test
    public void timeUpdateStopsAfterPlayComplete() throws Exception {
        // The clip is 1500 ms long and runs for 2500 ms, so it completes; the next 1000 ms of both
        // clocks must produce no timeupdate, which shows the timer stops on completion.
        HostPage host = new HostPage(new ShadowMediaPlayer.MediaInfo(1500, 100), ConnectivityManager.TYPE_WIFI);
        host.component("{\"src\":\"https://example.com/a.mp4\"}");
        HostPage.run(2500);
        assertNotNull(host.last("onPlayCompleteEvent"));
        host.events.clear();
        HostPage.run(1000);
        assertNull(host.last("timeupdate"));
    }

    @Test
    public void errorShowsTheTipReachesJsAndRetryPreparesAgain() {
        ShadowMediaPlayer.MediaInfo failing = new ShadowMediaPlayer.MediaInfo(60000, 100);
        // Robolectric's scheduleErrorAtOffset makes the simulated player report an error with what
        // 1 and extra -1004, 1000 ms into playback.
        failing.scheduleErrorAtOffset(1000, 1, -1004);
        HostPage host = new HostPage(failing, ConnectivityManager.TYPE_WIFI);
        AliPlayVideoComponent component = host.component("{\"src\":\"https://example.com/a.mp4\"}");
        HostPage.idle(2000);
        String error = host.last("onErrorEvent");
        // The error event must carry the name ERROR_PLAYBACK, a code field and the -1004 from the
        // simulated error.
        assertTrue(error, error.contains("\"name\":\"ERROR_PLAYBACK\"") && error.contains("\"code\":") && error.contains("-1004"));
        View retry = component.getHostView().findViewById(R.id.alivc_tips_positive);
        assertTrue(retry.isShown());

        // Later preparations get media without the scheduled error, so the retry can play.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 100));
        host.events.clear();
        retry.performClick();
        assertFalse(retry.isShown());
        HostPage.idle(500);
        // The exact serialized text is compared, so the JSON shape of the state event and its key
        // order matter here.
        assertTrue(host.events.contains("onPlayStateChangedEvent {\"detail\":{\"newstate\":2}}"));
        assertEquals(IPlayer.STARTED, component.getPlayState());
    }

    @Test
    public void expiredPlayAuthReachesJsAsTimeExpired() {
        HostPage host = new HostPage(new ShadowMediaPlayer.MediaInfo(300000, 100), ConnectivityManager.TYPE_WIFI);
        AliPlayVideoComponent component = host.component("{\"vid\":\"https://example.com/v.m3u8\",\"playAuth\":\"auth\"}");
        HostPage.idle(1000);
        // A reload one second after start must not report expiry.
        component.reload();
        assertNull(host.last("onTimeExpiredEvent"));
        component.pausePlay();
        // After 101000 ms of simulated time the next reload must report ERROR_PLAYAUTH_EXPIRED in
        // onErrorEvent and also fire onTimeExpiredEvent.
        HostPage.idle(101000);
        component.reload();
        assertTrue(host.last("onErrorEvent").contains("ERROR_PLAYAUTH_EXPIRED"));
        assertNotNull(host.last("onTimeExpiredEvent"));
    }

    @Test
    public void previewPausesAtItsTimeAndShowsTheTrailerView() {
        HostPage host = new HostPage();
        AliPlayVideoComponent component = host.component(
                "{\"vid\":\"https://example.com/v.m3u8\",\"playAuth\":\"auth\",\"vip\":true,\"previewTime\":2}");
        // With vip true and previewTime 2, playback must be paused and the trailer view shown
        // after 3000 ms.
        HostPage.idle(3000);
        View openVip = component.getHostView().findViewById(R.id.alivc_trailer_open_vip);
        assertEquals(IPlayer.PAUSED, component.getPlayState());
        assertTrue(openVip.isShown());
        openVip.performClick();
        assertNotNull(host.last("vipClickEvent"));

        // Play again must hide the trailer and restart. The later 1500 ms idle brings the total
        // since the restart to 2500 ms, past the 2-second preview, so the trailer shows again.
        component.getHostView().findViewById(R.id.alivc_trailer_play_again).performClick();
        assertFalse(openVip.isShown());
        HostPage.idle(1000);
        assertEquals(IPlayer.STARTED, component.getPlayState());
        HostPage.idle(1500);
        assertTrue(openVip.isShown());

        // This uses the same host. A config without vip or previewTime must not inherit the
        // preview cut-off, so the player is still STARTED after 3000 ms.
        AliPlayVideoComponent plain = host.component("{\"vid\":\"https://example.com/v.m3u8\",\"playAuth\":\"auth\"}");
        HostPage.idle(3000);
        assertEquals("a plain video after a preview is not cut off", IPlayer.STARTED, plain.getPlayState());
    }

    @Test
    public void hostPageLifecycleReachesThePlayer() throws Exception {
        HostPage host = new HostPage();
        AliPlayVideoComponent component = host.component("{\"src\":\"https://example.com/a.mp4\"}");
        HostPage.idle(500);
        // After the host's pause and stop the player must be PAUSED; resume starts it again and
        // destroy stops it.
        component.onActivityPause();
        component.onActivityStop();
        assertEquals(IPlayer.PAUSED, component.getPlayState());
        component.onActivityResume();
        assertEquals(IPlayer.STARTED, component.getPlayState());
        component.onActivityDestroy();
        assertEquals(IPlayer.STOPPED, component.getPlayState());

        AliPlayVideoComponent removed = host.component("{\"src\":\"https://example.com/a.mp4\"}");
        // destroy is the removal path and must shut down the component's private timer executor,
        // which is read back by reflection.
        removed.destroy();
        assertTrue(((ScheduledExecutorService) HostPage.field(removed, "timerExecutors")).isShutdown());
    }

    @Test
    public void mobileNetworkPausesBehindTheTipUnlessAllowed() {
        // On a mobile network the player must pause behind a tip whose positive button continues
        // playback.
        HostPage host = new HostPage(new ShadowMediaPlayer.MediaInfo(60000, 100), ConnectivityManager.TYPE_MOBILE);
        AliPlayVideoComponent component = host.component("{\"src\":\"https://example.com/a.mp4\"}");
        HostPage.idle(500);
        assertEquals(IPlayer.PAUSED, component.getPlayState());
        View continuePlay = component.getHostView().findViewById(R.id.alivc_tips_positive);
        assertTrue(continuePlay.isShown());
        continuePlay.performClick();
        HostPage.idle(500);
        assertEquals(IPlayer.STARTED, component.getPlayState());

        AliPlayVideoComponent allowed = new HostPage(new ShadowMediaPlayer.MediaInfo(60000, 100), ConnectivityManager.TYPE_MOBILE)
                .component("{\"src\":\"https://example.com/a.mp4\"}");
        // setOperatorPlay(true) is called before the looper runs, so playback on mobile starts
        // without the tip.
        allowed.setOperatorPlay(true);
        HostPage.idle(500);
        assertEquals(IPlayer.STARTED, allowed.getPlayState());
    }
}
