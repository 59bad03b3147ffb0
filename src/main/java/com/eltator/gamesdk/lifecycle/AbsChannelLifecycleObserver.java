/*
 * Default FrameworkLifecycleObserver for channel code. It reports itself enabled through onSelf,
 * so FrameworkLifecycleProxy forwards each callback to it. Every event is left empty except
 * onInterceptInit, which runs the init at once.
 */
package com.eltator.gamesdk.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.Keep;

import com.eltator.gamesdk.internal.annotation.UnSafe;
import com.eltator.gamesdk.model.bo.Intention;

@Keep
public abstract class AbsChannelLifecycleObserver implements FrameworkLifecycleObserver {
    @Override
    public boolean onSelf() {
        return true;
    }

    @Override
    public void attachBaseContext(Context context) {

    }

    @Override
    public void onApp(Application application) {

    }

    @Override
    public void onInterceptInit(Activity activity, Runnable runnable) {
        // Running the runnable at once means this observer never holds back init. A subclass that
        // overrides this must run it itself, or init will not continue through this observer.
        if (runnable != null) {
            runnable.run();
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @UnSafe
    @Override
    public void onRegister(Intention intention) {

    }

    @Override
    public void onIntent(Intention intention) {

    }

    @Override
    public void onLogin(Intention intention) {

    }

    @Override
    public void onCheckout(Intention intention) {

    }

    @Override
    public void onPurchase(Intention intention) {

    }
}
