/*
 * Robolectric tests of how the manifest's TWApplication starts the SDK. The first test reads back
 * the application, config and meta-data, then places an order on a Backend and checks the common
 * parameters it carried and the game and channel ids on the last traced Boom event. The second
 * adds a special common parameter under a built-in name and reads both parameter maps. The third
 * runs a second TWApplication under a secondary process name and checks that the SDK keeps the
 * main application.
 */
package com.eltator.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.webkit.WebViewFactory;
import android.webkit.WebViewFactoryProvider;

import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.hardy.boom.Boom;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class TWApplicationTest {

    /** The manifest's application starts the SDK: developer config, meta-data, request parameters, event tracer. */
    @Test
    public void startLoadsConfigAndSetsRequestParametersAndTracer() throws Exception {
        TWSDK sdk = TWSDK.getInstance();
        // Robolectric creates the manifest's application before the test runs, so the SDK already
        // holds it.
        assertSame(RuntimeEnvironment.getApplication(), sdk.getApplication());
        // With true as the default, only a stored false makes this pass.
        assertFalse(sdk.getSDKParams().getBoolean("isAdvanceInitChannel", true));
        assertEquals("nordariaappkey01", sdk.getMetaData().getString("ELTATOR_APP_KEY"));

        TwBaseInfo.gAppKey = "nordariaappkey01";
        Backend backend = new Backend(TwBaseInfo.gAppKey);
        TWPayParams params = new TWPayParams();
        params.setPrice(6f);
        String orderId = Backend.order(params).getData().getOrderId();
        // Stopped right after the order; what it recorded stays readable through business.
        backend.stop();
        // the request carries the common parameters the start set: app, package, meta-data, assets
        Map<String, String> sent = backend.business.order(orderId);
        assertEquals("com.nordaria.nordaria", sent.get("package_name"));
        assertEquals("1.0.0", sent.get("app_version"));
        assertEquals("1", sent.get("agentTypeID"));
        assertEquals("200", sent.get("placeid"));
        assertEquals("android", sent.get("os"));

        // Ends a fresh event so that the last entry in Boom.events carries the tracer's common
        // fields.
        Boom.create("probe").endEvent();
        List<Boom.Event> events = Boom.events();
        Map<String, Object> traced = events.get(events.size() - 1).getParams();
        assertEquals("1001", traced.get("game_id"));
        assertEquals("67", traced.get("channel_id"));
    }

    /** A custom common parameter under a built-in name replaces it, in the parameters of both kinds of request. */
    @Test
    public void customCommonParameterReplacesTheBuiltInOne() {
        TwBaseInfo.gContext = RuntimeEnvironment.getApplication();
        // new String gives a key equal to "os" but not the same object, so the replacement is
        // checked by equal key rather than by identity.
        TWSDK.getInstance().addSpecialCommonParams(new String("os"), "ios");
        Map<String, String> v2 = TwHttpUtils.getInstance().getCommonParams(false);
        // The older request builder keeps its parameters in a private field named params, read
        // here by reflection.
        Map<String, String> old = ReflectionHelpers.getField(TwHttpUtils.getInstance().post(false), "params");
        // Removed after both maps are captured but before asserting, so a failed assert cannot
        // leave ios in the shared singleton for later tests.
        TWSDK.getInstance().removeSpecialCommonParams("os");
        assertEquals("ios", v2.get("os"));
        assertEquals("ios", old.get("os"));
    }

    /** In a secondary process whose WebView is already up, the later callbacks still leave the SDK alone. */
    @Test
    public void secondaryProcessNeverStartsTheSdk() {
        Application main = RuntimeEnvironment.getApplication();
        // The package name followed by :web marks this as a secondary process.
        ShadowApplication.setProcessName(main.getPackageName() + ":web");
        TWApplication web = new TWApplication();
        web.attachBaseContext(main.getBaseContext());
        // A proxy whose methods all return null is set as the WebView provider, so WebViewFactory
        // sees a provider already in place and loads no real one.
        ReflectionHelpers.setStaticField(WebViewFactory.class, "sProviderInstance", Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{WebViewFactoryProvider.class}, (proxy, method, args) -> null));
        try {
            web.onCreate();
        } finally {
            // Restores the provider and the process name even if onCreate throws, so later tests
            // run as the main process.
            ReflectionHelpers.setStaticField(WebViewFactory.class, "sProviderInstance", null);
            ShadowApplication.setProcessName(main.getPackageName());
        }
        // The SDK still holds the main application, not the instance created for the web process.
        assertSame(main, TWSDK.getInstance().getApplication());
    }
}
