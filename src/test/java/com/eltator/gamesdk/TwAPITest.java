/*
 * Checks that TwAPI forwards each activity lifecycle call to three kinds of receivers: the
 * activity callback set on TWSDK, the observers registered with Lifecycle, and BusReporter's
 * recorded events. The callback and the observers are dynamic proxies that log every call into one
 * list, so one assertion fixes both which receivers run and the order in which they interleave.
 * tearDown unregisters the observers and clears the user so later tests start without them.
 */
package com.eltator.gamesdk;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.eltator.game.sdk.TWActivityCallback;
import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.lifecycle.FrameworkLifecycleObserver;
import com.eltator.gamesdk.lifecycle.Lifecycle;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.logreport.sdk.BusReporter;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TwAPITest {

    /**
     * Robolectric's setup takes the activity through create, start and resume before the test
     * begins.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> calls = new ArrayList<>();

    /** Records each call as "name.method", with "(a)" when the call carries the game's activity. */
    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type, String name, boolean self) {
        // The handler answers onSelf with the given flag and handles equals, hashCode and toString
        // itself, because these Object methods also pass through the proxy and must not be logged.
        return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{type}, (p, m, args) -> {
            if (m.getName().equals("onSelf")) return self;
            if (m.getName().equals("equals")) return p == args[0];
            if (m.getName().equals("hashCode")) return System.identityHashCode(p);
            if (m.getName().equals("toString")) return name;
            // Every other call is logged. args[0] is compared with the activity only when
            // arguments exist, so calls without arguments are logged with no suffix.
            calls.add(name + "." + m.getName() + (args != null && args[0] == activity ? "(a)" : ""));
            return null;
        });
    }

    @After
    public void tearDown() {
        Lifecycle.unregisterObservers();
        TWSDK.getInstance().setUser(null);
    }

    /** Each lifecycle call of the game's activity reaches the activity callbacks, the observers and the reporters. */
    @Test
    public void lifecycleCallsReachCallbacksObserversAndReporters() {
        try {
            // the launcher's first call: it hands the activity on, then stops where the UI plugin is loaded
            TwAPI.getInstance().showAgreement(activity, null);
        } catch (NullPointerException noUiPlugin) {
        }
        TWSDK.getInstance().setActivityCallback(recorder(TWActivityCallback.class, "cb", true));
        // media answers onSelf with true and off answers with false. off never appears in the
        // expected list, so observers that answer false are expected to be skipped.
        Lifecycle.registerObservers(recorder(FrameworkLifecycleObserver.class, "media", true));
        Lifecycle.registerObservers(recorder(FrameworkLifecycleObserver.class, "off", false));
        TwUser user = new TwUser();
        user.setUserID(7);
        // A user with id 7 is set, and BusReporter's log is cleared so that only the calls below
        // are compared.
        TWSDK.getInstance().setUser(user);
        BusReporter.calls.clear();

        OpenAPI api = TwAPI.getInstance();
        api.onStart();
        api.onRestart();
        api.onResume();
        api.onWindowFocusChanged(true);
        api.onPause();
        api.onSaveInstanceState(new Bundle());
        api.onStop();
        api.onNewIntent(new Intent());
        api.onActivityResult(1, 0, null);
        api.onConfigurationChanged(new Configuration());
        api.onRequestPermissionsResult(1, new String[0], new int[0]);
        api.onDestroy();

        // The order alternates by event: the observer comes first for start, pause, activity
        // result and permissions, and the callback comes first for resume, stop, configuration and
        // destroy. Restart, window focus, save state and new intent reach only the callback, and
        // only observer calls carry the activity.
        assertEquals(asList("media.onStart(a)", "cb.onStart", "cb.onRestart", "cb.onResume", "media.onResume(a)",
                "cb.onWindowFocusChanged", "media.onPause(a)", "cb.onPause", "cb.onSaveInstanceState", "cb.onStop",
                "media.onStop(a)", "cb.onNewIntent", "media.onActivityResult(a)", "cb.onActivityResult",
                "cb.onConfigurationChanged", "media.onConfigurationChanged(a)", "media.onRequestPermissionsResult(a)",
                "cb.onRequestPermissionsResult", "cb.onDestroy", "media.onDestroy(a)"), calls);
        // Twelve lifecycle calls produce ten reporter events, because onStart and
        // onWindowFocusChanged report nothing.
        assertEquals(asList("restart", "resume", "pause", "save", "stop", "newIntent", "activityResult", "configuration",
                "permissions", "destroy"), BusReporter.calls);
    }
}
