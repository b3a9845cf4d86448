/*
 * Each HostPage constructor first rewrites the process-wide state that tests share: the
 * ShadowMediaPlayer media provider, the active network, the global play type and encrypt settings,
 * and the fast-click record. It then builds a plain Activity and a UniSDKInstance whose event
 * listener appends to events. component() creates and configures components as the host would and
 * remembers them in a static list, which closeAll empties after each test. idle and run advance
 * time, and field reads private state by reflection for assertions.
 */
package com.android.superoid.playerview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.android.superoid.aliyunplayer.component.AliPlayVideoComponent;
import com.android.superoid.playerview.constants.GlobalPlayerConfig;
import com.android.superoid.playerview.utils.FastClickUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

/**
 * Tests' host side: a page, a UniSDKInstance that records what JS would receive, and the simulated
 * device (its media and network). Static settings left by earlier tests are set back first.
 */
public class HostPage {
    /** Components shown so far; closeAll() is the host closing their pages. */
    private static final List<AliPlayVideoComponent> COMPONENTS = new ArrayList<>();
    /**
     * Components are added to this activity's content view, and intents started from it are
     * recorded for the tests to read.
     */
    public final Activity page;
    public final UniSDKInstance instance;
    /** Each fired event as "type {params}". */
    public final List<String> events = new ArrayList<>();

    public HostPage(ShadowMediaPlayer.MediaInfo media, int networkType) {
        // Every player prepared from now on gets this same MediaInfo, whatever its data source,
        // until a later call replaces the provider.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> media);
        network(networkType);
        // The global play type and encrypt are set back before the page is built, so an earlier
        // test's preview or encryption cannot carry into this one.
        GlobalPlayerConfig.mCurrentPlayType = GlobalPlayerConfig.PLAYTYPE.DEFAULT;
        GlobalPlayerConfig.encrypt = "";
        FastClickUtil.isFastClickActivity("");
        page = Robolectric.buildActivity(Activity.class).setup().get();
        instance = new UniSDKInstance(page);
        // fastjson writes a null params map as "null", which is why tests compare against strings
        // such as "onTipsBackEvent null".
        instance.setOnEventListener((type, params) -> events.add(type + " " + JSON.toJSONString(params)));
    }

    public HostPage() {
        // The defaults are a 60000 ms clip with Robolectric's 100 ms preparation delay, on Wi-Fi.
        this(new ShadowMediaPlayer.MediaInfo(60000, 100), ConnectivityManager.TYPE_WIFI);
    }

    /** Makes the component as the host does, shows it 600 px high and hands it its config. */
    public AliPlayVideoComponent component(String config) {
        // The component is built with no parent container and empty component data; createViewImpl
        // must run before getHostView has a view to add.
        AliPlayVideoComponent component = new AliPlayVideoComponent(instance, null, new AbsComponentData());
        component.createViewImpl();
        ((ViewGroup) page.findViewById(android.R.id.content)).addView(component.getHostView(), ViewGroup.LayoutParams.MATCH_PARENT, 600);
        // Config is applied only after the view is attached, 600 px high, which is the height
        // fullscreen tests expect back.
        component.config(JSON.parseObject(config));
        COMPONENTS.add(component);
        return component;
    }

    /**
     * Calling onActivityDestroy on each remembered component stands for the host closing its page,
     * so tests do not share live players.
     */
    public static void closeAll() {
        for (AliPlayVideoComponent component : COMPONENTS) {
            component.onActivityDestroy();
        }
        COMPONENTS.clear();
    }

    /** The last event of this type, or null. */
    public String last(String type) {
        // The search runs from the newest event back, so the latest match wins. The trailing space
        // in the prefix keeps "timeupdate" from matching any longer type that starts with the same
        // letters.
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).startsWith(type + " ")) {
                return events.get(i);
            }
        }
        return null;
    }

    public static void network(int type) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The active network is reported as connected with the given type, for example TYPE_WIFI
        // or TYPE_MOBILE, with subtype 0.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the simulated clock only. */
    public static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Runs both clocks: the timers' real threads and the simulated main looper. */
    public static void run(long ms) throws InterruptedException {
        // Each step sleeps 250 ms of real time and then idles 250 ms of looper time, and ms is
        // rounded up to whole steps. For example, run(1500) is six steps and run(1100) is five (t
        // = 0, 250, 500, 750, 1000).
        for (long t = 0; t < ms; t += 250) {
            Thread.sleep(250);
            idle(250);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object target, String name) throws Exception {
        // getDeclaredField finds only fields declared on the object's own class, not inherited
        // ones. The cast to T is unchecked, so a wrong expected type only fails where the caller
        // uses the result.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(target);
    }

    /** A JS callback that records what it gets. */
    public static class Callback implements UniJSCallback {
        public final List<String> data = new ArrayList<>();

        @Override
        public void invoke(Object value) {
            // Each value is stored as its JSON text; invokeAndKeepAlive records the same way, so
            // tests can't tell the two apart.
            data.add(JSON.toJSONString(value));
        }

        @Override
        public void invokeAndKeepAlive(Object value) {
            invoke(value);
        }
    }
}
