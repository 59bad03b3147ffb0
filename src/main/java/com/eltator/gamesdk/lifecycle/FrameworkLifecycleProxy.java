/*
 * Fans out each FrameworkLifecycleObserver callback to the observers registered through Lifecycle,
 * in registration order, skipping any whose onSelf returns false. The list is a static field
 * shared with Lifecycle, which adds and removes entries; this class only reads it. Callers reach
 * the proxy through of(). Two callbacks add rules of their own: onRegister forwards only
 * intentions of priority 6 or more, and onInterceptInit runs the init runnable at most once,
 * however many observers receive it.
 */
package com.eltator.gamesdk.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.eltator.gamesdk.internal.Singleton;
import com.eltator.gamesdk.internal.annotation.DoNotKeep;
import com.eltator.gamesdk.model.bo.Intention;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@DoNotKeep
public class FrameworkLifecycleProxy implements FrameworkLifecycleObserver {
    /**
     * Factory given to Singleton; of() obtains the instance through singleton.create().
     */
    private static final Singleton<FrameworkLifecycleObserver> singleton = new Singleton<FrameworkLifecycleObserver>() {
        @Override
        public FrameworkLifecycleObserver of() {
            return new FrameworkLifecycleProxy();
        }
    };

    /**
     * Dispatch list, written through Lifecycle. The initial capacity of 2 is only a size hint.
     */
    private static final List<FrameworkLifecycleObserver> observers = new ArrayList<>(2);

    /**
     * Private, so code outside this class goes through of().
     */
    private FrameworkLifecycleProxy() {
    }

    protected static List<FrameworkLifecycleObserver> getObservers() {
        return observers;
    }

    public static FrameworkLifecycleObserver of() {
        return singleton.create();
    }

    @Override
    public boolean onSelf() {
        return true;
    }

    @Override
    public void attachBaseContext(Context context) {
        for (FrameworkLifecycleObserver o : observers) {
            // onSelf is checked for each observer at the time of each call, so an observer can
            // switch itself off without being unregistered.
            if (o.onSelf())
                o.attachBaseContext(context);
        }
    }

    @Override
    public void onApp(Application application) {
        for (FrameworkLifecycleObserver o : observers) {
            if (o.onSelf())
                o.onApp(application);
        }
    }

    @Override
    public void onInit(Activity activity) {
        for (FrameworkLifecycleObserver o : observers) {
            if (o.onSelf())
                o.onInit(activity);
        }
    }

    @Override
    public void onInterceptInit(Activity activity, final Runnable target) {
        // With no observers, init runs directly. Otherwise the target runs once, when the first
        // enabled observer runs it, or directly when no observer is enabled.
        if (observers.size() == 0) {
            target.run();
            return;
        }
        // The flag lets once run target a single time. With two enabled observers that both call
        // once, the first call runs target and the second does nothing. If no enabled observer
        // ever calls once, target does not run.
        final AtomicBoolean ran = new AtomicBoolean();
        Runnable once = new Runnable() {
            @Override
            public void run() {
                if (ran.compareAndSet(false, true))
                    target.run();
            }
        };
        // Set when any observer received once. If every observer is disabled, target runs directly
        // below.
        boolean intercepted = false;
        for (FrameworkLifecycleObserver o : observers) {
            if (o.onSelf()) {
                intercepted = true;
                o.onInterceptInit(activity, once);
            }
        }
        if (!intercepted)
            target.run();
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for (FrameworkLifecycleObserver o : observers) {
            if (o.onSelf())
                o.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRegister(Intention intention) {
        for (FrameworkLifecycleObserver o : observers) {
            // Priority gate: an intention of priority 5 reaches no observer, while one of priority
            // 6 reaches each enabled observer.
            if (o.onSelf() && intention.getPriority() >= 6)
                o.onRegister(intention);
        }
    }

    @Override
    public void onIntent(Intention intention) {
        for (FrameworkLifecycleObserver o : observers) {
            if (o.onSelf())
                o.onIntent(intention);
        }
    }

    @Override
    public void onLogin(Intention intention) {
        for (FrameworkLifecycleObserver o : observers) {
            if (o.onSelf())
                o.onLogin(intention);
        }
    }

    @Override
    public void onCheckout(Intention intention) {
        for (FrameworkLifecycleObserver o : observers) {
            if (o.onSelf())
                o.onCheckout(intention);
        }
    }

    @Override
    public void onPurchase(Intention intention) {
        for (FrameworkLifecycleObserver o : observers) {
            if (o.onSelf())
                o.onPurchase(intention);
        }
    }

    @Override
    public void onRequestLogin(Activity activity) {
        for (FrameworkLifecycleObserver o : observers) {
            if (o.onSelf())
                o.onRequestLogin(activity);
        }
    }

    @Override
    public void onLogout(Activity activity) {
        for (FrameworkLifecycleObserver o : observers) {
            if (o.onSelf())
                o.onLogout(activity);
        }
    }

    @Override
    public void onRequestPurchase(Activity activity, Intention intention) {
        for (FrameworkLifecycleObserver o : observers) {
            if (o.onSelf())
                o.onRequestPurchase(activity, intention);
        }
    }

    @Override
    public void onExit(Activity activity) {
        for (FrameworkLifecycleObserver o : observers) {
            if (o.onSelf())
                o.onExit(activity);
        }
    }

    @Override
    public void onGameAction(Intention intention) {
        for (FrameworkLifecycleObserver o : observers) {
            if (o.onSelf())
                o.onGameAction(intention);
        }
    }

    @Override
    public void onCreate() {
        for (FrameworkLifecycleObserver o : observers) {
            if (o.onSelf())
                o.onCreate();
        }
    }

    @Override
    public void onStart(Activity activity) {
        for (FrameworkLifecycleObserver o : observers) {
            if (o.onSelf())
                o.onStart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        for (FrameworkLifecycleObserver o : observers) {
            if (o.onSelf())
                o.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        for (FrameworkLifecycleObserver o : observers) {
            if (o.onSelf())
                o.onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        for (FrameworkLifecycleObserver o : observers) {
            if (o.onSelf())
                o.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        for (FrameworkLifecycleObserver o : observers) {
            if (o.onSelf())
                o.onDestroy(activity);
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity) {
        for (FrameworkLifecycleObserver o : observers) {
            if (o.onSelf())
                o.onConfigurationChanged(activity);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Request and result codes are passed unchanged to each enabled observer, so each observer
        // has to filter out the codes it does not own.
        for (FrameworkLifecycleObserver o : observers) {
            if (o.onSelf())
                o.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
