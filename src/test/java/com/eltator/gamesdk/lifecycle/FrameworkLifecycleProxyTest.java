/*
 * Checks how FrameworkLifecycleProxy forwards lifecycle calls to observers registered through the
 * static Lifecycle registry. The observers are dynamic proxies that log each lifecycle call as
 * "name.method" and run any init runnable they receive. Together, calls and inits show which
 * observers were reached and how often init ran. Registrations are cleared after each test because
 * the registry outlives the test instance.
 */
package com.eltator.gamesdk.lifecycle;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.eltator.gamesdk.model.bo.Intention;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameworkLifecycleProxyTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).get();
    private final List<String> calls = new ArrayList<>();
    private final FrameworkLifecycleObserver proxy = FrameworkLifecycleProxy.of();

    /** An observer (as a channel or media module registers it) that records each call as "name.method". */
    private FrameworkLifecycleObserver observer(String name, boolean self) {
        return (FrameworkLifecycleObserver) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{FrameworkLifecycleObserver.class}, (p, m, args) -> {
                    // equals, hashCode and toString answer by identity and name so
                    // unregisterObservers can match this instance, and onSelf answers the flag.
                    // These return early and are never logged. A null return for onSelf or
                    // hashCode would fail when unboxed to a primitive.
                    switch (m.getName()) {
                        case "onSelf":
                            return self;
                        case "equals":
                            return p == args[0];
                        case "hashCode":
                            return System.identityHashCode(p);
                        case "toString":
                            return name;
                        // Runs the runnable passed as the second argument, as an observer taking
                        // over init would, then goes on to log the call.
                        case "onInterceptInit":
                            ((Runnable) args[1]).run();
                            break;
                        default:
                            break;
                    }
                    calls.add(name + "." + m.getName());
                    return null;
                });
    }

    @After
    public void tearDown() {
        Lifecycle.unregisterObservers();
    }

    @Test
    public void initInterceptRegisterPriorityAndUnregister() {
        List<String> inits = new ArrayList<>();
        // no observer: init runs at once
        proxy.onInterceptInit(activity, () -> inits.add("init"));
        assertEquals(asList("init"), inits);

        FrameworkLifecycleObserver media = observer("media", true);
        Lifecycle.registerObservers(media);
        proxy.onInterceptInit(activity, () -> inits.add("init by media"));
        // registration is handed on only from priority 6
        proxy.onRegister(Intention.of());
        proxy.onRegister(Intention.of().setPriority(6));
        Lifecycle.unregisterObservers(media);
        // Media is unregistered by now, so this call reaches no observer and calls ends at
        // onRegister.
        proxy.onPause(activity);

        assertEquals(asList("init", "init by media"), inits);
        assertEquals(asList("media.onInterceptInit", "media.onRegister"), calls);
    }

    @Test
    public void initRunsOnceWhateverTheObservers() {
        List<String> inits = new ArrayList<>();
        // off answers false to onSelf, and init still runs once on the first call.
        Lifecycle.registerObservers(observer("off", false));
        proxy.onInterceptInit(activity, () -> inits.add("init"));
        Lifecycle.registerObservers(observer("media", true));
        Lifecycle.registerObservers(observer("channel", true));
        // Each observer would run any runnable it receives, so a single new entry shows init ran
        // once although two observers answer true.
        proxy.onInterceptInit(activity, () -> inits.add("init by observers"));
        assertEquals(asList("init", "init by observers"), inits);
    }
}
