/*
 * Runs both plugins the way the host would and prints what JS would receive. It reads the plugin
 * classes from the dcloud_uniplugins.json asset and creates the component by reflection with the
 * host's constructor shape, shown 600 px high. The component is configured through the method
 * marked as its config prop, played for 3000 ms of both clocks and then paused. The module then
 * opens the native play page; if an intent was recorded, that activity is built, run for 1000 ms
 * and finished through the module.
 */
package com.ixriria.gk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.superoid.playerview.HostPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;
import io.dcloud.feature.uniapp.ui.component.UniVContainer;

/**
 * The example: does the uni-app host's part under Robolectric and prints what JS would receive.
 * mvn -q test -Dtest=PluginExample [-Dmedia.length.ms=60000] [-Dcomponent.config={...}] [-Dmodule.param={...}]
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {

    @Test
    public void run() throws Exception {
        // The clip defaults to 60000 ms, and the config and param default to plain src sources
        // unless system properties override them.
        int length = Integer.getInteger("media.length.ms", 60000);
        String config = System.getProperty("component.config", "{\"src\":\"https://example.com/a.mp4\"}");
        String param = System.getProperty("module.param", "{\"src\":\"https://example.com/b.mp4\",\"height\":600}");
        // the simulated device: its media and a Wi-Fi network
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(length, 100));
        HostPage.network(ConnectivityManager.TYPE_WIFI);

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        UniSDKInstance instance = new UniSDKInstance(page);
        instance.setOnEventListener((type, params) -> System.out.println("event " + type + " " + JSON.toJSONString(params)));
        JSONObject registration;
        try (InputStream in = page.getAssets().open("dcloud_uniplugins.json")) {
            registration = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        UniModule module = null;
        UniVContainer<?> component = null;
        // Only the first nativePlugins entry is read. A plugin of type "module" becomes the module
        // and any other type is treated as a component, so the asset must list one of each for the
        // calls below.
        for (Object item : registration.getJSONArray("nativePlugins").getJSONObject(0).getJSONArray("plugins")) {
            JSONObject plugin = (JSONObject) item;
            Class<?> cls = Class.forName(plugin.getString("class"));
            if ("module".equals(plugin.getString("type"))) {
                module = (UniModule) cls.getConstructor().newInstance();
                module.mUniSDKInstance = instance;
            } else {
                // The component class must offer the (UniSDKInstance, AbsVContainer,
                // AbsComponentData) constructor; it is called with no parent and empty data.
                component = (UniVContainer<?>) cls.getConstructor(UniSDKInstance.class, AbsVContainer.class,
                        AbsComponentData.class).newInstance(instance, null, new AbsComponentData());
                component.createViewImpl();
                ((ViewGroup) page.findViewById(android.R.id.content)).addView(component.getHostView(), ViewGroup.LayoutParams.MATCH_PARENT, 600);
            }
        }

        // Every public method whose UniComponentProp is named "config" receives the parsed config;
        // no other props are set.
        for (Method m : component.getClass().getMethods()) {
            UniComponentProp prop = m.getAnnotation(UniComponentProp.class);
            if (prop != null && prop.name().equals("config")) {
                m.invoke(component, JSON.parseObject(config));
            }
        }
        call(component, "startPlay");
        HostPage.run(3000);
        call(component, "pausePlay");
        System.out.println("component getPlayState: " + call(component, "getPlayState"));

        UniJSCallback callback = new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                System.out.println("callback " + JSON.toJSONString(data));
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                invoke(data);
            }
        };
        // The param goes through the same reflective lookup JS calls use, with a callback that
        // prints each result.
        call(module, "gotoNativePlayPage", JSON.parseObject(param), callback);
        Intent intent = shadowOf(page).getNextStartedActivity();
        // No intent means the module opened nothing, as happens for an invalid param, whose
        // message the callback has already printed.
        if (intent != null) {
            // The page is built from the class named in the intent, so the module decides which
            // activity runs.
            Activity playPage = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            HostPage.run(1000);
            call(module, "finishNativePlayPage");
            System.out.println("native play page finishing: " + playPage.isFinishing());
        }
    }

    /** Calls a JS method as the host would: by name, among the methods marked @UniJSMethod. */
    private static Object call(Object target, String name, Object... args) throws Exception {
        // The first public method with this name that carries @UniJSMethod is called. Overloads
        // are not told apart by their arguments, and Method.invoke throws IllegalArgumentException
        // when args do not fit.
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(name) && m.isAnnotationPresent(UniJSMethod.class)) {
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }
}
